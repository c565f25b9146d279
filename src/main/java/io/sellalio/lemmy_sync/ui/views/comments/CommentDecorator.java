/*
 * Paints the background, depth markers and optional top divider of one comment row, and sets that
 * row's padding from its nesting depth. The constructor picks the indent width and paddings from
 * the commentPadding setting. bind stores the row's depth and divider flag, derives the indent and
 * pads the parent view. setSize records the drawing area. draw paints only from those stored
 * fields, so bind and setSize must run before it. Preset 4 uses a block style with filled color
 * bands; the other presets draw one thin vertical line per nesting level.
 */
package io.sellalio.lemmy_sync.ui.views.comments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.image.DrawableResIds;
import app.ui.common.MonetColors;
import app.util.DensityUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

import androidx.core.graphics.ColorUtils;

public class CommentDecorator {

    /**
     * Drawing area recorded by setSize; draw fills rectangles out to these bounds.
     */
    int width;
    int height;

    /**
     * Pixel width of one nesting level, chosen by the padding preset in the constructor.
     */
    int indentWidth;
    /**
     * Left offset of the row content, recomputed in bind as depth * indentWidth.
     */
    int indent;
    int depth;

    int leftPadding;
    int bottomPadding;
    int topPadding;
    boolean compact;
    boolean showDivider;
    Paint paint;
    Context context;

    /**
     * Row view whose padding bind rewrites and which bind invalidates.
     */
    View parentView;
    private int rowIndex;

    public CommentDecorator(Context context, View parent, boolean compact) {
        // The parent must implement the RowDecoratorHolder marker interface, or construction fails
        // with a RuntimeException.
        if(!(parent instanceof RowDecoratorHolder)) throw new RuntimeException("Parent view does not implement RowDecoratorHolder");
        this.compact = compact;
        this.context = context;
        this.parentView = parent;
        paint = new Paint();
        // Each commentPadding value from 0 to 4 selects a preset, and any other value leaves every
        // size at 0. For example, value 2 gives 8dp for the indent and for all paddings. Value 4
        // sets only the indent width (from a dimension resource) and the left padding, because
        // bind pads every side with leftPadding in that mode.
        if(SettingsSingleton.getSettings().commentPadding == 0) {
            indentWidth = DensityUtils.dpToPxInt(16);
            leftPadding = (int) DensityUtils.dpToPx(16);
            topPadding = (int) DensityUtils.dpToPx(16);
            bottomPadding = (int) DensityUtils.dpToPx(10);
        } else
        if(SettingsSingleton.getSettings().commentPadding == 1) {
            indentWidth = DensityUtils.dpToPxInt(16);
            leftPadding = (int) DensityUtils.dpToPx(16);
            topPadding = (int) DensityUtils.dpToPx(12);
            bottomPadding = (int) DensityUtils.dpToPx(10);
        } else
        if(SettingsSingleton.getSettings().commentPadding == 2) {
            indentWidth = DensityUtils.dpToPxInt(8);
            leftPadding =(int) DensityUtils.dpToPx(8);
            topPadding =(int) DensityUtils.dpToPx(8);
            bottomPadding = (int) DensityUtils.dpToPx(8);
        } else
        if(SettingsSingleton.getSettings().commentPadding == 3) {
            indentWidth = DensityUtils.dpToPxInt(10);
            leftPadding =(int) DensityUtils.dpToPx(16);
            topPadding =(int) DensityUtils.dpToPx(16);
            bottomPadding = (int) DensityUtils.dpToPx(8);
        }else
        if(SettingsSingleton.getSettings().commentPadding == 4) {
            indentWidth = (int) parent.getResources().getDimension(DrawableResIds.commentIndentWidth);
            leftPadding =(int) DensityUtils.dpToPx(10);
        }

    }
    /**
     * Maps a depth to an opaque ARGB color. With colorfulComments on, it cycles through five
     * colors by depth % 5, so depth 7 gets the same color as depth 2. Otherwise it alternates
     * between two fixed colors by even or odd depth.
     */
    private int colorForDepth(int depth) {
        int mod = depth % 5;

        if(SettingsSingleton.getSettings().colorfulComments) {
            switch (mod) {
                case 0:
                    return 0xFFE91E63;
                case 1:
                    return 0xFF4484F6;
                case 2:
                    return 0xFF9C27B0;
                case 3:
                    return 0xFF4CAF50;
                case 4:
                    return 0xFFFF9800;
            }
        }
        else {
            if(depth % 2 == 0) return 0xFF494949;
            else return 0xFF8D8D8D;
        }
        return 0;
    }

    /**
     * True only for padding preset 4, which switches both draw and bind to the block-indent
     * layout.
     */
    private boolean usesIndent() {
        return SettingsSingleton.getSettings().commentPadding == 4;
    }

    public void draw(Canvas canvas) {
        // Block style. The highlight fills from one indent width left of the content edge to the
        // right edge. Nested rows then get a depth-colored band over that first indent width, and
        // the accent color fills everything to its left. Example: with depth 3 and indentWidth 30,
        // indent is 90: the highlight covers 60..width, the band covers 60..90 and the accent
        // covers 0..60.
        if (usesIndent()) {
            paint.setColor(MonetColors.getHighlightColor());
            canvas.drawRect(indent-indentWidth, 0, width, height, paint);
            if (depth > 0) {
                paint.setColor(colorForDepth(depth));
                canvas.drawRect(indent-indentWidth, 0,indent,  height, paint);
                paint.setColor(MonetColors.getPrimaryAccentColor());
                canvas.drawRect(0, 0, (depth-1)*indentWidth, height, paint);
            }
            // A 1dp line across the top at alpha 63 of 255. It is drawn only when both bind's flag
            // and the commentDividers setting are on.
            if (showDivider && SettingsSingleton.getSettings().commentDividers) {
                paint.setColor(ColorUtils.setAlphaComponent(MonetColors.getMutedColor(), 63));
                canvas.drawRect(indent-indentWidth, 0, width, DensityUtils.dpToPxInt(1), paint);
            }
        } else {
            paint.setAlpha(255);
            paint.setColor(MonetColors.getHighlightColor());
            // Line style: the highlight fills the whole row first, and the depth lines are painted
            // over it.
            canvas.drawRect(0, 0, width, height, paint);
            if(depth > 0) {
                // Draws one 2dp vertical line for each level from 1 to depth, at x = leftPadding +
                // (i - 1) * indentWidth. Example: with leftPadding 16px, indentWidth 16px and
                // depth 2, the lines sit at x = 16 and x = 32. In the muted branch, setAlpha must
                // follow setColor because setColor replaces the alpha with the color's own.
                for (int i = 1; i <= depth; i++) {
                    if(SettingsSingleton.getSettings().colorfulComments) {
                        paint.setAlpha(255);
                        paint.setColor(colorForDepth(i));
                    } else {
                        paint.setColor(MonetColors.getMutedColor());
                        paint.setAlpha(85);
                    }
                    canvas.drawRect(leftPadding + (i - 1) * indentWidth, 0, leftPadding + (i - 1) * indentWidth + DensityUtils.dpToPxInt(2), height, paint);
                }
            }
            if (showDivider && SettingsSingleton.getSettings().commentDividers) {
                paint.setColor(ColorUtils.setAlphaComponent(MonetColors.getMutedColor(), 63));
                // The start point simplifies to depth * indentWidth, so a depth 0 row gets a
                // divider across its full width.
                canvas.drawRect((depth + 1) * indentWidth - indentWidth, 0, width, DensityUtils.dpToPxInt(1), paint);
            }
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Stores the depth and divider flag, then computes indent as indentLevel * indentWidth. It
     * pads the parent so the content starts after the indent. Block mode uses leftPadding for the
     * top, right and bottom. Compact rows use bottomPadding above and below, and other rows use
     * topPadding. Example: preset 0, depth 2, not compact gives a left padding of 32dp + 16dp =
     * 48dp and 16dp top and bottom.
     */
    public void bind(int rowIndex, int indentLevel, boolean showDivider, boolean isOp) {
        this.rowIndex = rowIndex;
        if (usesIndent()) {
            depth = indentLevel;
            this.showDivider = showDivider;
            indent = depth * indentWidth;
            parentView.setPadding(indent+leftPadding, leftPadding, leftPadding, leftPadding);
        } else {
            depth = indentLevel;
            this.showDivider = showDivider;
            indent = depth * indentWidth;
            if (compact) {
                parentView.setPadding(indent + leftPadding, bottomPadding, leftPadding, bottomPadding);
            } else {
                parentView.setPadding(indent + leftPadding, topPadding, leftPadding, topPadding);
            }
        }
        // draw reads only the stored fields, so the parent must redraw to show the new depth.
        parentView.invalidate();
    }
    /**
     * Marker interface with no members. Only the constructor's instanceof check uses it.
     */
    public interface RowDecoratorHolder {

    }
}
