/*
 * Renders a live sample of one post or comment layout inside a settings screen, so the user can
 * preview the chosen look. The layout kind comes from the viewType styled attribute.
 * onBindViewHolder captures the preview container from the bound row and calls rebuildPreview,
 * which builds the matching holder, binds it to sample data from MessageUtils and adds its view.
 * rebuildPreview is public and does nothing until a bind has stored the container, so it can be
 * called again after a setting changes.
 */
package io.sellalio.lemmy_sync.ui.preferences.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.ui.cards.ThumbnailCardHolder;
import app.ui.common.MonetColors;
import app.ui.holders.CommentHolder;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import app.post.PostViewHolder;
import postcards.CardPreviewHolder;
import app.image.AppResourceIdsM;
import app.image.AttrIds;
import app.image.ViewIds;
import app.db.entity.MessageUtils;
import app.slide.PostSlideHolder;
import app.util.DensityUtils;
import app.util.PaddingUtils;

public class ViewTypePreviewPreference extends Preference {
    public ViewTypePreviewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.ViewTypePreviewPreference);
        // Defaults to 5, the PostSlideHolder branch, when the attribute is absent from the XML.
        viewType = ta.getInt(AttrIds.ViewTypePreviewPreference_viewType, 5);
        ta.recycle();

        // Every instance gets the same key, defaultKey.
        setKey(defaultKey);
        setLayoutResource(AppResourceIdsM.preference_view_type_preview);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.itemView.setBackgroundColor(MonetColors.getPrimaryAccentColor());
        // Stored so that rebuildPreview can run later. The cast assumes the preview_container view
        // is a FrameLayout.
        previewContainer = (FrameLayout) holder.itemView.findViewById(ViewIds.preview_container);
        rebuildPreview();
        // Runs after the preview is built. Disabling the row keeps taps on it from acting as
        // preference clicks.
        holder.itemView.setEnabled(false);
    }

    public void rebuildPreview() {
        if (previewContainer != null) {
            // Cleared first so each rebuild shows exactly one preview. An unrecognised viewType
            // leaves the container empty.
            previewContainer.removeAllViews();
            if (viewType == 5) {
                PostSlideHolder postSlideHolder = PostSlideHolder.create(getContext(), previewContainer, null);
                // Each holder is closed before it is bound to the sample data. Post holders are
                // bound at position 0.
                postSlideHolder.close();
                postSlideHolder.bindState(MessageUtils.getSamplePost(), 0);
                previewContainer.addView(postSlideHolder.itemView);
            } else if (viewType == 4) {
                CardPreviewHolder cardPreviewHolder = CardPreviewHolder.create(getContext(), previewContainer, null, viewType);
                cardPreviewHolder.close();
                cardPreviewHolder.bindState(MessageUtils.getSamplePost(), 0);
                // Full-width cards drop the 16 side padding that the other card branch uses.
                if (SettingsSingleton.getSettings().cardFullWidth) {
                    PaddingUtils.setPaddingAll4(previewContainer, 0, 0, 0, 8);
                } else {
                    PaddingUtils.setHorizontalPadding(previewContainer, 16, 16);
                }
                previewContainer.addView(cardPreviewHolder.itemView);
            } else if (viewType == 3) {
                ThumbnailCardHolder thumbnailPostViewHolder = ThumbnailCardHolder.create(getContext(), previewContainer, null, viewType);
                thumbnailPostViewHolder.close();
                thumbnailPostViewHolder.bindState(MessageUtils.getSamplePost(), 0);
                PaddingUtils.setHorizontalPadding(previewContainer, 16, 16);
                previewContainer.addView(thumbnailPostViewHolder.itemView);
            } else if (viewType == 0 ||
                    viewType == 1 ||
                    viewType == 2) {
                // Types 0, 1 and 2 share PostViewHolder, which is passed the viewType value
                // itself.
                PostViewHolder postViewHolder = PostViewHolder.create(getContext(), previewContainer, null, viewType);
                postViewHolder.close();
                postViewHolder.bindState(MessageUtils.getSamplePost(), 0);
                previewContainer.addView(postViewHolder.itemView);
            } else if (viewType == 7) {
                CommentHolder commentHolder = CommentHolder.create(getContext(), previewContainer, null);
                commentHolder.close();
                commentHolder.bind(MessageUtils.getSampleComment());
                previewContainer.addView(commentHolder.itemView);
                ((LinearLayout.LayoutParams) (previewContainer.getLayoutParams())).leftMargin = DensityUtils.dpToPx(16);
                ((LinearLayout.LayoutParams) (previewContainer.getLayoutParams())).rightMargin = DensityUtils.dpToPx(16);
                // clip the comment preview to rounded corners
                commentHolder.itemView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // Computed from the view's own width and height with a 16dp corner radius.
                        // setClipToOutline below makes the clip take effect.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(16));
                    }
                });
                commentHolder.itemView.setClipToOutline(true);
            }

            ((LinearLayout.LayoutParams) (previewContainer.getLayoutParams())).topMargin = DensityUtils.dpToPx(8);
        }
    }


    /**
     * Public and not final. A reassignment affects only instances constructed afterwards.
     */
    public static String defaultKey = "ViewTypePreviewPreference";

    /**
     * The values 0 to 5 and 7 select a preview. Any other value leaves the container empty.
     */
    int viewType;
    /**
     * Null until the first bind, which makes rebuildPreview a no-op before then.
     */
    FrameLayout previewContainer;

}
