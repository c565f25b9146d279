/*
 * Plain view painted at construction with a fixed opaque light gray background, whatever the night
 * mode or accent color.
 */
package io.sellalio.lemmy_sync.ui.views.posts.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

public class SwipeDivider extends View {

    public SwipeDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(new ColorDrawable(0xFFDDDDDD));
    }
}
