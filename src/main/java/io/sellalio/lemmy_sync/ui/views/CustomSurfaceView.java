/*
 * Subclasses SurfaceView with only the constructor that layout inflation uses, adding no behavior.
 */
package io.sellalio.lemmy_sync.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CustomSurfaceView extends SurfaceView {
	public CustomSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
