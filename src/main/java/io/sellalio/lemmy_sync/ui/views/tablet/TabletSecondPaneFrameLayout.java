/*
 * A container for the second pane. It is shown only when TabletUtils reports dual pane as enabled
 * and is otherwise GONE, taking up no space. The check runs only once, during construction.
 */
package io.sellalio.lemmy_sync.ui.views.tablet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.common.TabletUtils;

public class TabletSecondPaneFrameLayout extends FrameLayout {
    public TabletSecondPaneFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(TabletUtils.isDualPaneEnabled()){
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
