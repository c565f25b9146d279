/*
 * Builds the view holder for a small post card that shows a thumbnail beside the text. `create`
 * inflates a left-aligned or right-aligned layout according to a settings flag, and the
 * constructor hooks click and long-click handlers onto the thumbnail image. `bindState` runs the
 * base binding first, then shows or hides the thumbnail container from the post's content kind and
 * pads the content area on the matching side. Both handlers do nothing while `isClosed2()` is
 * true.
 */
package app.ui.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import postcards.BasePostCardHolder;

import app.util.DensityUtils;

import app.db.entity.Thing;

import app.comments2.MessageActions;

import app.image.ViewIds;
import app.image.AppResourceIdsM;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;

import app.links.LinkOpener;

import app.compose.PeekFragment;

import app.util2.StringChecks2;

public class ThumbnailCardHolder extends BasePostCardHolder {

    CustomImageView thumbnail;
    FrameLayout thumbnailContainer;
    LinearLayout contentContainer;

    /**
     * Private, so holders come only from `create`, which chooses the layout side. Both listeners
     * go on the same thumbnail image view inside `itemView`.
     */
    private ThumbnailCardHolder(Context context, MessageActions actions, View itemView, int menuId) {

        super(context, actions, itemView, menuId);

        itemView.findViewById(ViewIds.thumbnailImage)
                .setOnClickListener(this::onThumbnailClick);
        itemView.findViewById(ViewIds.thumbnailImage)
                .setOnLongClickListener(this::onThumbnailLongClick);

    }

    /**
     * The alignment flag is read once here, so a holder keeps the layout it was inflated with.
     * Passing false to inflate uses `parent` only for layout params and leaves the new view
     * unattached.
     */
    public static ThumbnailCardHolder create(Context context, ViewGroup parent, MessageActions actions, int menuId) {
        if (SettingsSingleton.getSettings().smallCardsAlignThumbnailsLeft) {
            View itemView = LayoutInflater.from(context).inflate(AppResourceIdsM.smallCardThumbnailLeft, parent, false);
            return new ThumbnailCardHolder(context, actions, itemView, menuId);

        } else {

            View itemView = LayoutInflater.from(context).inflate(AppResourceIdsM.smallCardThumbnailRight, parent, false);
            return new ThumbnailCardHolder(context, actions, itemView, menuId);

        }
    }

    @Override
    protected void bindViews() {
        thumbnail = itemView.findViewById(ViewIds.thumbnailImage);
        thumbnailContainer = itemView.findViewById(ViewIds.thumbnailContainer);
        contentContainer = itemView.findViewById(ViewIds.contentContainer);

    }

    /**
     * Left empty, so this card makes no compact-layout adjustments.
     */
    @Override
    protected void applyCompactLayout() {
    }

    /**
     * Returning false while closed leaves the long press unconsumed. Returning true after showing
     * the peek consumes it.
     */
    boolean onThumbnailLongClick(View v) {

        if (isClosed2()) return false;

        PeekFragment.show(context, getState());

        return true;
    }

    void onThumbnailClick(View v) {

        if (isClosed2()) return;

        // The list target opens the post when there is one; otherwise the post opens directly.
        if (hasTarget()) {

            getTarget().retryMessage(getState());

        } else {

            LinkOpener.openPost(context, null, getState());

        }


    }

    @Override
    public void bindState(Thing postThing, int position) {

        super.bindState(postThing, position);


        // A non-empty content kind is both the condition for showing the thumbnail and the value
        // handed to the image loader below.
        if (!StringChecks2.isNullOrEmpty(getState().getContentKind(context))) {


            thumbnailContainer.setVisibility(View.VISIBLE);

            // Reserve room for the thumbnail on the side it is aligned to
            if (SettingsSingleton.getSettings().smallCardsAlignThumbnailsLeft) {

                // The 68dp gap keeps the text clear of the thumbnail. The cast to int drops any
                // fractional pixel.
                contentContainer.setPadding((int) DensityUtils.dpToPx(68), 0, 0, 0);
            } else {
                contentContainer.setPadding(0, 0, (int) DensityUtils.dpToPx(68), 0);
            }


            thumbnail.loadImageWithFlags(getState().getContentKind(context), getState().isAnyVisited(), false);
        } else {

            // Resetting the padding here matters when a holder is bound again. Without it, a post
            // without a thumbnail would keep the 68dp gap left by an earlier post.
            thumbnailContainer.setVisibility(View.GONE);
            contentContainer.setPadding(0,0,0,0);

        }

    }


}
