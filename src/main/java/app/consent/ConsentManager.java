package app.consent;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import iap.IapHelper;

/**
 * Wraps Google's User Messaging Platform (UMP) SDK to request consent
 * information and optionally present the consent form to the user.
 */
public class ConsentManager {

    /**
     * Set only by requestConsentInfo, so it stays null when the constructor returns early.
     */
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    /**
     * Creates a new consent manager and initiates the consent information request.
     * Returns early without any request when {@link IapHelper#canPurchaseRemoveAds} is false.
     *
     * @param activity    the calling activity
     * @param alwaysShow  if true, the consent form is always displayed regardless of status
     */
    public ConsentManager(final Activity activity, final boolean alwaysShow) {
        if (!IapHelper.canPurchaseRemoveAds(activity)) {
            return;
        }

        requestConsentInfo(activity, alwaysShow); }

    /**
     * Runs asynchronously: the form is loaded only from the success callback, and only when
     * consentInformation.isConsentFormAvailable() is true.
     */
    private void requestConsentInfo(final Activity activity, final boolean alwaysShow) {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false).build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.requestConsentInfoUpdate(activity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                            loadConsentForm(activity, alwaysShow);
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    // An update failure is dropped, so no form loads and nothing retries.
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
    }

    /**
     * Public, but the success callback reads consentInformation, so requestConsentInfo must have
     * run first.
     */
    public void loadConsentForm(final Activity activity, final boolean alwaysShow) {
        UserMessagingPlatform.loadConsentForm(activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        ConsentManager.this.consentForm = consentForm;

                        // alwaysShow only takes effect once the info update succeeded, isConsentFormAvailable() was
                        // true and the form loaded.
                        if (consentInformation.getConsentStatus() == ConsentInformation
                                .ConsentStatus.REQUIRED || alwaysShow) {
                            consentForm.show(
                                    activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        // Dismissal errors are dropped, and nothing follows the
                                        // form closing.
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    // A load failure leaves consentForm unset and shows nothing.
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                }
        );
    }
}
