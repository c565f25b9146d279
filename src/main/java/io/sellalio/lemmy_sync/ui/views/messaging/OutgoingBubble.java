/*
 * Mirror of IncomingBubble: draws a filled right triangle over the top-left half of the view, in
 * the color from setColor. MessagingChatView shows it with outgoing bubbles.
 */
package io.sellalio.lemmy_sync.ui.views.messaging;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class OutgoingBubble extends View {

    int color;
    private Paint paint = new Paint();
    private Path path = new Path();

    public OutgoingBubble(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (path != null) {
            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The path is rebuilt only for a positive size with a changed width. Its corners are
        // top-left, top-right and bottom-left, so a 20x10 view gives (0,0), (20,0), (0,10).
        if (w > 0 && h > 0 && w != oldw) {
            path.rewind();
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(0, h);
            path.lineTo(0, 0);
        }
    }
}
