/*
 * A rounded, themed text button whose label shows whether the notification-posting permission is
 * currently granted. The constructor clips the view to a 32 dp rounded outline, applies colors
 * from MonetColors and picks the label. onStateChanged reapplies the colors. While attached, the
 * view is registered as an Otto subscriber with DefaultInstanceHolder.getInstance(), so a
 * NotificationPermissionEvent makes it read the permission again and relabel itself. Registration
 * starts in onAttachedToWindow and ends in onDetachedFromWindow, so events reach it only while it
 * is in a window.
 */
package io.sellalio.lemmy_sync.ui.views.onboarding;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.support.DefaultInstanceHolder;
import app.ui.common.MonetColors;
import com.squareup.otto.Subscribe;
import app.util2.DrawableUtils;
import app.image.ResourceIdsOne;
import signals.NotificationPermissionEvent;
import app.video.VideoStateListener;
import app.util.DensityUtils;

public class OnboardingSetupNotificationsButton extends AppCompatTextView implements VideoStateListener {
    public OnboardingSetupNotificationsButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The outline is computed from the view's current width and height each time it is
        // requested, so the 32 dp corner radius still fits after the view is resized.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(32));
            }
        });

        setClipToOutline(true);
        applyTheme();

        updateNotificationText();
    }

    private void updateNotificationText() {
        // The button is enabled on every call, whatever the permission result, so it stays
        // clickable even once the permission is granted.
        setEnabled(true);

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            setText(ResourceIdsOne.notificationsEnabled);
        } else {
            setText(ResourceIdsOne.enableNotifications);
        }
    }

    private void applyTheme() {
        int color = MonetColors.getButtonColor();
        int textColor = MonetColors.getContrastTone();

        setBackgroundColor(color);
        setTextColor(textColor);
        // The foreground holds the press feedback drawable, tinted with the highlight color, on
        // top of the plain background color.
        setForeground(DrawableUtils.selectableBackgroundWithTint(MonetColors.getHighlightColor()));
    }

    @Override
    public void onStateChanged() {
        applyTheme();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the superclass detach runs, in the reverse of the attach order, where
        // registration comes after super.
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onNotificationPermissionEvent(NotificationPermissionEvent ignored) {
        updateNotificationText();
    }
}
