/*
 * Inflates a small toolbar layout into itself and colours its title with the primary text colour
 * from MonetColors. It applies the colour again on each onStateChanged callback.
 */
package io.sellalio.lemmy_sync.sections.preferences.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.image.ViewIds;
import app.image.AppResourceIdsM;

import app.ui.common.MonetColors;

import app.video.VideoStateListener;

public class PreferencesSmallSubredditToolbarView extends FrameLayout implements VideoStateListener {
    private TextView titleView;

    public PreferencesSmallSubredditToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the inflated views here, and the findViewById call
        // below depends on that.
        View.inflate(context, AppResourceIdsM.preferencesSmallToolbar, this);

        titleView = findViewById(ViewIds.toolbarTitle);

        applyTextColor();
    }

    private void applyTextColor() {
        titleView.setTextColor(MonetColors.getPrimaryTextColor());
    }

    public void setTitle(int res) {
        titleView.setText(res);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onStateChanged() {
        applyTextColor();
    }
}
