/*
 * Shows a post as a card with a thumbnail and an optional self-text preview. On phones in
 * multi-column grids, when the target is a ComposeView, the constructor moves the thumbnail out of
 * its header into the parent column at 52 dp square. Each bind resets the thumbnail click
 * handlers, loads the thumbnail, and shows the self-text preview only when the post has processed
 * self text. Tapping the thumbnail calls attachFiles with no shared elements, and a long press
 * opens a PeekFragment.
 */
package postcards;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.comments2.ComposeView;
import app.comments2.MessageActions;
import app.compose.PeekFragment;
import app.db.entity.Thing;
import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.ui.common.TabletUtils;
import app.util.DensityUtils;
import app.util.PaddingUtils;

import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.views.posts.cards.CardSelftextPreviewTextView;
import io.sellalio.lemmy_sync.ui.views.posts.simple.PostThumbnailView;

import org.apache.commons.lang3.StringUtils;

public class ThumbnailCardHolder extends BasePostCardHolder {
    PostThumbnailView thumbnailView;
    CardSelftextPreviewTextView selftextPreview;

    private ThumbnailCardHolder(Context context, MessageActions target, View card, int mode) {
        super(context, target, card, mode);

        // In multi-column grids on phones the thumbnail moves below the header
        if (UiModeSingleton.getColumnCount(getMode()) > 1 &&
                target instanceof ComposeView &&
                !TabletUtils.isTabletDevice()) {
            // The header must be a RelativeLayout inside a LinearLayout, or the casts throw. For
            // example, a header at index 0 puts the thumbnail at index 1, right-aligned with an 8
            // dp top margin.
            RelativeLayout header = (RelativeLayout) thumbnailView.getParent();
            LinearLayout actions = (LinearLayout) header.getParent();
            header.removeView(thumbnailView);
            int idx = actions.indexOfChild(header);
            actions.addView(thumbnailView, idx + 1);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumbnailView.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            params.topMargin = DensityUtils.dpToPx(8);
            params.width = DensityUtils.dpToPx(52);
            params.height = DensityUtils.dpToPx(52);
        }
    }

    /**
     * Non-card modes are rejected before any view is inflated.
     */
    public static ThumbnailCardHolder create(Context context, ViewGroup parent, MessageActions target, int mode) {
        if (!UiModeSingleton.isCardsMode(mode)) {
            throw new IllegalArgumentException("This ViewHolder is not compatible with the current UI mode!");
        }

        View card = LayoutInflater.from(context).inflate(AppResourceIdsM.cardPostThumbnail, parent, false);

        return new ThumbnailCardHolder(context, target, card, mode);
    }

    @Override
    protected void bindViews() {
        thumbnailView = itemView.findViewById(ViewIds.thumbnail);
        selftextPreview = itemView.findViewById(ViewIds.selftextPreview);
    }

    @Override
    protected void applyCompactLayout() {
        super.applyCompactLayout();
        // Checks both LayoutParams types because the constructor may already have moved the
        // thumbnail into a LinearLayout, while otherwise it sits in the RelativeLayout header.
        if (thumbnailView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) thumbnailView.getLayoutParams()).leftMargin = DensityUtils.dpToPx(16);
            ((RelativeLayout.LayoutParams) thumbnailView.getLayoutParams()).rightMargin = DensityUtils.dpToPx(16);
        } else if (thumbnailView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) thumbnailView.getLayoutParams()).leftMargin = DensityUtils.dpToPx(16);
            ((LinearLayout.LayoutParams) thumbnailView.getLayoutParams()).rightMargin = DensityUtils.dpToPx(16);
        }
        PaddingUtils.setHorizontalPadding(selftextPreview, 16, 16);
    }

    boolean onThumbnailLongClick(View v) {
        PeekFragment.show(context, getState());
        return true;
    }

    void onThumbnailClick(View v) {
        // Passes null shared elements, so the target gets no transition pairs from the thumbnail.
        getTarget().attachFiles(null, getState());
    }

    @Override
    public void cancelAllAnimations() {
        super.cancelAllAnimations();

        thumbnailView.setVisibility(View.GONE);
        selftextPreview.setVisibility(View.GONE);
    }

    @Override
    public void bindState(Thing message, int pos) {
        super.bindState(message, pos);

        // Set again on every bind, replacing the earlier listeners. The handlers read getState()
        // at click time, so they act on the Thing bound then.
        itemView.findViewById(ViewIds.thumbnail).setOnClickListener(this::onThumbnailClick);
        itemView.findViewById(ViewIds.thumbnail).setOnLongClickListener(this::onThumbnailLongClick);

        thumbnailView.loadThumbnail(message);

        // Stays hidden from cancelAllAnimations unless the post has processed self text.
        if (StringUtils.isNotEmpty(getState().getSelftextProcessed())) {
            selftextPreview.setVisibility(View.VISIBLE);
            selftextPreview.bindSelftext(getState(), isSelected());
        }
    }

    @Override
    public void select() {
        super.select();
        // Unlocks the preview text on selection, while the base select() locks the title.
        selftextPreview.setLocked(false);
    }
}
