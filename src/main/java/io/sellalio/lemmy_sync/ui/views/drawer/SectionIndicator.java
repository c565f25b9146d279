/*
 * Drawer section indicator image that listens on the event bus only while attached and returns to
 * 0 degrees of rotation when the drawer closes.
 */
package io.sellalio.lemmy_sync.ui.views.drawer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.otto.Subscribe;

import app.holder.DrawerClosedEvent;

import app.support.DefaultInstanceHolder;

public class SectionIndicator extends AppCompatImageView {
    public SectionIndicator(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Register and unregister are paired with attach and detach, so a detached indicator
        // receives no events.
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        DefaultInstanceHolder.getInstance().unregister(this);
    }

    @Subscribe
    public void onDrawerClosed(DrawerClosedEvent event) {
        // Clears any rotation set on this view.
        setRotation(0);
    }
}
