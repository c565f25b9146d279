/*
 * Builds a settings screen inside a PreferencesHostFragment: it loads a preference XML into the
 * active account's shared-preferences file and finds the list position of a "highlight" key passed
 * in the arguments. Once the view exists, it scrolls to that position. The order matters:
 * addPreferencesFromResource reads the highlight and computes highlightIndex after inflation, and
 * onViewCreated then consumes that index. Scroll deltas build up in scrollOffset, which drives the
 * host header's fade and progress until scrollToTop resets them. Subclasses may supply list
 * entries whose summaries follow the stored value, and long-pressing a row copies a markdown
 * shortcut link.
 */
package app.settings2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenUtils;
import app.util.SettingsHelper;

import com.google.android.material.internal.ViewUtils;

import app.image.ColorResIds;
import app.image.IntegerRes;
import app.image.MarkdownUtils;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.support.DefaultInstanceHolder;
import app.support.ThemeModeHelper;

import app.summary.SheetLauncher;

import app.ui.common.MonetColors;
import app.ui.common.ToastUtils;

import app.util2.DrawableUtils;
import app.util2.LogUtils;
import app.util2.StringChecks2;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.OnboardingActivity;
import io.sellalio.lemmy_sync.ui.preferences.HeaderPreference;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import app.dialog.ListPreferenceDialog;

public abstract class BasePreferencesFragment extends PreferenceFragmentCompat {

    /**
     * Used only as the log tag for the account-preference debug lines in
     * addPreferencesFromResource.
     */
    public static String TAG = "d";
    public static String HIGHLIGHT_KEY = "highlight";
    /**
     * Running sum of vertical scroll deltas in pixels since the last scrollToTop; the header alpha
     * and the host's progress are both derived from it.
     */
    float scrollOffset;
    protected String highlight;
    /**
     * Stays -1 when no key matched, which makes onViewCreated skip the scroll.
     */
    protected int highlightIndex = -1;

    // ================================
    // PRIVATE METHODS
    // ================================
    private void notifyAdapterChanged() {
        // Runs from a posted runnable, so the list or its adapter may already be gone by then.
        if (getListView() != null && getListView().getAdapter() != null) {
            getListView().getAdapter().notifyDataSetChanged();
        }
    }

    private void resetHeaderScroll() {
        // The cast is unchecked; the only caller, scrollToTop, has already tested the parent type.
        PreferencesHostFragment hostFragment = (PreferencesHostFragment) getParentFragment();
        hostFragment.getAppBarLayout().setLifted(false);
    }

    /**
     * Entries come from getPreferenceItems; a null or empty array, as in the default, binds
     * nothing.
     */
    private void bindPreferenceListeners(PreferenceEntry[] entries) {
        if (entries == null || entries.length == 0) {
            // No custom preferences
            return;
        }

        for (PreferenceEntry entry : entries) {
            // Every entry key must exist on this screen, otherwise findPreference returns null
            // here.
            findPreference(entry.key).setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            updatePreferenceSummary(entry, newValue);
                            // Returning true lets the new value be stored after the summary has
                            // been updated.
                            return true;
                        }
                    });

            // Sets the initial summary from the stored value before any change happens.
            updatePreferenceSummary(entry, null);
        }
    }

    private void applyTint(Preference preference) {
        if (preference.getIcon() != null) {
            preference.getIcon().setTint(ThemeModeHelper.resolveMode(getContext(), false));
        }
    }

    /**
     * The stored value is a numeric string used as an index into the entry's string array; for
     * example, stored "2" with the array {Off, Low, High} gives the summary "High".
     */
    private void updatePreferenceSummary(PreferenceEntry entry, Object newValue) {
        LogUtils.logDebug("Updating preference: " + entry.key);
        // Reads through SettingsHelper's account preferences, not through this fragment's
        // PreferenceManager.
        SharedPreferences sharedPreferences = SettingsHelper.getAccountPreferencesFor("BasePreferencesFragment");
        String value = newValue != null ? (String) newValue : sharedPreferences.getString(entry.key, entry.defaultValue);
        String[] array = getResources().getStringArray(entry.arrayResId);
        findPreference(entry.key).setSummary(array[Integer.parseInt(value)]);
    }

    protected String getHighlight() {
        return highlight;
    }

    /**
     * Walks the top-level preferences from last to first and adds each child of a category, also
     * in reverse; for example, [A, Cat{B, C}] yields [Cat, C, B, A]. Only one level of nesting is
     * visited, and null keys are kept.
     */
    public ArrayList<String> getPreferenceKeys() {
        ArrayList<String> keys = new ArrayList<>();

        for (int x = getPreferenceScreen().getPreferenceCount() - 1; x >= 0; x--) {
            Preference preference = getPreferenceScreen().getPreference(x);
            keys.add(preference.getKey());
            if (preference instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory) preference;
                for (int z = category.getPreferenceCount() - 1; z >= 0; z--) {
                    keys.add(category.getPreference(z).getKey());
                }
            }
        }

        return keys;
    }

    /**
     * Returns null by default; subclasses override it to get list summaries bound in
     * onCreatePreferences.
     */
    public PreferenceEntry[] getPreferenceItems() {
        return null;
    }

    protected int getHighlightPosition() {
        return highlightIndex;
    }

    protected boolean isTabletMode() {
        // The stored tablet_mode flag falls back to a boolean resource when it is unset.
        return SettingsHelper.getAccountPreferencesFor("PreferencesTabletFragment").getBoolean("tablet_mode", getResources().getBoolean(ColorResIds.colorRes2));
    }

    /**
     * Posting to the list's message queue delays the rebind until the current layout or scroll
     * pass is done.
     */
    protected void refreshLater() {
        try {
            if (getListView() != null) {
                BasePreferencesFragment that = this;
                getListView().post(() -> that.notifyAdapterChanged());
            }
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }
    }

    /**
     * Re-tints icons on top-level rows and direct category children, then rebinds every row;
     * unlike refreshLater it has no null guard, so it needs a live list.
     */
    public void onDarkModeChanged() {
        LogUtils.logDebug("Dark mode changed");

        int a1 = getPreferenceScreen().getPreferenceCount();
        for (int x = 0; x < a1; x++) {
            Preference preference = getPreferenceScreen().getPreference(x);
            applyTint(preference);
            if (preference instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory) preference;
                for (int z = category.getPreferenceCount() - 1; z >= 0; z--) {
                    applyTint(category.getPreference(z));
                }
            }
        }

        getListView().getAdapter().notifyDataSetChanged();
    }

    /**
     * Clears the host's highlight first, then opens the reset dialog with every key collected by
     * getPreferenceKeys.
     */
    public void broadcastPreferenceKeys() {
        if (getParentFragment() instanceof PreferencesHostFragment) {
            ((PreferencesHostFragment) getParentFragment()).clearHighlight();
        }

        SheetLauncher.show(
                app.dialog.ResetSettingsDialog.class,
                getParentFragmentManager(),
                app.dialog.ResetSettingsDialog.newArguments(this.getPreferenceKeys())
        );
    }

    /**
     * Scrolls only when the postsQuickScroll setting is on.
     */
    public void scrollToTopIfQuick() {
        if (!SettingsSingleton.getSettings().postsQuickScroll) {
            return;
        }

        scrollToTop();
    }

    /**
     * Resets scrollOffset so the fade math starts again from zero, shows the header at full
     * opacity with progress 0, and posts the app-bar unlift so it runs after work already queued
     * on that view.
     */
    public void scrollToTop() {
        try {
            getListView().scrollToPosition(0);
            if (getParentFragment() instanceof PreferencesHostFragment) {
                scrollOffset = 0;
                HeaderPreference preference = findPreference(HeaderPreference.KEY);
                if (preference != null && preference.headerView != null) {
                    preference.headerView.setAlpha(1f);

                    PreferencesHostFragment mainFragment = ((PreferencesHostFragment) getParentFragment());
                    mainFragment.setHeaderScrollProgress(0);

                    BasePreferencesFragment that = this;
                    ((PreferencesHostFragment) getParentFragment()).getAppBarLayout().post(() -> that.resetHeaderScroll());
                }
            }
        } catch (Exception exception) {
            LogUtils.logException(exception);
        }
    }

    /**
     * When this runs from addPreferencesFromResource during onCreatePreferences, the list does not
     * exist yet; the resulting exception is caught, and the rows pick up the highlight when they
     * first bind.
     */
    public void setHighlight(String highlight) {
        this.highlight = highlight;

        try {
            getListView().getAdapter().notifyDataSetChanged();
        } catch (Exception exception) {
            LogUtils.logExceptionIf(exception, false);
        }
    }

    /**
     * Counts adapter positions while re-tinting icons. For [A, Cat{B, C}, D], A is 0, Cat is 1, B
     * is 2, C is 3 and D is 4, because each child advances count and the category itself advances
     * it once more after its children.
     */
    protected void highlightMatchingPreference() {
        int a1 = getPreferenceScreen().getPreferenceCount();
        int count = 0;
        if (getHighlight() != null) {
            LogUtils.logDebug("Checking: looking for: " + getHighlight());
        }

        for (int x = 0; x < a1; x++) {
            Preference preference = getPreferenceScreen().getPreference(x);
            if (getHighlight() != null) {
                LogUtils.logDebug("Checking: " + preference.getKey());
            }

            if (preference.getIcon() != null) {
                preference.getIcon().setTint(ThemeModeHelper.resolveMode(getContext(), false));
            }

            // The match ignores case, and a later match overwrites an earlier one.
            if (getHighlight() != null && StringUtils.equalsIgnoreCase(getHighlight(), preference.getKey())) {
                highlightIndex = count;
                LogUtils.logDebug("Checking: found " + preference.getKey() + " - at: " + highlightIndex);
            }

            if (preference instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory) preference;
                for (int z = 0; z < category.getPreferenceCount(); z++) {
                    Preference subPreference = category.getPreference(z);
                    if (getHighlight() != null) {
                        LogUtils.logDebug("Checking: " + subPreference.getKey());
                    }

                    if (subPreference.getIcon() != null) {
                        subPreference.getIcon().setTint(ThemeModeHelper.resolveMode(getContext(), false));
                    }

                    if (getHighlight() != null && StringUtils.equalsIgnoreCase(getHighlight(), subPreference.getKey())) {
                        // The category's own row comes first, so its child z sits at count + 1.
                        highlightIndex = count + 1;
                        if (getHighlight() != null) {
                            LogUtils.logDebug("Checking: found " + subPreference.getKey() + " - at: " + highlightIndex);
                        }
                    }

                    count++;
                }
            }
            count++;
        }
    }

    // ================================
    // OVERRIDDEN METHODS
    // ================================
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Every dialog preference on these screens opens ListPreferenceDialog by key; the target
        // fragment lets the dialog reach back to this screen, and the tag is the one the
        // preference library uses for its own dialogs.
        ListPreferenceDialog f = ListPreferenceDialog.newInstance(preference.getKey());
        f.setTargetFragment(this, 0);
        f.show(getParentFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop.
        DefaultInstanceHolder.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        DefaultInstanceHolder.getInstance().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setDividerHeight(0);
        getListView().addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // dy is signed, so scrolling back up reduces the offset.
                        scrollOffset += dy;

                        if (getParentFragment() instanceof PreferencesHostFragment) {
                            HeaderPreference preference = findPreference(HeaderPreference.KEY);
                            if (preference == null || preference.headerView == null) return;

                            // With a 150 px action bar and an offset of 75 px, the alpha is 0.5
                            // and the header is half faded.
                            float alpha = 1.0f - scrollOffset / ScreenUtils.getActionBarHeight(getContext());
                            preference.headerView.setAlpha(alpha);

                            // Same ratio without inversion; the 75/150 example gives a progress of
                            // 0.5 for the host header.
                            float translation = scrollOffset / ScreenUtils.getActionBarHeight(getContext());
                            PreferencesHostFragment hostFragment = (PreferencesHostFragment) getParentFragment();
                            hostFragment.setHeaderScrollProgress(translation);
                        }
                    }
                }
        );

        if (getParentFragment() instanceof PreferencesHostFragment) {
            int tag = ((PreferencesHostFragment) getParentFragment()).getMode();
            String highlight = this.getHighlight();
            String generalHighlight = Integer.toString(getResources().getInteger(IntegerRes.GENERAL_HIGHLIGHT));
            LogUtils.logDebug("Highlight: " + highlight + " - General highlight: " + generalHighlight);

            // In root mode, a highlight equal to the general-highlight integer (as a string) means
            // no scroll.
            if (tag == getResources().getInteger(IntegerRes.ROOT_MODE) &&
                    StringUtils.equalsIgnoreCase(getHighlight(), generalHighlight)) {
                return;
            }

            if (getHighlightPosition() < 0 || StringChecks2.isEmpty(getHighlight())) {
                // Nothing to highlight
                return;
            }

            // The index was computed in addPreferencesFromResource, before the view was created.
            getListView().scrollToPosition(getHighlightPosition());
            LogUtils.logDebug("Scrolling to: " + getHighlightPosition());
        }
    }

    /**
     * The highlight must be set before inflation, and the preferences file name must be switched
     * before super inflates, so that values load from the account-specific file; matching runs
     * last because it needs the inflated screen.
     */
    @Override
    public void addPreferencesFromResource(final int preferencesResId) {
        if (this.getArguments() != null) {
            setHighlight(this.getArguments().getString(HIGHLIGHT_KEY));
        }

        LogUtils.logDebugTagged(TAG, "Enabled: " + SettingsHelper.hasAccountPreferences());
        if (SettingsHelper.hasAccountPreferences()) {
            String name = SettingsHelper.getActiveAccountKey();
            LogUtils.logDebugTagged(TAG, "Name: " + name);
            // The file is named after the active account key, so each account gets separate
            // settings.
            getPreferenceManager().setSharedPreferencesName(name);
            getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
        }

        super.addPreferencesFromResource(preferencesResId);

        highlightMatchingPreference();
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        return new PreferenceGroupAdapter(preferenceScreen) {
            @Override
            public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return super.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(PreferenceViewHolder holder, int position) {
                // These tags are set before super binds the row, so they are already present while
                // the preference binds its view.
                if (BasePreferencesFragment.this.getParentFragment() instanceof PreferencesHostFragment) {
                    holder.itemView.setTag(ViewIds.SCREEN_TITLE_TAG, ((PreferencesHostFragment) BasePreferencesFragment.this.getParentFragment()).getTitle());
                    holder.itemView.setTag(ViewIds.HIGHLIGHT_TAG, highlight);
                }

                super.onBindViewHolder(holder, position);

                if (BasePreferencesFragment.this.getParentFragment() instanceof PreferencesHostFragment) {
                    String headerText = ((PreferencesHostFragment) BasePreferencesFragment.this.getParentFragment()).getTitle();
                    int mode = ((PreferencesHostFragment) BasePreferencesFragment.this.getParentFragment()).getMode();
                    // Mode and title are captured at bind time for the shortcut link.
                    holder.itemView.setOnLongClickListener(
                            view -> onTagLongClick(holder, mode, headerText, view)
                    );
                }

                // Rows are recycled, so the background is set on every bind; only an explicit true
                // NO_BACKGROUND_TAG clears it.
                Object tag = holder.itemView.getTag(ViewIds.NO_BACKGROUND_TAG);
                if (tag instanceof Boolean && (boolean) tag) {
                    holder.itemView.setBackground(null);
                } else {
                    holder.itemView.setBackground(DrawableUtils.defaultSelectableBackground());
                }
            }

            // Copies a markdown link to this setting to the clipboard
            private boolean onTagLongClick(PreferenceViewHolder holder, int mode, String headerText, View view) {
                if (holder.itemView.getTag(ViewIds.PREFERENCE_KEY_TAG) instanceof String &&
                        holder.itemView.getTag(ViewIds.PREFERENCE_TITLE_TAG) instanceof String) {
                    String name = (String) holder.itemView.getTag(ViewIds.PREFERENCE_TITLE_TAG);
                    String tag = ((String) holder.itemView.getTag(ViewIds.PREFERENCE_KEY_TAG));
                    String url = "sync-settings://" + mode + "-" + tag;
                    String markdownText = "[Settings shortcut: " + headerText + " > " + name + "](" + url + ")";
                    MarkdownUtils.copyToClipboard(
                            BasePreferencesFragment.this.getContext(),
                            markdownText,
                            false
                    );
                    ToastUtils.showToast(ResourceIdsOne.SHORTCUT_COPIED);
                }

                // Returns true even when nothing was copied, so the long press is always consumed.
                return true;
            }
        };
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Subclasses that inflate a screen must call addPreferencesFromResource before this, so
        // the keys from getPreferenceItems can be found.
        bindPreferenceListeners(getPreferenceItems());
    }

    @SuppressLint("RestrictedApi")
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);

        // With animators off, notifyDataSetChanged rebinds the rows without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        recyclerView.setStateListAnimator(null);
        recyclerView.setBackgroundColor(Color.TRANSPARENT);

        // Onboarding disables overscroll outright; other screens go through MonetColors.
        if (getActivity() instanceof OnboardingActivity) {
            recyclerView.setOverScrollMode(ViewCompat.OVER_SCROLL_NEVER);
        } else {
            MonetColors.disableOverScroll(recyclerView);
        }

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.getLayoutManager().setItemPrefetchEnabled(true);

        // The host's app bar lifts based on this list, matched by its view id.
        if (getParentFragment() instanceof PreferencesHostFragment) {
            ((PreferencesHostFragment) getParentFragment()).getAppBarLayout().setLiftOnScroll(true);
            ((PreferencesHostFragment) getParentFragment()).getAppBarLayout().setLiftOnScrollTargetViewId(recyclerView.getId());
        }

        // Adds the system bar insets to the initial padding. Start and end swap in RTL, so a 24 px
        // left inset becomes end padding.
        if (!(getActivity() instanceof OnboardingActivity)) {
            ViewUtils.doOnApplyWindowInsets(
                    recyclerView,
                    new ViewUtils.OnApplyWindowInsetsListener() {
                        @NonNull
                        @Override
                        public WindowInsetsCompat onApplyWindowInsets(
                                @NonNull View view,
                                @NonNull WindowInsetsCompat insets,
                                @NonNull ViewUtils.RelativePadding initialPadding) {
                            initialPadding.bottom += insets.getSystemWindowInsetBottom();
                            boolean isRtl = ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;

                            initialPadding.start += (isRtl ? insets.getSystemWindowInsetRight() : insets.getSystemWindowInsetLeft());
                            initialPadding.end += (isRtl ? insets.getSystemWindowInsetLeft() : insets.getSystemWindowInsetRight());

                            initialPadding.applyToView(view);
                            return insets;
                        }
                    });
        }

        return recyclerView;
    }
}
