package recycling;

/**
 * A view that holds loads or animations of its own (spanned text, images). A view holder that is
 * recycled or cancelled calls recycle so the view drops them before it is reused.
 */
public interface SpannedView {
    void recycle();
}
