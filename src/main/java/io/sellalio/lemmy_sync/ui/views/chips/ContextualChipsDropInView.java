/*
 * Frame that inflates a chip row, fills it with chips for whichever screen is active, and reports
 * whether a touch falls inside its on-screen area. The constructor inflates the layout into
 * itself, finds the ChipWrapper and then calls refreshChips, so that layout must contain the
 * wrapper id.
 */
package io.sellalio.lemmy_sync.ui.views.chips;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.contentlist.ContentListFragment;
import app.util2.LogUtils;
import app.fragments2.MessagingFragment;
import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.util.ContextUtils;

import io.sellalio.lemmy_sync.sections.posts.toolbar.chip_groups.ChipWrapper;

public class ContextualChipsDropInView extends FrameLayout {

    ChipWrapper chipWrapper;

    public ContextualChipsDropInView(
        Context context,
        AttributeSet attrs
    ) {
        super(context, attrs);
        LayoutInflater.from(context)
            .inflate(AppResourceIdsM.contextualChipsDropIn, this, true);
        chipWrapper = findViewById(ViewIds.chipWrapper);
        refreshChips();
    }

    // -- helper bounds
    private Rect visibleBounds = new Rect();
    /**
     * Both helper fields are reused on every isTouchInside call rather than allocated per touch.
     */
    private int[] windowLocation = new int[2];

    public void clearChips() {
        chipWrapper.resetChips();
    }

    /**
     * Touch coordinates must be in window space, because they are tested against the view's window
     * location plus its size. A view that is not VISIBLE returns false. Example: at (0, 800) with
     * size 1080x120 the bounds are (0,800)-(1080,920), so (500, 850) is inside and (500, 920) is
     * not, since Rect.contains excludes the right and bottom edges.
     */
    public boolean isTouchInside(
        float touchX,
        float touchY
    ) {
        if (getVisibility() == View.VISIBLE) {
            LogUtils.logDebug("RAW: " + touchX + " - " + touchY);
            getLocationInWindow(windowLocation);
            LogUtils.logDebug("RAW: " + windowLocation);
            visibleBounds.set(
                windowLocation[0],
                windowLocation[1],
                windowLocation[0] + getWidth(),
                windowLocation[1] + getHeight()
            );
            return visibleBounds.contains(
                (int) touchX,
                (int) touchY
            );
        } else {
            LogUtils.logDebug("RAW: WAS NOT VISIBLE");
        }
        return false;
    }

    public void refreshChips() {
        chipWrapper.refreshChips();

        ContentListFragment contentFragment =
            ContextUtils.getPostsFragment(getContext());
        MessagingFragment messagingFragment =
            ContextUtils.getMessagingFragment(getContext());

        // The posts fragment takes precedence when both are found. The messaging screen passes a
        // fixed mode 2 with no actor, listing type or sort. With neither screen present, the
        // wrapper is only refreshed.
        if (contentFragment != null) {
            chipWrapper.showChipForType(
                contentFragment.getViewMode(),
                contentFragment.getActor(),
                contentFragment.getListingType(),
                contentFragment.getSortOrder()
            );
        } else if (messagingFragment != null) {
            chipWrapper.showChipForType(
                2,
                null,
                null,
                null
            );
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
