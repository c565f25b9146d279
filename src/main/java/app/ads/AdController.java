/*
 * Decides when an activity gets the placeholder ad and passes lifecycle calls on to the activity's
 * AdWrapper view. showAd, showOnCreate and reloadAd call the placeholder only while
 * IapHelper.canPurchaseRemoveAds returns true for the application context. The lifecycle methods
 * look up the ad view by ViewIds.adView and do nothing when the activity has no such view.
 */
package app.ads;

import android.content.Context;

import app.image.ViewIds;

import iap.IapHelper;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.activities.BaseActivity;
import io.sellalio.lemmy_sync.ui.views.AdWrapper;

public final class AdController {

    /**
     * Starts true and is set to false after showAd passes the remove-ads check.
     */
    boolean adShown;

    /**
     * Only position 0 lets showOnCreate show the placeholder.
     */
    int position;

    AdStub placeholder;

    public AdController(int position) {
        this.adShown = true;
        this.position = position;
        this.placeholder = new AdStub();
    }

    public void showAd(BaseActivity activity) {
        Context context = LemmyApplication.getAppContext();
        if(IapHelper.canPurchaseRemoveAds(context)) {
            placeholder.show(activity);

            adShown = false;
        }
    }

    public void pauseAd(BaseActivity activity) {
        // findViewById returns null when the current layout has no view with this id, so each
        // lifecycle method checks for null before calling the wrapper.
        AdWrapper adLayout = (AdWrapper) activity.findViewById(ViewIds.adView);
        if(adLayout != null) {
            adLayout.destroyAds();
        }
    }

    public void resumeAd(BaseActivity activity) {
        AdWrapper adLayout = (AdWrapper) activity.findViewById(ViewIds.adView);
        if(adLayout != null) {
            adLayout.pauseAds();
        }
    }

    public void showOnCreate(BaseActivity activity) {
        if(position == 0 && IapHelper.canPurchaseRemoveAds(LemmyApplication.getAppContext())) {
            placeholder.show(activity);
        }
    }

    public void destroyAd(BaseActivity activity) {
        AdWrapper adLayout = (AdWrapper) activity.findViewById(ViewIds.adView);
        if(adLayout != null) {
            adLayout.resumeAds();
        }
    }

    public void stopAd(BaseActivity activity) {
        AdWrapper adLayout = (AdWrapper) activity.findViewById(ViewIds.adView);
        if(adLayout != null) {
            adLayout.release();
        }
    }

    public void reloadAd(BaseActivity activity) {
        Context context = LemmyApplication.getAppContext();
        // Calls destroyAds on any existing wrapper before showing the placeholder again; with no
        // wrapper the placeholder is still shown.
        if(IapHelper.canPurchaseRemoveAds(context)) {
            AdWrapper adLayout = (AdWrapper) activity.findViewById(ViewIds.adView);
            if (adLayout != null) {
                adLayout.destroyAds();
            }

            placeholder.show(activity);
        }
    }


}
