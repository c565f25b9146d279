/*
 * A floating action button whose icon and click behavior depend on a mode number and on the
 * mainFabAction setting. updateMode stores the mode and picks the icon. onClick reads the same
 * mode and setting to submit a post, post a FabActionEvent, show the more menu, or open a
 * MessagesFragment sheet. A long press can open the drawer.
 */
package io.sellalio.lemmy_sync.ui.views.posts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.support.DefaultInstanceHolder;
import app.dialog.MessagesFragment;
import fab.FabActionEvent;
import app.actor.Actor;
import app.image.ResourceIds;
import app.summary.DrawerFragment;
import app.summary.SheetLauncher;
import app.util.ContextUtils;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.SubmitActivity;
import io.sellalio.lemmy_sync.ui.views.monet.MonetFab;

public class PostsFab extends MonetFab implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Stays 0 until updateMode is called, so a click before that follows the mode 0 branch.
     */
    int mode;
    Actor listener;

    public PostsFab(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupListeners();
    }

    private void setupListeners() {
        setOnClickListener(this);
        setOnLongClickListener(this);

        // When the mainFab setting is off, the button is GONE from construction; nothing in this
        // class makes it visible again.
        if (!SettingsSingleton.getSettings().mainFab) {
            setVisibility(View.GONE);
        }
    }

    public void updateMode(int mode, Actor listener) {
        this.mode = mode;
        this.listener = listener;

        // Modes 0 and 3 share icons. mainFabAction 0 and 1 each map to their own icon, and any
        // other value maps to the menu icon. A mode outside 0 to 3 leaves the previous icon in
        // place.
        if (mode == 2) {
            setImageResource(ResourceIds.iconMenu);
        } else if (mode == 0 || mode == 3) {
            if (SettingsSingleton.getSettings().mainFabAction == 0) {
                setImageResource(ResourceIds.iconSubmit);
            } else if (SettingsSingleton.getSettings().mainFabAction == 1) {
                setImageResource(ResourceIds.iconAction);
            } else {
                setImageResource(ResourceIds.iconMenu);
            }
        } else if (mode == 1) {
            setImageResource(ResourceIds.iconMessages);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // With top navigation, the FAB is cut from its anchor and pinned to the bottom right. The
        // layout params must be CoordinatorLayout.LayoutParams, or the cast throws.
        if (!SettingsSingleton.getSettings().navigationBottom) {
            ((CoordinatorLayout.LayoutParams) getLayoutParams()).setAnchorId(View.NO_ID);
            ((CoordinatorLayout.LayoutParams) getLayoutParams()).gravity = (Gravity.BOTTOM | Gravity.RIGHT);
        }
    }

    @Override
    public void onClick(View v) {
        // The branches mirror updateMode, so each action matches the icon shown for the same mode
        // and setting. Mode 1 opens the messages sheet for the current post view, and any other
        // unlisted mode does nothing.
        if (mode == 2) {
            DrawerFragment.showMoreMenuArgs(getContext());
        } else if (mode == 0 || mode == 3) {
            if (SettingsSingleton.getSettings().mainFabAction == 0) {
                SubmitActivity.startWithCommunity(getContext());
            } else if (SettingsSingleton.getSettings().mainFabAction == 1) {
                DefaultInstanceHolder.getInstance().post(new FabActionEvent());
            } else {
                DrawerFragment.showMoreMenuArgs(getContext());
            }
        } else if (mode == 1) {
            SheetLauncher.showForActor(
                    MessagesFragment.class,
                    ContextUtils.getFragmentManager(getContext()),
                    ContextUtils.getCurrentPostView(getContext())
            );
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only modes 0 and 2 with mainFabAction 2 open the drawer, so mode 3 never does. True is
        // returned in every case, which consumes the long press even when nothing happens.
        if ((mode == 2 || mode == 0) && SettingsSingleton.getSettings().mainFabAction == 2) {
            DrawerFragment.openDrawer(getContext());
        }

        return true;
    }
}
