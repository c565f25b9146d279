/*
 * Shows and edits the account's settings. onCreatePreferences loads the stored account into a
 * custom account preference, seven checkboxes and a sort list, keeps a snapshot in savedSettings
 * and assigns the widget fields that every other method reads, so it must run first. Edits post
 * AccountChangedEvent on the Otto bus. A SaveSettingsEvent makes buildSettings turn the widgets
 * into a new Account, which is saved locally and queued as a server request. On destroy, widget
 * state that differs from the snapshot causes the snapshot to be stored again, and bus handlers
 * for profile picture and save events ask the screen to refresh.
 */
package app.settings2;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.preference.Preference;

import app.api.request.SaveUserSettingsRequest;

import app.support.DefaultInstanceHolder;

import app.ui.community.ModeratedCommunitiesFragment;
import app.ui.community.SubscribedCommunitiesFragment;

import com.squareup.otto.Subscribe;

import app.util2.LogUtils;
import app.util2.ResourceText;

import app.holders.RefHolder;

import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.preferences.custom.AccountPreference;
import io.sellalio.lemmy_sync.ui.preferences.defaults.SyncCheckBoxPreference;
import io.sellalio.lemmy_sync.ui.preferences.defaults.SyncListPreference;

import app.lists.BlockedList;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import app.reddit.RedditRequestHelper;

import res.PluralsRes;
import app.image.ResourceIdsThree;

import app.summary.SheetLauncher;

import subscription.SubscriptionExportFragment;
import subscription.SubscriptionImportFragment;

import app.event.UserSettingsSavedEvent;
import wrapper.IntBox;
import wrapper.ProfilePictureClearedEvent;
import wrapper.SaveSettingsEvent;
import wrapper.AccountChangedEvent;

public class AccountSettingsFragment2 extends BasePreferencesFragment implements Preference.OnPreferenceChangeListener {
    /**
     * Last saved account settings: loaded from storage in onCreatePreferences and replaced only in
     * saveSettings. onDestroy compares the widgets against it, and buildSettings takes actorId
     * from it.
     */
    SettingsSingleton.Settings.Account savedSettings;
    AccountPreference accountPreference;
    SyncCheckBoxPreference showNsfwPreference;
    SyncCheckBoxPreference showScoresPreference;
    SyncCheckBoxPreference showReadPostsPreference;
    SyncCheckBoxPreference showAvatarsPreference;
    SyncCheckBoxPreference showBotAccountsPreference;
    SyncCheckBoxPreference botAccountPreference;
    SyncCheckBoxPreference sendNotificationsToEmailPreference;
    SyncListPreference defaultSortTypePreference;

    /**
     * Builds an Account from the current widget values, taking actorId from savedSettings because
     * no widget edits it. The argument order must match the Account constructor. Needs
     * onCreatePreferences to have assigned savedSettings and every widget field first.
     */
    private SettingsSingleton.Settings.Account buildSettings() {
        return new SettingsSingleton.Settings.Account(savedSettings.actorId, this.accountPreference.getUsername(), this.accountPreference.getDisplayName(), this.accountPreference.getPassword(), this.accountPreference.getEmail(), this.accountPreference.getActorUrl(), this.defaultSortTypePreference.getValue(), this.showNsfwPreference.isChecked(), this.showScoresPreference.isChecked(), this.showReadPostsPreference.isChecked(), this.showAvatarsPreference.isChecked(), this.showBotAccountsPreference.isChecked(), this.botAccountPreference.isChecked(), this.sendNotificationsToEmailPreference.isChecked());
    }

    private boolean onImportClicked(Preference preference) {
        SubscriptionImportFragment.startImport(requireContext());
        return true;
    }

    private boolean onExportClicked(Preference preference) {
        SubscriptionExportFragment.startExport(requireContext());
        return true;
    }

    private boolean onBlockedUsersClicked(Preference preference) {
        SheetLauncher.showWithoutArgs(ModeratedCommunitiesFragment.class, getChildFragmentManager());
        return true;
    }

    private boolean onBlockedCommunitiesClicked(Preference preference) {
        SheetLauncher.showWithoutArgs(SubscribedCommunitiesFragment.class, getChildFragmentManager());
        return true;
    }

    /**
     * The highlight string is passed in the arguments Bundle rather than a constructor, because
     * the framework restores that Bundle when it re-creates the fragment.
     */
    public static AccountSettingsFragment2 newInstance(String str) {
        Bundle bundle = new Bundle();
        bundle.putString(HIGHLIGHT_KEY, str);
        AccountSettingsFragment2 accountSettingsFragment = new AccountSettingsFragment2();
        accountSettingsFragment.setArguments(bundle);
        return accountSettingsFragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        // The sort list is handled apart from the checkboxes. This listener runs before the
        // preference takes the new value, so getValue still returns the old one and can be
        // compared against obj.
        if (preference.getKey().equals("default_sort_type")) {
            String value = ((SyncListPreference) preference).getValue();
            String str = (String) obj;
            // Only a real change updates the summary and posts. For example, old "Hot" and new
            // "Hot" posts nothing, yet true is still returned so the selection is applied.
            if (!StringUtils.equals(value, str)) {
                preference.setSummary(str);
                DefaultInstanceHolder.getInstance().post(new AccountChangedEvent());
            }
            return true;
        }
        // Every other preference that uses this listener, namely the seven checkboxes, posts a
        // change event on each toggle with no value check.
        DefaultInstanceHolder.getInstance().post(new AccountChangedEvent());
        return true;
    }

    @Override
    public void onDestroy() {
        LogUtils.logDebugTagged("Settings.Account", "Checking equals before onDestroy");
        // Unsaved edits are dropped by storing the last saved settings again
        if (AccountSingleton.hasStoredJwt(requireContext()) && ObjectUtils.notEqual(buildSettings(), this.savedSettings)) {
            // Runs only when a login token is stored and ObjectUtils.notEqual, which relies on
            // Account.equals, finds that the state from buildSettings differs from savedSettings.
            SettingsSingleton.getInstance().saveAccount(this.savedSettings);
        }
        super.onDestroy();
    }

    @Subscribe
    public void accountSettingsUpdated(UserSettingsSavedEvent accountUpdatedEvent) {
        refreshLater();
    }

    @Subscribe
    public void clearProfilePicture(ProfilePictureClearedEvent profilePictureClearedEvent) {
        // Posts the change before clearing the actor URL on the account preference, then asks for
        // a refresh.
        DefaultInstanceHolder.getInstance().post(new AccountChangedEvent());
        this.accountPreference.clearActorUrl();
        refreshLater();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        AccountPreference accountPreference2 = this.accountPreference;
        // accountPreference is null until onCreatePreferences has run, so the text fields are
        // saved only once it exists.
        if (accountPreference2 != null) {
            // onViewStateRestored reads back the same five keys with the same pairing, so a key
            // renamed here must be renamed there too.
            bundle.putString("display_name", accountPreference2.getUsername());
            bundle.putString("email", this.accountPreference.getDisplayName());
            bundle.putString("matrix", this.accountPreference.getPassword());
            bundle.putString("bio", this.accountPreference.getEmail());
            bundle.putString("avatar", this.accountPreference.getActorUrl());
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        AccountPreference accountPreference2 = this.accountPreference;
        // The bundle is null on a first start, when there is nothing to restore.
        if (accountPreference2 == null || bundle == null) {
            return;
        }
        accountPreference2.setUsername(bundle.getString("display_name"));
        this.accountPreference.setDisplayName(bundle.getString("email"));
        this.accountPreference.setPassword(bundle.getString("matrix"));
        this.accountPreference.setEmail(bundle.getString("bio"));
        this.accountPreference.setActorUrl(bundle.getString("avatar"));
    }

    @Subscribe
    public void saveSettings(SaveSettingsEvent saveSettingsEvent) {
        // The snapshot is replaced first so that a later onDestroy sees no difference and does not
        // store older values back. The same object is then saved locally and sent in the request,
        // and the keyboard is hidden last, which needs getView() to be non-null.
        this.savedSettings = buildSettings();
        SettingsSingleton.getInstance().saveAccount(this.savedSettings);
        RedditRequestHelper.addRequest(new SaveUserSettingsRequest(this.savedSettings));
        ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Subscribe
    public void scrollToInput(IntBox intBox) {
        // Scrolls the preference list vertically by intBox.value pixels; positive values scroll
        // further down the list.
        getListView().scrollBy(0, intBox.value);
    }

    @Subscribe
    public void setProfilePicture(RefHolder subscriptionEvent) {
        // Same flow as clearProfilePicture, but stores the file URL of subscriptionEvent.target as
        // the new actor address.
        DefaultInstanceHolder.getInstance().post(new AccountChangedEvent());
        this.accountPreference.setActorAddress(subscriptionEvent.target.getFileUrl());
        refreshLater();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
        super.onCreatePreferences(bundle, str);
        // Built before any widget is touched, so it holds the stored values rather than anything
        // edited on screen.
        this.savedSettings = new SettingsSingleton.Settings.Account(SettingsSingleton.getAccount());
        addPreferencesFromResource(ResourceIdsThree.accountPreferences);
        findPreference("import").setOnPreferenceClickListener(preference -> onImportClicked(preference));
        findPreference("export").setOnPreferenceClickListener(preference -> onExportClicked(preference));
        // The blocks section and its two counts appear only for a logged-in account. Each summary
        // is a plural string chosen by its count, for example 1 versus 3 blocked users.
        if (AccountSingleton.getInstance().isLoggedIn()) {
            findPreference("blocks").setVisible(true);
            findPreference("blocked_users").setSummary(ResourceText.getQuantityString(PluralsRes.blockedCount, BlockedList.countBlockedUsers()));
            findPreference("blocked_users").setOnPreferenceClickListener(preference -> onBlockedUsersClicked(preference));
            findPreference("blocked_communities").setSummary(ResourceText.getQuantityString(PluralsRes.blockedCount, BlockedList.countBlockedCommunities()));
            findPreference("blocked_communities").setOnPreferenceClickListener(preference -> onBlockedCommunitiesClicked(preference));
        }
        // The casts assume the resource declares these keys with these preference classes.
        // findPreference returns null for an absent key, which would fail at the setChecked calls
        // below.
        this.accountPreference = (AccountPreference) findPreference("account_preference");
        this.showNsfwPreference = (SyncCheckBoxPreference) findPreference("show_nsfw");
        this.showScoresPreference = (SyncCheckBoxPreference) findPreference("show_scores");
        this.showReadPostsPreference = (SyncCheckBoxPreference) findPreference("show_read_posts");
        this.showAvatarsPreference = (SyncCheckBoxPreference) findPreference("show_avatars");
        this.showBotAccountsPreference = (SyncCheckBoxPreference) findPreference("show_bot_accounts");
        this.botAccountPreference = (SyncCheckBoxPreference) findPreference("bot_account");
        this.sendNotificationsToEmailPreference = (SyncCheckBoxPreference) findPreference("send_notifications_to_email");
        this.defaultSortTypePreference = (SyncListPreference) findPreference("default_sort_type");
        // Each widget gets its stored value and then this fragment as change listener, so later
        // user toggles reach onPreferenceChange. Setting the value in code does not call the
        // listener.
        this.showNsfwPreference.setChecked(SettingsSingleton.getAccount().showNsfw);
        this.showNsfwPreference.setOnPreferenceChangeListener(this);
        this.showScoresPreference.setChecked(SettingsSingleton.getAccount().showScores);
        this.showScoresPreference.setOnPreferenceChangeListener(this);
        this.showReadPostsPreference.setChecked(SettingsSingleton.getAccount().showReadPosts);
        this.showReadPostsPreference.setOnPreferenceChangeListener(this);
        this.showAvatarsPreference.setChecked(SettingsSingleton.getAccount().showAvatars);
        this.showAvatarsPreference.setOnPreferenceChangeListener(this);
        this.showBotAccountsPreference.setChecked(SettingsSingleton.getAccount().showBotAccounts);
        this.showBotAccountsPreference.setOnPreferenceChangeListener(this);
        this.botAccountPreference.setChecked(SettingsSingleton.getAccount().botAccount);
        this.botAccountPreference.setOnPreferenceChangeListener(this);
        this.sendNotificationsToEmailPreference.setChecked(SettingsSingleton.getAccount().sendNotificationsToEmail);
        this.sendNotificationsToEmailPreference.setOnPreferenceChangeListener(this);
        this.defaultSortTypePreference.setValue(SettingsSingleton.getAccount().defaultSortType);
        // The sort list's summary shows the raw stored value, matching the text that
        // onPreferenceChange sets on later changes.
        this.defaultSortTypePreference.setSummary(SettingsSingleton.getAccount().defaultSortType);
        this.defaultSortTypePreference.setOnPreferenceChangeListener(this);
        // When logged out, the read posts, bot account and email notification rows are hidden but
        // keep their loaded state, which buildSettings still reads.
        if (!AccountSingleton.getInstance().isLoggedIn()) {
            this.showReadPostsPreference.setVisible(false);
            this.botAccountPreference.setVisible(false);
            this.sendNotificationsToEmailPreference.setVisible(false);
        }
    }
}
