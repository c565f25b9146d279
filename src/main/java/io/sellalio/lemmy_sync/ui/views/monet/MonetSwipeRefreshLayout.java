/*
 * Pull-to-refresh container that takes its spinner colors from MonetColors at construction and
 * again whenever onStateChanged fires. It also reports itself disabled while the device has no
 * network, and SwipeRefreshLayout checks isEnabled before starting the gesture, so pulling does
 * nothing offline.
 */
package io.sellalio.lemmy_sync.ui.views.monet;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.DensityUtils;

import app.util.NetworkUtils;

import app.ui.common.MonetColors;

import app.video.VideoStateListener;

public class MonetSwipeRefreshLayout extends SwipeRefreshLayout implements VideoStateListener {
    public MonetSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyMonetColors();
        // The spinner starts 48 dp above the top edge, out of sight, and comes to rest 8 dp below
        // it while refreshing.
        setProgressViewOffset(false, DensityUtils.dp(-48), DensityUtils.dp(8));
    }

    public void applyMonetColors(){
        int linkColor = MonetColors.getLinkColor();
        // All three entries are the link color, so the spinner never cycles through colors.
        setColorSchemeColors(new int[]{
            linkColor,
            linkColor,
                linkColor

        });

        setProgressBackgroundColorSchemeColor(MonetColors.getSurfaceColor());
    }

    @Override
    public void onStateChanged() {
        applyMonetColors();
    }

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && NetworkUtils.isConnectedToNetwork(getContext());
    }

    @Override
    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }

}
