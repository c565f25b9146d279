/*
 * Builds the header row of a post page from three parts: an inner view holder chosen by the post's
 * sync type, a notice strip and an optional banner-ad container. The constructor maps the UI mode
 * to one of two layouts, creates and selects the inner holder, and then inserts the notice view at
 * index 0, above the inner item view. bind passes the selected Thing to the inner holder, picks at
 * most one notice from the MessagingView's flags, and adds an AdView once. Animation cancellation
 * and video overlay calls are forwarded to the inner holder when it is a BaseCardController.
 */
package app.ui.holders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.comments2.MessagingView;
import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.media.SyncModes;
import app.player.ui.SimpleExoPlayerTextureView;
import app.ui.common.MonetColors;
import app.ui.controllers.BaseCardController;
import app.util.ContextUtils;
import app.util.DensityUtils;
import app.util.RemoteConfigHelper;
import app.util.TypefaceCache;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import iap.IapHelper;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;

public class PostHolder extends BaseCardController {
    /**
     * Null when the mapped mode is neither 4 nor 5; the delegating overrides fall back to the base
     * class then.
     */
    RecyclerView.ViewHolder innerHolder;
    TextView noticeText;
    FrameLayout adContainer;

    public PostHolder(Context context, View itemView, MessagingView model) {
        super(context, itemView);
        // Modes 0, 1 and 2 become 5, and 3 becomes 4; 4 and 5 stay as they are. Any other value
        // leaves innerHolder null, and only the notice is added.
        int mode = UiModeSingleton.getInstance().getMode();
        if(mode == 0 || mode == 1 || mode == 2) {
            mode = 5;
        }
        if(mode == 3) {
            mode = 4;
        }

        if(mode == 5) {
            // The constructor dereferences getSelectedMessage() without a null check, so the model
            // needs a selection at construction, unlike bind.
            int syncType = model.getSelectedMessage().getSyncType();
            int syncMode = SyncModes.toColumnMode(syncType);
            innerHolder = SyncModes.createFeedViewHolder(
                    context,
                    (ViewGroup) itemView,
                    model,
                    syncMode);

            // Call explicit select
            ((BaseCardController) innerHolder).select();

            ((ViewGroup)itemView).addView(innerHolder.itemView, 0);
        } else if(mode == 4) {
            // Mode 4 maps the sync type through toGroupMode and builds the holder with
            // createViewHolder, passing the mode along.
            int syncType = model.getSelectedMessage().getSyncType();
            int syncMode = SyncModes.toGroupMode(syncType);

            // Group mode 1 becomes 3 when the commentMediaThumbnail setting is on.
            if(syncMode == 1 && SettingsSingleton.getSettings().commentMediaThumbnail) {
                syncMode = 3;
            }

            innerHolder = SyncModes.createViewHolder(
                    context,
                    (ViewGroup) itemView,
                    model,
                    syncMode,
                    mode);

            // Call explicit select
            ((BaseCardController) innerHolder).select();

            ((ViewGroup)itemView).addView(innerHolder.itemView, 0);
        }

        // Add notice area
        View noticeView = LayoutInflater.from(context).inflate(
                AppResourceIdsM.postNotice, (ViewGroup) itemView,
                false);
        // Added at index 0 after the inner view, so the notice sits above the inner holder's item
        // view.
        noticeText = (TextView) noticeView.findViewById(ViewIds.noticeText);
        ((ViewGroup)itemView).addView(noticeView, 0);

        // The container shows only when the remove-ads purchase is available and the remote flag
        // is on. Its minimum height is the adaptive banner height converted from dp to pixels, so
        // space is reserved before any ad loads.
        adContainer = itemView.findViewById(ViewIds.adContainer);
        if(IapHelper.canPurchaseRemoveAds(getContext()) && RemoteConfigHelper.isAz624Enabled()) {
            AdSize adSize = buildAdSize(ContextUtils.getBaseActivity(getContext()));
            adContainer.setMinimumHeight(DensityUtils.toPixels(adSize.getHeight()));
            adContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Width in dp is widthPixels / density, truncated. For example, 1080 px at density 2.75 gives
     * 392 dp, and an anchored adaptive banner is sized for that width in the current orientation.
     */
    private AdSize buildAdSize(Activity activity) {
        // Determine the screen width to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Uses the width of the current orientation
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    private void hideNotice() {
        noticeText.setVisibility(View.GONE);
    }

    public static PostHolder create(Context context, ViewGroup parent, MessagingView model) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(AppResourceIdsM.postHeaderItem, parent, false);

        return new PostHolder(context, view, model);
    }

    /**
     * Colors come from MonetColors at call time, and the text is set to 12 dip.
     */
    private void showNotice(String text) {
        int buttonColor = MonetColors.getButtonColor();
        int contrastTone = MonetColors.getContrastTone();

        noticeText.setVisibility(View.VISIBLE);
        noticeText.setBackgroundColor(buttonColor);
        noticeText.setText(text);
        noticeText.setTextColor(contrastTone);
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        noticeText.setTypeface(TypefaceCache.getTypeface(11));
    }

    /**
     * A null model or selection returns early, so the previous notice and ad state stay as they
     * were.
     */
    public void bind(MessagingView model) {
        if(model == null || model.getSelectedMessage() == null) {
            return;
        }

        if(innerHolder instanceof BaseCardController) {
            ((BaseCardController)innerHolder).bindState(model.getSelectedMessage(), 0);
        }

        // Show notices
        if(model.isEmpty()) {
            showNotice("This post has been purged\nA local copy remains. Refresh to confirm purge.");
        } else {

            if(model.isSelectionMode()) {
                showNotice("You have been linked to a read-only version\nPlease respect the community by not voting");
            } else if(model.hasSelection()) {
                showNotice("This is an archived post.\nYou will not be able to vote or comment");
            } else if(model.isRefreshing()) {
                showNotice("This is a locked post.\nYou can vote but cannot comment");
            } else if(model.isMultiSelect()) {
                showNotice("This thread is in contest mode\nContest mode randomizes comment sorting and hides scores");
            } else {
                hideNotice();
            }
        }

        // The child-count check means each container gets at most one AdView and loads it only
        // once, however often bind runs.
        if(IapHelper.canPurchaseRemoveAds(getContext()) && RemoteConfigHelper.isAz624Enabled()) {
            if (adContainer.getChildCount() == 0) {
                AdRequest adRequest = new AdRequest.Builder().build();
                AdView adView = new AdView(getContext());
                adView.setId(ViewIds.adView);
                adView.setBackgroundColor(Color.TRANSPARENT);
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                adView.setAdSize(buildAdSize(ContextUtils.getBaseActivity(getContext())));
                adContainer.addView(adView);
                adView.loadAd(adRequest);
            }
        }
    }

    @Override
    public void cancelAllAnimations() {
        super.cancelAllAnimations();

        // Cancels the inner holder's animations too, so a header being recycled does not leave the
        // inner card animating.
        if(innerHolder instanceof BaseCardController) {
            ((BaseCardController)innerHolder).cancelAllAnimations();
        }
    }

    //~ Video player integration ---------------------------------------------------------------------------------------------

    @Override
    public boolean isInteractive() {
        // The inner holder's answer replaces this holder's own whenever it is a
        // BaseCardController.
        if(innerHolder != null && innerHolder instanceof BaseCardController) {
            return ((BaseCardController) innerHolder).isInteractive();
        }

        return super.isInteractive();
    }

    @Override
    public SimpleExoPlayerTextureView getOverlay() {
        if(innerHolder != null && innerHolder instanceof BaseCardController) {
            return ((BaseCardController) innerHolder).getOverlay();
        }

        return super.getOverlay();
    }

    @Override
    public void setOverlay(SimpleExoPlayerTextureView overlay) {
        // The overlay is set on both the inner holder and this one, so getOverlay finds it through
        // the inner holder.
        if(innerHolder != null && innerHolder instanceof BaseCardController) {
            ((BaseCardController) innerHolder).setOverlay(overlay);
        }

        super.setOverlay(overlay);
    }
}
