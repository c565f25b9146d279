/*
 * Comment list row that draws thread decoration behind its children and a translucent link-colored
 * overlay over them when highlighted or marked new. A CommentDecorator built for this row gets its
 * binding data from bindComment and its size from onSizeChanged, and it paints first in draw.
 */
package io.sellalio.lemmy_sync.ui.views.comments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util2.ColorUtils;
import app.ui.common.MonetColors;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;

public class CommentRow extends LinearLayout implements CommentDecorator.RowDecoratorHolder {
    CommentDecorator highlighter;
    boolean highlighted = false;
    boolean highlightNewBackground = false;

    Paint paint = new Paint();

    public CommentRow(
        Context context,
        AttributeSet attrs
    ) {
        super(context, attrs);
        // The overlay paint is the link color at alpha 30 and covers the whole row.
        int color =
            ColorUtils.withAlpha(
                MonetColors.getLinkColor(),
                30
            );
        paint.setColor(color);
        if (Build.VERSION.SDK_INT >=
            Build.VERSION_CODES.Q
        ) {
            // On Android 10 and up this opts out of the platform's forced dark recoloring, so the
            // computed colors stay as set.
            setForceDarkAllowed(
                false
            );
        }
        setBaselineAligned(
            false
        );

        highlighter =
            new CommentDecorator(
                context,
                this,
                false
            );
    }

    public void setHighlightNewBackground(
        boolean highlightNewBackground
    ) {
        // The flag is set only when the caller asks for it and the commentsHighlightNewBackground
        // setting is also on.
        this.highlightNewBackground =
            highlightNewBackground &&
                SettingsSingleton
                    .getSettings()
                    .commentsHighlightNewBackground;
    }

    public void bindComment(
        int index, int depth, boolean highlighted,
        boolean padText,
        boolean showThreadLine
    ) {
        this.highlighted = highlighted;
        highlighter.bind(
            index, depth, padText,
            showThreadLine
        );
    }

    @Override
    public void draw(
        Canvas canvas
    ) {
        // Order matters: decoration is drawn before super.draw so it sits under the children, and
        // the overlays come after so they cover them. Both overlays use the same paint, so a row
        // that is both highlighted and new gets the rectangle twice and a deeper tint.
        highlighter.draw(
            canvas
        );
        super.draw(
            canvas
        );
        if (
            highlighted
        ) {
            canvas.drawRect(
                0, 0,
                getWidth(),
                getHeight(),
                paint
            );
        }
        if (
            highlightNewBackground
        ) {
            canvas.drawRect(
                0, 0,
                getWidth(),
                getHeight(),
                paint
            );
        }
    }

    @Override protected void onSizeChanged(
        int width, int height,
        int oldw, int oldh
    ) {
        // The decorator gets the new size before the base class handles the change.
        highlighter.setSize(
            width,
            height
        );
        super.onSizeChanged(
            width, height, oldw, oldh
        );
    }
}
