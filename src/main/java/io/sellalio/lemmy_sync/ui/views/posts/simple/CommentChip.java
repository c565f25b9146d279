/*
 * Renders a rounded chip showing a post's comment count next to a comment icon, styled from the
 * current theme colors. The constructor sets text size, font, icon, padding and background once.
 * bindComment is then called for each post and builds the label, optionally adding a new-comment
 * suffix or a title taken from a MessagingView. The finished label is handed over as a
 * precomputed-text future built on the application's executor.
 */
package io.sellalio.lemmy_sync.ui.views.posts.simple;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import app.comments2.MessageActions;
import app.comments2.MessagingView;
import app.db.entity.Thing;
import app.image.ResourceIds;
import app.ui.common.DimensionHelper;
import app.ui.common.MonetColors;
import app.util.DensityUtils;
import app.util.PaddingUtils;
import app.util.TypefaceCache;
import app.util2.DrawableUtils;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.text.BaseTextView;

import androidx.core.graphics.ColorUtils;

import org.apache.commons.lang3.StringUtils;

public class CommentChip extends AppCompatTextView {

    @SuppressLint("UseCompatTextViewDrawableApis")
    public CommentChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, BaseTextView.textSizeForLevel(SettingsSingleton.getSettings().slide_size_description));
        setTextColor(MonetColors.getAccentFill());
        setTypeface(TypefaceCache.getTypeface(13));
        setCompoundDrawablePadding(DensityUtils.dpToPx(4));
        setCompoundDrawablesWithIntrinsicBounds(androidx.core.content.ContextCompat.getDrawable(context, ResourceIds.vect_comment_icon), null, null, null);
        setCompoundDrawableTintList(ColorStateList.valueOf(MonetColors.getAccentFill()));
        PaddingUtils.setHorizontalPadding(this, 6, 10);

        // On AMOLED dark the chip is only an outline: a 1dp stroke in the primary text color at
        // alpha 50 of 255, with no fill. Other themes get a solid on-primary fill instead. Both
        // use the default spacing as the corner radius.
        if(MonetColors.isAmoledDark()) {
            int color = ColorUtils.setAlphaComponent(MonetColors.getPrimaryTextColorForTheme(true), 50);

            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(DimensionHelper.getDefaultSpacing());
            background.setStroke(DensityUtils.dpToPx(1), color);

            setBackground(background);
        } else {
            int color = MonetColors.getOnPrimaryColor();

            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(DimensionHelper.getDefaultSpacing());
            background.setColor(color);

            setBackground(background);
        }

        // The ripple goes in the foreground so it draws over the background shape instead of
        // replacing it.
        setForeground(DrawableUtils.rippleDrawableFor(getContext()));

    }

    /**
     * Builds the label from the post's comment count, and additions apply only while
     * postsDisplayNew is on. For a MessagingView, its non-empty title is appended straight after
     * the number with no separator. For any other MessageActions, a positive new-comment count is
     * added: 42 comments with 3 new gives "42 (+3)", and 0 new leaves "42".
     */
    public void bindComment(MessageActions messageActions, Thing post) {
        StringBuilder commentString = new StringBuilder();
        commentString.append(post.getNumComments());

        if (SettingsSingleton.getSettings().postsDisplayNew) {
            if (messageActions instanceof MessagingView) {
                MessagingView view = (MessagingView) messageActions;
                if(StringUtils.isNotEmpty(view.getTitle())) {
                    commentString.append(view.getTitle());
                }
            } else {
                commentString.append(post.getNewCommentCount() > 0 ? " (+" + post.getNewCommentCount() + ")" : "");
            }
        }

        // Text layout is precomputed on the background executor
        setTextFuture(androidx.core.text.PrecomputedTextCompat.getTextFuture(commentString, androidx.core.widget.TextViewCompat.getTextMetricsParams(this), LemmyApplication.executorService));
    }

}
