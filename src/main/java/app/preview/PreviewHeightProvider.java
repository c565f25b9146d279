package app.preview;

/**
 * A view whose media preview is shorter or taller than the view: VideoHelperView measures it by
 * this height.
 */
public interface PreviewHeightProvider {
    int getPreviewHeight();
}
