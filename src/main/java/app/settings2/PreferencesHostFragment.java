/*
 * Hosts one settings sub-screen under a toolbar. The mode integer from the arguments is compared
 * with resource-defined ids to choose the child fragment for fragmentContainer and the toolbar
 * title. The child is built by getHighlightPosition on the first view creation, on each Ultra
 * broadcast, and on settings or UI mode events unless in root mode. Public methods and Otto
 * handlers pass reset, highlight, scroll and dark mode actions to the child only when it is a
 * BasePreferencesFragment. A broadcast receiver lives from onStart to onStop.
 */
package app.settings2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

import app.support.DefaultInstanceHolder;

import com.squareup.otto.Subscribe;

import app.image.R;

import app.fragments2.ToolbarFragment;

import wrapper.AccountChangedEvent;
import wrapper.SaveSettingsEvent;

import events.UltraStatusChangedEvent;

import datasaver.DataSavingUtils;

import app.util.TypefaceCache;

import app.ui.common.MonetColors;
import app.ui.common.TabletUtils;

import io.sellalio.lemmy_sync.receiver.UltraReceiver;
import io.sellalio.lemmy_sync.sections.preferences.toolbar.PreferencesSmallSubredditToolbarView;
import io.sellalio.lemmy_sync.singleton.AccountSingleton;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.activities.LoginActivity;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.views.buttons.SettingsButton;
import io.sellalio.lemmy_sync.ui.views.core.MaterialYouToolbar;
import io.sellalio.lemmy_sync.ui.views.monet.ToolbarButton;
import io.sellalio.lemmy_sync.ui.views.transparent_status.CustomAppBarLayout;
import io.sellalio.lemmy_sync.ui.views.transparent_status.CustomCoordinatorLayout;

import app.summary.SheetLauncher;

import app.model2.ResetSettingsRequested;
import wrapper.SettingsChangedEvent;
import app.messages.UiModeChangedEvent;

import app.dialog.ClearHistoryDialog;
import app.dialog.ClearSettingsMenu;

import app.ui.settings.CardPreferencesFragment;
import app.ui.settings.CompactSettingsFragment;
import app.ui.settings.SlidePreferencesFragment;
import app.ui.settings.SmallCardPreferencesFragment;
import app.ui.settings.SmallerCardPreferencesFragment;
import app.ui.settings.ListSettingsFragment;

public class PreferencesHostFragment extends ToolbarFragment implements Toolbar.OnMenuItemClickListener {
    /**
     * The view fields are bound in onCreateView and stay null before it. Only setToolbarAlpha
     * guards against that.
     */
    CustomCoordinatorLayout coordinatorLayout;
    CustomAppBarLayout appBarLayout;
    MaterialYouToolbar toolbar4;
    PreferencesSmallSubredditToolbarView subredditToolbarView;
    ToolbarButton dismissButton;
    /**
     * viewMode is set from the arguments in onViewCreated. getTitle, createFragmentForMode and the
     * event handlers all depend on it being set first.
     */
    private int viewMode;
    /**
     * highlight is passed to each newly built child, so a change made through highlightPreference
     * or clearHighlight affects the next rebuild.
     */
    private String highlight;
    protected UltraReceiver syncReceiver;

    /**
     * The "mode" key is required. onViewCreated throws when it is absent, while highlight may be
     * null.
     */
    public static PreferencesHostFragment newInstance(int viewMode, String highlight) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", viewMode);
        bundle.putString("highlight", highlight);

        PreferencesHostFragment basePreferencesFragment = new PreferencesHostFragment();
        basePreferencesFragment.setArguments(bundle);

        return basePreferencesFragment;
    }

    /**
     * True for the root screen. The three Otto handlers below return early in this mode.
     */
    private boolean isDefaultMode() {
        return viewMode == getModeId(R.integer.rootMode);
    }

    /**
     * The button is hidden before SaveSettingsEvent is posted. onAccountSettingsChanged can show it
     * again later.
     */
    private void onDismissButtonClick(View v) {
        dismissButton.setVisibility(View.GONE);
        DefaultInstanceHolder.getInstance().post(new SaveSettingsEvent());
    }
    /**
     * The menu sheet is attached to this fragment's child fragment manager.
     */
    private void onSettingsButtonClick(View v) {
        SheetLauncher.showWithoutArgs(ClearSettingsMenu.class, getChildFragmentManager());
    }
    private void onBackButtonClick(View v) {
        // Back finishes the whole activity rather than popping a fragment.
        getActivity().finish();
    }
    private void onToolbarClick(View v) {
        scrollToTopIfQuick();
    }

    /**
     * Static entry point used by the receiver's anonymous class to rebuild the child of the given
     * host.
     */
    static void refreshFragment(PreferencesHostFragment fragment) {
        fragment.getHighlightPosition();
    }

    // Replaces the child fragment with the one for the current mode
    private void getHighlightPosition() {
        // The commit is asynchronous and discards the previous child along with its state.
        // Committing after the state has been saved throws IllegalStateException.
        getChildFragmentManager()
                .beginTransaction()
                .replace(
                        R.id.fragmentContainer,
                        createFragmentForMode(viewMode)).commit();
    }

    /**
     * Modes are compared with resource integers in order, and the first match wins. For viewType,
     * the UI mode picks a layout variant: for example, UI mode 3 gives
     * SmallCardPreferencesFragment. A UI mode outside 0 to 5 falls through to the exception below.
     */
    private Fragment createFragmentForMode(int viewMode) {
        if (viewMode == getModeId(R.integer.viewType)) {
            if (UiModeSingleton.getInstance().getMode() == 5) {
                return SlidePreferencesFragment.newInstance(highlight);
            } else if (UiModeSingleton.getInstance().getMode() == 4) {
                return CardPreferencesFragment.newInstance(highlight);
            } else if (UiModeSingleton.getInstance().getMode() == 3) {
                return SmallCardPreferencesFragment.newInstance(highlight);
            } else if (UiModeSingleton.getInstance().getMode() == 2) {
                return SmallerCardPreferencesFragment.newInstance(highlight);
            } else if (UiModeSingleton.getInstance().getMode() == 1) {
                return CompactSettingsFragment.newInstance(highlight);
            } else if (UiModeSingleton.getInstance().getMode() == 0) {
                return ListSettingsFragment.newInstance(highlight);
            }
        } else if (viewMode == getModeId(R.integer.comments)) {
            return CommentsPreferencesFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.notifications)) {
            return MessagingPreferencesFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.rootMode)) {
            return RootPreferencesFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.everythingElse)) {
            return AboutPreferencesFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.commentOptions)) {
            return CommentNavigationPreferencesFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.general)) {
            return AppearancePreferencesFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.messaging)) {
            return MessagingSettingsFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.linkHandling)) {
            return LinksSettingsFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.postOptions)) {
            return PostOptionsPreferencesFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.media)) {
            return CachePreferencesFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.filters)) {
            return FilterSettingsFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.dataOptions)) {
            return MediaSettingsFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.animations)) {
            return AccountSettingsFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.backup)) {
            return BackupPreferencesFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.history)) {
            return HistoryPreferencesFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.privacy)) {
            return PrivacySettingsFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.security)) {
            return SecuritySettingsFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.developerSettings)) {
            return DebugSettingsFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.darkMode)) {
            return NightModeFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.syncUltra)) {
            return UltraPreferencesFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.tablet)) {
            return TabletSettingsFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.experimental)) {
            return NotificationSettingsFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.themeManagement)) {
            return MonetPreferencesFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.restorePurchases)) {
            return PlaceholderPreferencesFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.login)) {
            return PreferenceScreenFragment.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.accountSettings)) {
            return AccountSettingsFragment2.newInstance(highlight);
        } else if (viewMode == getModeId(R.integer.languageSettings)) {
            return LanguageSettingsFragment.newInstance(highlight);
        }
        // Reached for any mode id with no branch, and for viewType with an unknown UI mode.
        throw new RuntimeException("Unsupported preference fragment.");
    }

    private int getModeId(int mode) {
        // getResources throws IllegalStateException when the fragment is not attached, so every
        // mode comparison needs an attached fragment.
        return getResources().getInteger(mode);
    }

    public int getMode() {
        return viewMode;
    }

    /**
     * If the container is empty, findFragmentById returns null and instanceof is false, so this
     * does nothing. The same holds for the forwarding methods below.
     */
    public void resetPreferences() {
        if (getChildFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof BasePreferencesFragment) {
            ((BasePreferencesFragment) getChildFragmentManager().findFragmentById(R.id.fragmentContainer)).onDarkModeChanged();
        }
    }

    public void scrollToTopIfQuick() {
        if (getChildFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof BasePreferencesFragment) {
            ((BasePreferencesFragment) getChildFragmentManager().findFragmentById(R.id.fragmentContainer)).scrollToTopIfQuick();
        }
    }

    public void highlightPreference(String key) {
        // The key is stored first so a later rebuild uses it, then pushed to the current child.
        this.highlight = key;
        if (getChildFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof BasePreferencesFragment) {
            ((BasePreferencesFragment) getChildFragmentManager().findFragmentById(R.id.fragmentContainer)).setHighlight(key);
        }
    }

    public void setToolbarAlpha(float alpha) {
        // The null check allows calls before onCreateView or after the view fields were left
        // unset.
        if (subredditToolbarView != null) subredditToolbarView.setAlpha(alpha);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the overridable getLayoutResId, which must contain every id looked
        // up below.
        View v = inflater.inflate(getLayoutResId(), container, false);

        coordinatorLayout = v.findViewById(R.id.coordinatorLayout);
        appBarLayout = v.findViewById(R.id.appBarLayout);
        toolbar4 = v.findViewById(R.id.toolbar);
        subredditToolbarView = v.findViewById(R.id.subredditToolbar);
        dismissButton = v.findViewById(R.id.dismissButton);

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fresh receiver is created on each start and unregistered in onStop, so at most one is
        // registered at a time.
        syncReceiver = new UltraReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The child is rebuilt first, then UltraStatusChangedEvent is posted to other listeners.
                PreferencesHostFragment.refreshFragment(PreferencesHostFragment.this);
                DefaultInstanceHolder.getInstance().post(new UltraStatusChangedEvent());
            }
        };
        // ContextCompat requires an explicit exported or not-exported flag on newer API levels.
        // Here the receiver is registered as exported.
        ContextCompat.registerReceiver(
                getActivity(),
                syncReceiver,
                new IntentFilter(UltraReceiver.getUltraAction()),
                Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The same instance registered in onStart is unregistered, then cleared so the next
        // onStart builds a new one.
        UltraReceiver.unregister(getActivity(), syncReceiver);
        syncReceiver = null;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Because containsKey is checked first, the default passed to getInt never applies. A
        // missing mode always throws.
        if (getArguments() != null && getArguments().containsKey("mode")) {
            viewMode = getArguments().getInt("mode", getResources().getInteger(R.integer.rootMode));
            highlight = getArguments().getString("highlight");
        } else {
            throw new RuntimeException("You forgot the mode");
        }

        dismissButton.setOnClickListener(this::onDismissButtonClick);

        // This runs after viewMode is read, because getTitle branches on it and throws for an
        // unknown mode.
        subredditToolbarView.setTitle(getTitle());

        /*
         * Sets the toolbar state based on the view mode.
         * */
        if ((viewMode == getModeId(R.integer.rootMode) && TabletUtils.isTabletModeActive()) || (getActivity() instanceof LoginActivity)) {
            // Tablet root screen and login keep the default styling
        } else {
            // Every screen except the tablet root and screens inside LoginActivity gets the dark
            // coordinator theme and accent toolbar colours.
            coordinatorLayout.enableDarkTheme();
            toolbar4.setAccentColors();
        }

        if (viewMode != getModeId(R.integer.rootMode) && TabletUtils.isTabletModeActive()) {
            // On tablets, sub screens hosted in PreferencesActivity have no navigation icon, so
            // the back handler below cannot be triggered from the toolbar there.
            if (getActivity() instanceof PreferencesActivity) {
                toolbar4.setNavigationIcon(null);
            }
        }

        if (viewMode == getModeId(R.integer.rootMode) && DataSavingUtils.isAggressiveDataSaving()) {
            // The button colour and its contrast tone are read once here, so a later palette
            // change does not recolour this button until the view is recreated.
            int color = MonetColors.getButtonColor();
            int t = MonetColors.getContrastTone();
            ViewGroup settingsButton = (ViewGroup) View.inflate(getActivity(), R.layout.settings_root_settings_button, null);
            settingsButton.setBackgroundColor(color);
            settingsButton.setOnClickListener(this::onSettingsButtonClick);
            ((SettingsButton) settingsButton.findViewById(R.id.settingsButton)).setImageResource(R.drawable.ic_ultra_refresh_24dp);
            ((SettingsButton) settingsButton.findViewById(R.id.settingsButton)).setIconColor(t);
            ((TextView) settingsButton.findViewById(R.id.settingsLabel)).setText(R.string.settingsLabelText);
            ((TextView) settingsButton.findViewById(R.id.settingsLabel)).setTextColor(t);
            ((TextView) settingsButton.findViewById(R.id.settingsLabel)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            ((TextView) settingsButton.findViewById(R.id.settingsLabel)).setTypeface(TypefaceCache.getTypeface(11));
            // The button is added to the app bar each time the view is created. That happens once
            // per view, because each view is freshly inflated.
            appBarLayout.addView(settingsButton);
        }


        // This instance handles menu clicks through onMenuItemClick.
        toolbar4.setOnMenuItemClickListener(this);
        toolbar4.setNavigationOnClickListener(v -> onBackButtonClick(v));

        // Sub screens get the reset menu
        if (viewMode != getModeId(R.integer.rootMode) && viewMode != getModeId(R.integer.login) &&
                viewMode != getModeId(R.integer.everythingElse) && viewMode != getModeId(R.integer.accountSettings)) {
            // Root, login, everythingElse and accountSettings get no reset item, so
            // onMenuItemClick never sees resetItem in those modes.
            toolbar4.inflateMenu(R.menu.reset_settings);
        }
        getModeId(R.integer.accountSettings);

        // After recreation, the child fragment manager restores the existing child, so the child
        // is only built on the first creation.
        if (savedInstanceState == null) {
            getHighlightPosition();
        }

        // Tapping the toolbar asks the child to scroll to the top, if the child is a
        // BasePreferencesFragment.
        toolbar4.setOnClickListener(this::onToolbarClick);
    }

    @Subscribe
    public void onAccountSettingsChanged(AccountChangedEvent event) {
        // The button comes back only if it was hidden and a JWT is stored, fading in from alpha 0
        // to 1.
        if (dismissButton.getVisibility() == View.GONE && AccountSingleton.hasStoredJwt(getContext())) {
            dismissButton.setVisibility(View.VISIBLE);
            dismissButton.setAlpha(0.f);
            dismissButton.animate().alpha(1.f);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // For restorePurchases, reset opens the clear-history dialog instead. Other modes post
        // ResetSettingsRequested, which onResetSettings below receives when this instance is
        // registered. Every menu click returns true.
        if (item.getItemId() == R.id.resetItem) {
            if (viewMode == getModeId(R.integer.restorePurchases)) {
                SheetLauncher.showWithoutArgs(ClearHistoryDialog.class, getParentFragmentManager());
            } else {
                DefaultInstanceHolder.getInstance().post(new ResetSettingsRequested());
            }
        }
        return true;
    }

    @Subscribe
    public void onResetSettings(ResetSettingsRequested event) {
        // In root mode nothing happens. Otherwise the child broadcasts its preference keys.
        if (isDefaultMode()) return;

        if (getChildFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof BasePreferencesFragment) {
            ((BasePreferencesFragment) getChildFragmentManager().findFragmentById(R.id.fragmentContainer)).broadcastPreferenceKeys();
        }
    }

    @Subscribe
    public void onSettingsChanged(SettingsChangedEvent event) {
        if (isDefaultMode()) return;

        // The child is rebuilt with the current highlight, which replaces the previous child's
        // state.
        getHighlightPosition();
    }

    @Subscribe
    public void onUiModeChanged(UiModeChangedEvent event) {
        if (isDefaultMode()) return;

        // The rebuild lets the viewType branch pick the variant for the new UI mode.
        getHighlightPosition();
    }

    public void clearHighlight() {
        // Only the stored value is cleared. The current child keeps its highlight until it is
        // rebuilt.
        this.highlight = null;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public String getTitle() {
        // Covers the same mode ids as createFragmentForMode, plus root. Titles are hard-coded
        // except for root, which comes from a string resource.
        if (viewMode == getModeId(R.integer.rootMode)) {
            return getString(R.string.homeTitle);
        } else if (viewMode == getModeId(R.integer.everythingElse)) {
            return "Everything else";
        } else if (viewMode == getModeId(R.integer.commentOptions)) {
            return "Comment options";
        } else if (viewMode == getModeId(R.integer.general)) {
            return "General";
        } else if (viewMode == getModeId(R.integer.messaging)) {
            return "Messaging";
        } else if (viewMode == getModeId(R.integer.linkHandling)) {
            return "Link handling";
        } else if (viewMode == getModeId(R.integer.postOptions)) {
            return "Post options";
        } else if (viewMode == getModeId(R.integer.media)) {
            return "Media";
        } else if (viewMode == getModeId(R.integer.filters)) {
            return "Filters";
        } else if (viewMode == getModeId(R.integer.dataOptions)) {
            return "Data Options";
        } else if (viewMode == getModeId(R.integer.animations)) {
            return "Animations";
        } else if (viewMode == getModeId(R.integer.backup)) {
            return "Backup";
        } else if (viewMode == getModeId(R.integer.history)) {
            return "History";
        } else if (viewMode == getModeId(R.integer.privacy)) {
            return "Privacy";
        } else if (viewMode == getModeId(R.integer.security)) {
            return "Security";
        } else if (viewMode == getModeId(R.integer.developerSettings)) {
            return "Developer settings";
        } else if (viewMode == getModeId(R.integer.darkMode)) {
            return "Dark mode";
        } else if (viewMode == getModeId(R.integer.viewType)) {
            return "View type";
        } else if (viewMode == getModeId(R.integer.comments)) {
            return "Comments";
        } else if (viewMode == getModeId(R.integer.notifications)) {
            return "Notifications";
        } else if (viewMode == getModeId(R.integer.syncUltra)) {
            return "Sync Ultra";
        } else if (viewMode == getModeId(R.integer.tablet)) {
            return "Tablet";
        } else if (viewMode == getModeId(R.integer.experimental)) {
            return "Experimental";
        } else if (viewMode == getModeId(R.integer.themeManagement)) {
            return "Theme management";
        } else if (viewMode == getModeId(R.integer.restorePurchases)) {
            return "Restore purchases";
        } else if (viewMode == getModeId(R.integer.login)) {
            return "Login";
        } else if (viewMode == getModeId(R.integer.accountSettings)) {
            return "Account settings";
        } else if (viewMode == getModeId(R.integer.languageSettings)) {
            return "Language & accessibility";
        }

        // An unknown mode throws here from onViewCreated, before any child is built.
        throw new RuntimeException("Unsupported preference fragment.");
    }

    public int getLayoutResId() {
        // Subclasses can override this to supply another layout, provided it contains the ids
        // bound in onCreateView.
        return R.layout.fragment_base_preferences;
    }
}
