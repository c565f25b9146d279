/*
 * Shows a post as a card with a media preview. It inflates the preview layout and can move the
 * image container below the flair. On each bind it fills the preview helper, TL;DR button,
 * alternate URL row, indicator and self-text preview. Tapping the image hands shared-element pairs
 * to the target, and long-pressing opens a PeekFragment. A player view moved into the image
 * container by setOverlay is found again by getOverlay, which lets onPreviewClick carry the
 * playback position over. The optional rows hidden in cancelAllAnimations become visible again
 * only when bindState finds matching content.
 */
package postcards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.comments2.MessageActions;
import app.compose.PeekFragment;
import app.db.entity.Thing;
import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.links.LinkClassifier;
import androidx.core.util.Pair;
import app.player.ui.SimpleExoPlayerTextureView;
import app.util.PaddingUtils;
import app.util.TransitionUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.views.AutoTldrButton;
import io.sellalio.lemmy_sync.ui.views.posts.cards.AltUrlView;
import io.sellalio.lemmy_sync.ui.views.posts.cards.CardPostPreviewHelper;
import io.sellalio.lemmy_sync.ui.views.posts.cards.CardSelftextPreviewTextView;
import io.sellalio.lemmy_sync.ui.views.posts.simple.IndicatorView;

import org.apache.commons.lang3.StringUtils;

public class CardPreviewHolder extends BasePostCardHolder {
    IndicatorView indicatorView;
    ViewGroup imageContainer;
    CardPostPreviewHelper previewHelper;
    AltUrlView altUrlView;
    CardSelftextPreviewTextView selftextPreview;
    AutoTldrButton tldrButton;

    /**
     * Private: instances come from create(). imageContainer is already set here because bindViews
     * ran in the superclass constructor.
     */
    private CardPreviewHolder(Context context, MessageActions target, View card, int mode) {
        super(context, target, card, mode);

        card.findViewById(ViewIds.imageContainer).setOnClickListener(this::onPreviewClick);
        card.findViewById(ViewIds.imageContainer).setOnLongClickListener(this::onPreviewLongClick);

        // Move the image below the flair when it should not sit above the title
        if (!SettingsSingleton.getSettings().cardImageAbove) {
            // The index is read after removal, so it stays correct even if the image sat before
            // the flair. For example, flair at index 2 puts the image at 3. The old bottom margin
            // becomes the top margin, and the title gets 12 top padding because the image no
            // longer sits above it.
            ViewGroup parent = (ViewGroup) imageContainer.getParent();
            parent.removeView(imageContainer);
            parent.addView(imageContainer, parent.indexOfChild(flairContainer) + 1);
            ((LinearLayout.LayoutParams) imageContainer.getLayoutParams()).topMargin = ((LinearLayout.LayoutParams) imageContainer.getLayoutParams()).bottomMargin;
            ((LinearLayout.LayoutParams) imageContainer.getLayoutParams()).bottomMargin = 0;
            PaddingUtils.setTopPadding(titleView, 12);
        }
    }

    public static CardPreviewHolder create(Context context, ViewGroup parent, MessageActions target, int mode) {
        // Inflated with attachToRoot false so the list can attach the card itself.
        View card = LayoutInflater.from(context).inflate(AppResourceIdsM.cardPostPreview, parent, false);

        return new CardPreviewHolder(context, target, card, mode);
    }

    @Override
    protected void bindViews() {
        imageContainer = itemView.findViewById(ViewIds.imageContainer);
        previewHelper = itemView.findViewById(ViewIds.previewHelper);
        indicatorView = itemView.findViewById(ViewIds.indicator);
        altUrlView = itemView.findViewById(ViewIds.altUrl);
        tldrButton = itemView.findViewById(ViewIds.tldrButton);
        selftextPreview = itemView.findViewById(ViewIds.selftextPreview);
    }

    @Override
    protected void applyCompactLayout() {
        super.applyCompactLayout();
        PaddingUtils.setHorizontalPadding(altUrlView, 16, 16);
        PaddingUtils.setHorizontalPadding(selftextPreview, 16, 16);
    }

    /**
     * If a player is showing, its position is copied into the preview helper before the transition
     * pairs are built, so playback can resume where it was. The target is used without a null
     * check.
     */
    void onPreviewClick(View v) {
        if (getOverlay() != null) {
            previewHelper.setCurrentPosition(getOverlay().getCurrentPosition());
        }
        Pair[] files = TransitionUtils.createSharedElements(context, previewHelper, getOverlay());
        getTarget().attachFiles(files, getState());
    }

    boolean onPreviewLongClick(View v) {
        PeekFragment.show(context, getState());
        return true;
    }

    @Override
    public void cancelAllAnimations() {
        super.cancelAllAnimations();

        indicatorView.setVisibility(View.GONE);
        altUrlView.setVisibility(View.GONE);
        selftextPreview.setVisibility(View.GONE);
    }

    @Override
    public void bindState(Thing msg, int column) {
        super.bindState(msg, column);

        tldrButton.bind(getState());
        previewHelper.bindPreview(msg);

        // Sync type 9 always shows the alternate URL. Type 1 shows it only for a YouTube URL.
        // Other types leave the row as cancelAllAnimations left it.
        if (getState().getSyncType() == 9) {
            altUrlView.setVisibility(View.VISIBLE);
            altUrlView.bindUrl(getState());
        } else if (getState().getSyncType() == 1 && LinkClassifier.isYouTube(getState().getUrl2())) {
            altUrlView.setVisibility(View.VISIBLE);
            altUrlView.bindUrl(getState());
        }
        indicatorView.updateIndicator(getState(), getMode());
        if (StringUtils.isNotEmpty(getState().getSelftextProcessed())) {
            selftextPreview.setVisibility(View.VISIBLE);
            selftextPreview.bindSelftext(getState(), isSelected());
        }
    }

    @Override
    public boolean isInteractive() {
        // Any layout with more than one column makes the card non-interactive, whatever the
        // preview could offer.
        if (UiModeSingleton.getColumnCount(getMode()) > 1) return false;
        return previewHelper.isInteractive(context);
    }

    @Override
    public SimpleExoPlayerTextureView getOverlay() {
        // Looks only at direct children and returns the first player view found, or null when
        // there is none.
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            if (imageContainer.getChildAt(i) instanceof SimpleExoPlayerTextureView) {
                return (SimpleExoPlayerTextureView) imageContainer.getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public void select() {
        super.select();
        previewHelper.onSelected();
        selftextPreview.setLocked(false);
    }

    @Override
    public void close() {
        super.close();

        previewHelper.setClosed(true);
        imageContainer.setEnabled(false);
        selftextPreview.setLocked(true);
    }

    @Override
    public void setOverlay(SimpleExoPlayerTextureView view) {
        // Moves the player only if it is not already in this container: detach, add, then play the
        // bound Thing. Calling again with the same view neither re-adds it nor restarts playback.
        if (!view.isParent(imageContainer)) {
            view.detach();
            imageContainer.addView(view);
            view.play(getState());
        }
    }
}
