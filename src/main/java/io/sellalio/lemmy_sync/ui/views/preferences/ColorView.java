/*
 * Draws a filled circle in the stored color. setColor stores the new value and invalidates the
 * view, so onDraw repaints with it.
 */
package io.sellalio.lemmy_sync.ui.views.preferences;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorView extends View {

	public ColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	Paint paint;
	int color;
	boolean selected;

	public int getColor() {
		return color;
	}

	public void init() {
		setWillNotDraw(false);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);

		// Center and radius use integer halves, and the radius comes from the width only. A width
		// of 101 gives center x 50 and radius 50, and a view wider than it is tall clips the
		// circle at the top and bottom.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paint);
		if (selected) {
			paint.setColor(0xFFFFFFFF);
		} else {
			paint.setColor(0xFF000000);
		}
	}

}
