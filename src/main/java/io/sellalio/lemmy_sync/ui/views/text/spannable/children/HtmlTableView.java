/*
 * Shows an HTML snippet as a vertical stack of children. setHtmlText trims the text and hides the
 * layout when nothing is left to show, then hands non-empty text to renderHtml. Without a table
 * tag, the text goes into the single HtmlTextView built by initViews. With one, every child is
 * removed and rebuilt: tables come from TableViewFactory and the text between them from new
 * HtmlTextViews. The post stored by bindPost is passed to every parse and table build. Other
 * methods style the layout with a rounded background or with padding.
 */
package io.sellalio.lemmy_sync.ui.views.text.spannable.children;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.common.DimensionHelper;
import app.ui.common.MonetColors;
import app.db.entity.Thing;
import app.html.ParseOptions;
import app.image.AttrIds;
import app.support.ThemeModeHelper;
import app.util.DensityUtils;
import app.util.DisplayUtils;
import app.util.TableViewFactory;
import app.util2.LogUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import androidx.core.graphics.ColorUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * A layout used to display html snippets. It may contain several {@code HtmlTextViews}
 * interleaved with some custom tables
 */
@SuppressWarnings("unused")
public class HtmlTableView extends LinearLayout {

    /**
     * The HtmlTextView that initViews creates. Only the non-table path of renderHtml renders into
     * it.
     */
    private HtmlTextView textView;
    /**
     * This is null until bindPost runs. While null, it is passed as-is to ParseOptions and
     * TableViewFactory.
     */
    private Thing post;
    /**
     * The html passed at construction. Every view from createTextView is built with this value,
     * not with text given later to setHtmlText.
     */
    private String html;

    public HtmlTableView(Context context, String html) {
        super(context);
        this.html = html;
        initViews();
    }

    public HtmlTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The html attribute is read out, and the TypedArray is recycled before initViews, which
        // needs only the stored string.
        TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.HtmlTableView);
        html = a.getString(AttrIds.html);
        a.recycle();
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setClipToPadding(false);
        setBaselineAligned(false);
        textView = createTextView();
        addView(textView);
    }

    /**
     * Builds both the first text view and every non-table section of a split render, so each one
     * gets the same text color.
     */
    protected HtmlTextView createTextView() {
        HtmlTextView htv = new HtmlTextView(getContext(),html);
        htv.setTextColor(ThemeModeHelper.resolveMode(getContext(),false));
        return htv;
    }

    /**
     * Returns true whenever the background is a GradientDrawable, even after applySelftextPadding
     * sets its radius to 0.
     */
    public boolean isRounded() {
        return getBackground() instanceof GradientDrawable;
    }

    public void applyDefaultPadding() {
        int p = DensityUtils.dpToPx(16);
        setPadding(p, p, p, p);
    }

    /**
     * Keeps the background but sets its corners to 0. The padding is always 16dp on each side, and
     * 8dp top and bottom only when slideSelftextBorder is set.
     */
    public void applySelftextPadding() {
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable)getBackground()).setCornerRadius(0f);
        }
        if (SettingsSingleton.getSettings().slideSelftextBorder) {
            int px = DensityUtils.dpToPx(16);
            int py = DensityUtils.dpToPx(8);
            setPadding(px, py, px, py);
        } else {
            int px = DensityUtils.dpToPx(16);
            setPadding(px, 0, px, 0);
        }
    }

    public void setHtmlText(String text) {
        if (text != null) {
            // Trimming comes before the zero-width check, so whitespace around that paragraph
            // still counts as empty. A null text skips this and hides the view.
            text = text.trim();
            LogUtils.logDebug("text: " + text.length());
        }

        // a paragraph holding only a zero-width space is considered empty
        if ("<p>&#x200B;</p>".equalsIgnoreCase(text)) {
            text = null;
        }

        // Null, empty, or emptied text sets the layout to GONE without touching its children.
        if (!TextUtils.isEmpty(text)) {
            setVisibility(VISIBLE);
            renderHtml(text);
        } else {
            setVisibility(GONE);
        }
    }


    public void bindPost(Thing post) {
        // The post is stored before rendering so renderHtml can pass it on. It must not be null,
        // since its selftext is read at once.
        this.post = post;
        setHtmlText(post.getSelftextProcessed());
    }

    public void renderHtml(String html) {
        // The usable width is the display width minus this view's and its parent's horizontal
        // padding. For example, 1080 - 42 - 42 with no parent padding gives 996. The parent must
        // already be set and must be a View.
        int dw = DisplayUtils.getDisplayWidth()-getPaddingLeft()-getPaddingRight();
        dw -= ((View)getParent()).getPaddingLeft()+((View)getParent()).getPaddingRight();
        // The tag is found regardless of case. Without it, the text is rendered into the existing
        // text view and no children are rebuilt.
        if (!StringUtils.containsIgnoreCase(html,"<table>")) {
            textView.render(new ParseOptions().setIndex(dw).setItem(post),html);
        } else {
            removeAllViews();
            // split the html so that every table becomes its own section
            html = html.replaceAll("<table>","###TABLE###<table>");
            html = html.replaceAll("</table>","</table>###TABLE###");
            html = html.trim();

            String[] parts = html.split("###TABLE###");
            LogUtils.logDebug("Sections: " + parts.length);
            for (int i=0; i<parts.length; i++) {
                String part = parts[i];
                // Empty pieces are skipped, such as the leading "" left when the html starts with
                // a table.
                if (!TextUtils.isEmpty(part)) {
                    if (part.startsWith("<table>")) {
                        LogUtils.logDebug("Adding table section");
                        View table = TableViewFactory.buildTableView(getContext(),part,post);
                        // Each table fills the width, with 16dp of margin above and below to set
                        // it apart from the text around it.
                        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                        lp.topMargin = (int)DensityUtils.dpToPxFloat(16);
                        lp.bottomMargin = (int)DensityUtils.dpToPxFloat(16);
                        table.setLayoutParams(lp);
                        addView(table);
                    } else {
                        HtmlTextView htv = createTextView();
                        addView(htv);
                        htv.render(new ParseOptions().setIndex(dw).setItem(post),part);
                    }
                }
            }
        }

    }

    public void applyBackground() {
        GradientDrawable gd = new GradientDrawable();
        // In the AMOLED dark theme, the background has no fill, only a 1dp outline in the primary
        // text color at alpha 50 of 255. Other themes get the on-primary fill and no outline.
        if (MonetColors.isAmoledDark()) {
            int borderColor = MonetColors.getPrimaryTextColorForTheme(true);
            borderColor = ColorUtils.setAlphaComponent(borderColor, 50);
            gd.setCornerRadius(DimensionHelper.getDefaultSpacing());
            gd.setStroke(DensityUtils.dpToPx(1),borderColor);
        } else {
            gd.setColor(MonetColors.getOnPrimaryColor());
        }
        // This 8dp radius replaces the default-spacing radius set above, so both branches end with
        // 8dp corners.
        gd.setCornerRadius(DensityUtils.dpToPx(8));
        setBackground(gd);
        int p = DensityUtils.dpToPx(8);
        setPadding(p,p,p,p);
    }

    /**
     * Drops the outline that applyBackground draws in the AMOLED dark theme.
     */
    public void hideBorder() {
        // Does nothing unless applyBackground or another caller has set a GradientDrawable
        // background.
        if (getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground()).setStroke(0, 0);
        }
    }

    /**
     * Shows no dividers between the text and table sections.
     */
    public void hideDivider() {
        setShowDividers(SHOW_DIVIDER_NONE);
    }

    public void reset() {
        // Drops every child, including any tables, and rebuilds the single text view from the
        // constructor's html.
        removeAllViews();
        initViews();
    }


}
