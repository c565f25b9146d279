/*
 * Vertical linear layout for a drawer section. It subscribes to the event bus while attached and
 * hides itself whenever the drawer closes. AccountSectionLinearLayout builds on it and inherits
 * this registration.
 */
package io.sellalio.lemmy_sync.ui.views.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;

import app.holder.DrawerClosedEvent;

import app.support.DefaultInstanceHolder;

public class SectionLinearLayout extends LinearLayout {

    public SectionLinearLayout(Context context, AttributeSet set) {
        super(context, set);

        // Set after the super constructor has read the XML attributes, so vertical wins over any
        // orientation given in XML.
        setOrientation(VERTICAL);
    }

    /*
    Overrides
     */

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is tied to attachment, so subclass subscriber methods also run only while
        // the view is attached.
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        DefaultInstanceHolder.getInstance().unregister(this);
    }

    @Subscribe
    public void onDrawerClosed(DrawerClosedEvent event) {
        // Once hidden, the section stays hidden until other code makes it visible again.
        setVisibility(GONE);
    }
}
