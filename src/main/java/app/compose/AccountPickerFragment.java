/*
 * Shows a top-anchored dialog card for the active account. It has rows that open login, the mod
 * queue, casual mode, preferences and ad removal, and below them the other saved accounts from
 * LemmyProvider. onViewCreated fills the header from AccountSingleton, wires the rows and calls
 * loadAccounts. The CursorLoader created there hands its cursor to AccountLoadListener, which
 * reads the binding through getBinding and routes account switches through runAfterBiometric.
 * Removal events either log out the active account or reload the list.
 */
package app.compose;

import android.content.CursorLoader;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.actor.Actor;
import app.base.BaseDialogFragment;
import androidx.core.content.ContextCompat;
import app.ui.binding.ActorCardBinding;
import app.dialog.UserActionDialog;
import com.squareup.otto.Subscribe;
import app.image.IntegerRes;
import app.image.ResourceIdsOne;
import app.model2.LabelHolder;
import app.summary.SheetLauncher;
import app.support.DefaultInstanceHolder;
import app.support.SingletonReset;
import app.util.ActivityNavigator;
import app.util.ContextUtils;
import app.util.DensityUtils;
import app.util.ScreenUtils;
import app.util.SettingsHelper;
import app.ui.common.MonetColors;
import app.ui.common.TabletUtils;
import app.ui.common.ToastUtils;
import billing.UltraSubscriptions;
import iap.IapHelper;

import io.sellalio.lemmy_sync.provider.LemmyProvider;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.ui.activities.CasualActivity;
import io.sellalio.lemmy_sync.ui.activities.LoginActivity;
import io.sellalio.lemmy_sync.ui.activities.ModActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.activities.RemoveAdsActivity;

import java.util.concurrent.Executor;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog that lists the saved accounts other than the active one, plus rows for account actions.
 * It registers with DefaultInstanceHolder in onStart and unregisters in onStop, so onRemoveAccountEvent
 * receives events only in that window.
 */
public class AccountPickerFragment extends BaseDialogFragment {
    /**
     * showIfAbsent uses this tag both to show the dialog and to detect one that is already
     * present.
     */
    public static final String TAG = "j";
    private ActorCardBinding binding;

    /**
     * Static accessor so AccountLoadListener can reach the private binding. It returns null once
     * onDestroy has cleared the field.
     */
    static ActorCardBinding getBinding(AccountPickerFragment fragment) {
        return fragment.binding;
    }

    // Runs the command right away, or only after a successful biometric check when the account has the lock enabled.
    public static void runAfterBiometric(FragmentActivity activity, View triggerView, String actorId, Runnable command) {
        // The lock flag is read per account, from the preferences for actorId under the
        // "DrawerFragment" key. It defaults to false, so accounts that were never configured skip
        // the prompt.
        if (SettingsHelper.getAccountPreferencesForKey(activity, actorId, "DrawerFragment").getBoolean("biometric", false)) {
            Executor executor = ContextCompat.getMainExecutor(activity);
            BiometricPrompt biometricPrompt = new BiometricPrompt(activity,
                    executor, new BiometricPrompt.AuthenticationCallback() {
                // Errors, including a cancelled prompt, and rejected attempts only show a toast;
                // the command does not run.
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    ToastUtils.showToast(ResourceIdsOne.biometricFailed);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    ToastUtils.showToast(ResourceIdsOne.biometricFailed);
                }

                @Override
                public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    if (triggerView != null) {
                        triggerView.post(command);
                    }
                }
            });

            // Device credentials are allowed as a fallback. Confirmation is not required, so a
            // passive biometric match succeeds at once.
            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Biometric account lock")
                    .setDeviceCredentialAllowed(true)
                    .setConfirmationRequired(false)
                    .build();

            biometricPrompt.authenticate(promptInfo);
        } else {
            // Without the lock the command is still posted rather than run directly, so it runs
            // after the current click handling returns.
            triggerView.post(command);
        }
    }

    private void loadAccounts() {
        // These column names must match the ones AccountLoadListener looks up with getColumnIndex.
        String[] projection = new String[]{"account_id", "account_name", "account_title", "account_jwt", "account_instance", "account_actor_id"};
        // No selection or sort order is given, so all stored accounts come back in the provider's
        // default order.
        CursorLoader cursorLoader = new CursorLoader(getActivity(), LemmyProvider.ACCOUNTS_URI, projection, null, null, null);
        // The listener is registered before startLoading so that the first delivered cursor
        // reaches it.
        cursorLoader.registerListener(0, new AccountLoadListener(this, cursorLoader));
        cursorLoader.startLoading();
    }

    /**
     * A null manager, or a fragment already tagged TAG, makes this a no-op, so repeated calls show
     * at most one picker.
     */
    public static void showIfAbsent(FragmentManager fragmentManager) {
        if (fragmentManager != null && fragmentManager.findFragmentByTag(TAG) == null) {
            AccountPickerFragment showFragment = new AccountPickerFragment();
            showFragment.show(fragmentManager, TAG);
        }
    }

    void onLoginClicked(View button) {
        LoginActivity.start(getContext());
        // dismissAllowingStateLoss lets the dismissal go through even if the activity has already
        // saved its state.
        dismissAllowingStateLoss();
    }

    void onModClicked(View button) {
        ModActivity.startModQueue(getContext());
        dismissAllowingStateLoss();
    }

    void onCasualClicked(View button) {
        CasualActivity.launch(getContext(), Actor.createHomeUser());
        dismissAllowingStateLoss();
    }

    void onAddProfileClicked(View button) {
        // This sheet is for the active account, built from AccountSingleton's user name,
        // instance and actor id.
        SheetLauncher.show(UserActionDialog.class, ContextUtils.getFragmentManager(getContext()),
                UserActionDialog.newArguments(AccountSingleton.getInstance().getName(), AccountSingleton.getInstance().getLemmyInstance(), AccountSingleton.getInstance().getActorId()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActorCardBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    void openPreferences(View button) {
        Intent preferences = new Intent(getActivity(), PreferencesActivity.class);
        startActivity(preferences);
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once the field is cleared, getBinding returns null.
        binding = null;
    }

    public void openPreferencesWithMode(View button) {
        // Unlike the other row handlers, this one dismisses before starting the activity. The
        // intent carries the integer resource ultraMode under "mode".
        dismissAllowingStateLoss();
        Intent preferences = new Intent(getActivity(), PreferencesActivity.class);
        preferences.putExtra("mode", getResources().getInteger(IntegerRes.ultraMode));
        startActivity(preferences);
    }

    void onRemoveAdsClicked(View button) {
        RemoveAdsActivity.start(getActivity());
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This registration pairs with the unregister in onStop.
        DefaultInstanceHolder.getInstance().register(this);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // In tablet mode the window is sized to its content. Otherwise it spans the full width,
        // and only large screens also fill the height.
        if (TabletUtils.isTabletModeActive()) {
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;

            if (!ScreenUtils.isLargeScreen(getContext())) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
        }

        getDialog().getWindow().setAttributes(params);
        // Color 0 is fully transparent, so the window shows no background of its own behind the
        // card.
        getDialog().getWindow().getDecorView().setBackgroundColor(0);

        if (!ScreenUtils.isLargeScreen(getContext())) {
            // Small screens get 16dp of side padding so the full-width card does not touch the
            // screen edges.
            getDialog().getWindow().getDecorView().setPadding(DensityUtils.dpToPx(16), 0, DensityUtils.dpToPx(16), 0);
        }
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop stops removal events from arriving once the fragment
        // is no longer started.
        DefaultInstanceHolder.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Window window = getDialog().getWindow();
        // 48 is Gravity.TOP, which anchors the dialog at the top of the screen.
        window.setGravity(48);

        if (!ScreenUtils.isLargeScreen(getContext())) {
            WindowManager.LayoutParams params = window.getAttributes();
            // On screens that are not large, the dialog sits below the action bar plus 8dp; a 56dp
            // bar gives a 64dp offset, converted to pixels.
            params.y = ScreenUtils.getActionBarHeight(getContext()) + DensityUtils.dpToPx(8);
            window.setAttributes(params);
        }

        binding.titleText.setText("Sync for Lemmy v24.03.26-14:56");
        binding.cardView.setCardBackgroundColor(MonetColors.getHighlightColor());

        String accountName = AccountSingleton.getInstance().getDisplayName();
        String userName = AccountSingleton.getInstance().getName();
        String accountInstance = AccountSingleton.getInstance().getLemmyInstance();

        binding.footerText.setText(accountName);
        binding.footerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        binding.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);

        // A logged-in account shows "@user@instance". A guest shows only the instance, e.g.
        // "@example.org".
        if (AccountSingleton.getInstance().isLoggedIn()) {
            binding.subtitleText.setText("@" + userName + "@" + accountInstance);
        } else {
            binding.subtitleText.setText("@" + accountInstance);
        }

        binding.actorView.setActorId(AccountSingleton.getInstance().getActorId());

        // Casual mode and the add-profile button need a logged-in account, so both are hidden for
        // guests.
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            binding.secondRow.setVisibility(View.GONE);
            binding.actionButton.setVisibility(View.GONE);
        }

        // The row that opens preferences in ultra mode is hidden once an Ultra subscription is
        // active.
        binding.fourthRow.setVisibility(UltraSubscriptions.isUltraActive() ? View.GONE : View.VISIBLE);
        loadAccounts();

        // The remove-ads row is only ever made visible here. When no purchase is possible, it
        // keeps its layout visibility.
        if (IapHelper.canPurchaseRemoveAds(getActivity())) {
            binding.fifthRow.setVisibility(View.VISIBLE);
        }

        binding.actionButton.setOnClickListener(this::onAddProfileClicked);
        binding.headerRow.setOnClickListener(this::onLoginClicked);
        binding.secondRow.setOnClickListener(this::onCasualClicked);
        binding.thirdRow.setOnClickListener(this::openPreferences);
        binding.fifthRow.setOnClickListener(this::onRemoveAdsClicked);
        binding.firstRow.setOnClickListener(this::onModClicked);
        binding.fourthRow.setOnClickListener(this::openPreferencesWithMode);
    }

    @Subscribe
    public void onRemoveAccountEvent(LabelHolder data) {
        // Removing the active account deletes its row, deletes everything at SWAP_ACCOUNTS_URI,
        // logs out, resets all singletons and restarts the main activity.
        if (StringUtils.equalsAnyIgnoreCase(data.label, AccountSingleton.getInstance().getActorId())) {
            getActivity().getContentResolver().delete(LemmyProvider.ACCOUNTS_URI, data.label, null);
            getActivity().getContentResolver().delete(LemmyProvider.SWAP_ACCOUNTS_URI, null, null);
            AccountSingleton.getInstance().logOut();
            SingletonReset.resetAll(true);

            ActivityNavigator.startMainActivity(getActivity());
        } else {
            // Removing any other account only deletes its row and then reloads the list with a
            // fresh loader and listener.
            getActivity().getContentResolver().delete(LemmyProvider.ACCOUNTS_URI, data.label, null);
            loadAccounts();
            ToastUtils.showToast(ResourceIdsOne.accountRemoved);
        }
    }
}
