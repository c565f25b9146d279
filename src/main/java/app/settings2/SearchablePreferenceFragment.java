/*
 * Builds the searchable index and the result list behind settings search. At creation it inflates
 * every settings XML in turn, records the title and key of each entry in a per-section list, then
 * removes the entries, so the screen starts empty. filterPreferences clears the screen and,
 * section by section, adds a new tappable row for each recorded title that contains the query,
 * labelled with the section name and icon. Tapping a row opens that section with the key
 * highlighted. Only the post-view list for the current UI mode is searched.
 */
package app.settings2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import app.image.IntegerRes;
import app.image.R;
import app.image.ResourceIdsThree;
import app.image.ResourceIdsTwo;

import app.ui.common.MonetColors;

import app.util.NightModeHelper;

import app.util2.DrawableUtils;
import app.util2.LogUtils;

import billing.UltraSubscriptions;

import com.google.android.material.internal.ViewUtils;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.UiModeSingleton;
import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.preferences.defaults.SyncPreference;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class SearchablePreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Each list holds Pair(title, key) entries for one settings section, filled once by
     * collectPreferences and read by filterPreferences; raw types mean casts happen where the
     * lists are used. This one stays empty when Ultra is inactive at creation.
     */
    private ArrayList ultraPreferences = new ArrayList();
    private ArrayList languagePreferences = new ArrayList();
    private ArrayList lemmyPreferences = new ArrayList();
    private ArrayList generalPreferences = new ArrayList();
    private ArrayList experimentalPreferences = new ArrayList();
    private ArrayList animationPreferences = new ArrayList();
    private ArrayList tabletPreferences = new ArrayList();
    private ArrayList themePreferences = new ArrayList();
    /**
     * Six post-view lists, one per UI mode from 5 down to 0; filterPreferences searches only the
     * one matching UiModeSingleton's current mode.
     */
    private ArrayList postViewLevel5Preferences = new ArrayList();
    private ArrayList postViewLevel4Preferences = new ArrayList();
    private ArrayList postViewLevel3Preferences = new ArrayList();
    private ArrayList postViewLevel2Preferences = new ArrayList();
    private ArrayList postViewLevel1Preferences = new ArrayList();
    private ArrayList postViewLevel0Preferences = new ArrayList();
    private ArrayList commentViewPreferences = new ArrayList();
    private ArrayList messageViewPreferences = new ArrayList();
    private ArrayList postsPreferences = new ArrayList();
    private ArrayList commentsPreferences = new ArrayList();
    private ArrayList messagingPreferences = new ArrayList();
    private ArrayList mediaPreferences = new ArrayList();
    private ArrayList linkPreferences = new ArrayList();
    private ArrayList historyPreferences = new ArrayList();
    private ArrayList dataPreferences = new ArrayList();
    private ArrayList filterPreferences = new ArrayList();
    private ArrayList backupPreferences = new ArrayList();
    private ArrayList securityPreferences = new ArrayList();
    private ArrayList darkModePreferences = new ArrayList();

    /**
     * Picked on each call, so rows built after a night mode switch use the matching theme.
     */
    private static int getThemeRes() {
        return NightModeHelper.isNightModeOn() ? ResourceIdsTwo.themeNight : ResourceIdsTwo.themeDay;
    }

    /**
     * Without an active Ultra subscription, any key starting with ultra_ is excluded; keys
     * starting with ultra_disabled are excluded even with one. Example: ultra_fonts is indexed
     * only for subscribers, and ultra_disabled_x never is. A null key passes, since
     * StringUtils.startsWith(null, ...) is false.
     */
    private boolean isPreferenceEnabled(String preferenceKey) {
        if (!UltraSubscriptions.isUltraActive()) {
            if (StringUtils.startsWith(preferenceKey, "ultra_")) {
                return false;
            }
        }

        return !StringUtils.startsWith(preferenceKey, "ultra_disabled");
    }

    public static SearchablePreferenceFragment newInstance() {
        return new SearchablePreferenceFragment();
    }

    /**
     * Icons are optional; a preference without one is left alone.
     */
    private void tintIcon(Preference preference) {
        if (preference.getIcon() != null) {
            preference.getIcon().setTint(MonetColors.getPrimaryTextColor());
            LogUtils.logDebug("Updating icon");
        }
    }

    /**
     * Appends one SyncPreference for each recorded entry whose title contains the query, ignoring
     * case. Both sides are lowercased with Locale.ENGLISH, so matching does not change with the
     * device language. Entries with an empty title or key are skipped. Example: the query 'Dark'
     * matches 'Use dark theme' but not 'Night'.
     */
    protected void addMatchingPreferences(String query, String subtitle,
                                       ArrayList preferenceKeys, int iconId,
                                       int mode, boolean isDarkMode) {

        // Unchecked cast: collectPreferences fills every list with Pair objects.
        for (Pair entry : (ArrayList<Pair>) preferenceKeys) {
            String title = (String) entry.first;
            String key = (String) entry.second;

            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(key)) {
                if (title.toLowerCase(Locale.ENGLISH).contains(query.toLowerCase(Locale.ENGLISH))) {
                    // Found a matching preference, add it to this fragment
                    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), getThemeRes());
                    // Built in a theme wrapper so the row follows the current day or night theme
                    // rather than the activity's theme.
                    Preference preference = new SyncPreference(contextThemeWrapper);
                    preference.setTitle(title);
                    preference.setSummary(subtitle);
                    // The key is set so the click handler can read it back from the clicked
                    // preference.
                    preference.setKey(key);

                    // mutate() gives this row its own drawable state, so tinting does not alter
                    // the resource drawable shared elsewhere.
                    preference.setIcon(getResources().getDrawable(iconId).mutate());
                    preference.getIcon().setTint(MonetColors.getPrimaryTextColor());

                    preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Inside PreferencesActivity the section opens in place; from any
                            // other activity a new PreferencesActivity is started with the mode
                            // and key as extras.
                            if (getActivity() instanceof PreferencesActivity) {
                                ((PreferencesActivity) getActivity()).openPreferenceWithHighlight(mode, preference.getKey());
                            }
                            else {
                                Intent intent = new Intent(getActivity(), PreferencesActivity.class);
                                intent.putExtra("mode", mode);
                                intent.putExtra("highlight", preference.getKey());
                                // The dark_theme extra is added only when the caller asked for it.
                                if (isDarkMode) {
                                    intent.putExtra("dark_theme", true);
                                }

                                startActivity(intent);
                            }

                            return true;
                        }
                    });

                    // Rows are appended in call order, so results are grouped by section in the
                    // order filterPreferences uses.
                    getPreferenceScreen().addPreference(preference);
                }
            }
        }
    }

    /**
     * Collect preferences from the source preferences in the current fragment so
     * we can display them later in this fragment.
     * This function supports preference categories and will add all child items
     * inside preference categories.
     */
    protected void collectPreferences(int preferencesXmlResId, ArrayList preferenceList) {
        // Inflates into the current screen. The loop below empties it again, so the next call
        // starts from an empty screen and each list gets only its own XML's entries.
        addPreferencesFromResource(preferencesXmlResId);

        // Walks backwards so removing item i never shifts an item not yet visited; the list
        // therefore ends up in reverse XML order.
        for (int i = getPreferenceScreen().getPreferenceCount() - 1; i >= 0; i--) {
            Preference preference = getPreferenceScreen().getPreference(i);

            // A category is recorded like any other entry, then its direct children are; deeper
            // nesting is not walked.
            if (isPreferenceEnabled(preference.getKey())) {
                preferenceList.add(new Pair((String) preference.getTitle(), preference.getKey()));
            }

            if (preference instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory) preference;

                for (int j = category.getPreferenceCount() - 1; j >= 0; j--) {
                    Preference childPreference = category.getPreference(j);
                    if (isPreferenceEnabled(childPreference.getKey())) {
                        preferenceList.add(new Pair((String) childPreference.getTitle(), childPreference.getKey()));
                    }
                }
            }

            // Removing a category also drops its children, which were already recorded above.
            getPreferenceScreen().removePreference(preference);
        }
    }

    /**
     * Re-tints every row's icon with the current primary text colour after a theme switch.
     */
    public void onDarkModeChanged() {
        LogUtils.logDebug("Dark mode changed here");

        int preferenceCount = getPreferenceScreen().getPreferenceCount();

        for (int i = 0; i < preferenceCount; i++) {
            Preference preference = getPreferenceScreen().getPreference(i);

            tintIcon(preference);

            if (preference instanceof PreferenceCategory) {
                PreferenceCategory category = (PreferenceCategory) preference;

                for (int j = category.getPreferenceCount() - 1; j >= 0; j--) {
                    Preference childPreference = category.getPreference(j);
                    tintIcon(childPreference);
                }
            }
        }

        // A full rebind, so visible rows pick up the new tint.
        getListView().getAdapter().notifyDataSetChanged();
    }

    /**
     * The backwards loop keeps index-based removal valid.
     */
    public void clearPreferences() {
        for (int i = getPreferenceScreen().getPreferenceCount() -1; i >= 0; i--) {
            Preference preference = getPreferenceScreen().getPreference(i);
            getPreferenceScreen().removePreference(preference);
        }
    }

    /**
     * Rebuilds the results from scratch for each query.
     */
    public void filterPreferences(String filter) {
        String trimmedFilter = filter.trim();

        // The screen is cleared before the length check, so an empty or all-space query leaves an
        // empty list. Example: '  dark ' is searched as 'dark', and '   ' shows nothing.
        clearPreferences();

        if (trimmedFilter.length() < 1) {
            return;
        }

        // The order of these calls is the order in which sections appear in the results.
        addMatchingPreferences(trimmedFilter, "Ultra", ultraPreferences, R.drawable.music, LemmyApplication.getIntegerResource(IntegerRes.modeUltra), false);
        addMatchingPreferences(trimmedFilter, "Languages & accessibility", languagePreferences, R.drawable.language, LemmyApplication.getIntegerResource(IntegerRes.modeLanguages), false);
        addMatchingPreferences(trimmedFilter, "Lemmy preferences", lemmyPreferences, R.drawable.feed, LemmyApplication.getIntegerResource(IntegerRes.modeLemmy), false);
        addMatchingPreferences(trimmedFilter, "General", generalPreferences, R.drawable.tune, LemmyApplication.getIntegerResource(IntegerRes.modeGeneral), false);
        addMatchingPreferences(trimmedFilter, "Experimental", experimentalPreferences, R.drawable.science, LemmyApplication.getIntegerResource(IntegerRes.modeExperimental), false);
        addMatchingPreferences(trimmedFilter, "Animations", animationPreferences, R.drawable.animation, LemmyApplication.getIntegerResource(IntegerRes.modeAnimations), false);
        addMatchingPreferences(trimmedFilter, "Tablet", tabletPreferences, R.drawable.tablet, LemmyApplication.getIntegerResource(IntegerRes.modeTablet), false);
        addMatchingPreferences(trimmedFilter, "Theme management", themePreferences, R.drawable.palette_color, LemmyApplication.getIntegerResource(IntegerRes.modeThemes), false);

        // getMode is read for each check; a mode outside 0 to 5 searches no post-view list.
        if (UiModeSingleton.getInstance().getMode() == 5) {
            addMatchingPreferences(trimmedFilter, "Post view customization", postViewLevel5Preferences, R.drawable.post_domain_2, LemmyApplication.getIntegerResource(IntegerRes.modePostView), false);
        }

        if (UiModeSingleton.getInstance().getMode() == 4) {
            addMatchingPreferences(trimmedFilter, "Post view customization", postViewLevel4Preferences, R.drawable.post_domain_2, LemmyApplication.getIntegerResource(IntegerRes.modePostView), false);
        }

        if (UiModeSingleton.getInstance().getMode() == 3) {
            addMatchingPreferences(trimmedFilter, "Post view customization", postViewLevel3Preferences, R.drawable.post_domain_2, LemmyApplication.getIntegerResource(IntegerRes.modePostView), false);
        }

        if (UiModeSingleton.getInstance().getMode() == 2) {
            addMatchingPreferences(trimmedFilter, "Post view customization", postViewLevel2Preferences, R.drawable.post_domain_2, LemmyApplication.getIntegerResource(IntegerRes.modePostView), false);
        }

        if (UiModeSingleton.getInstance().getMode() == 1) {
            addMatchingPreferences(trimmedFilter, "Post view customization", postViewLevel1Preferences, R.drawable.post_domain_2, LemmyApplication.getIntegerResource(IntegerRes.modePostView), false);
        }

        if (UiModeSingleton.getInstance().getMode() == 0) {
            addMatchingPreferences(trimmedFilter, "Post view customization  ", postViewLevel0Preferences, R.drawable.post_domain_2, LemmyApplication.getIntegerResource(IntegerRes.modePostView), false);
        }

        addMatchingPreferences(trimmedFilter, "Comment view customization", commentViewPreferences, R.drawable.reply, LemmyApplication.getIntegerResource(IntegerRes.modeCommentView), false);
        addMatchingPreferences(trimmedFilter, "Message view customization", messageViewPreferences, R.drawable.messages_new, LemmyApplication.getIntegerResource(IntegerRes.modeMessageView), false);
        addMatchingPreferences(trimmedFilter, "Posts", postsPreferences, R.drawable.post_domain, LemmyApplication.getIntegerResource(IntegerRes.modePosts), false);
        addMatchingPreferences(trimmedFilter, "Comments", commentsPreferences, R.drawable.comments, LemmyApplication.getIntegerResource(IntegerRes.modeComments), false);
        addMatchingPreferences(trimmedFilter, "Messaging", messagingPreferences, R.drawable.messages, LemmyApplication.getIntegerResource(IntegerRes.modeMessaging), false);
        addMatchingPreferences(trimmedFilter, "Media", mediaPreferences, R.drawable.media_legacy, LemmyApplication.getIntegerResource(IntegerRes.modeMedia), false);
        addMatchingPreferences(trimmedFilter, "Link handling", linkPreferences, R.drawable.link, LemmyApplication.getIntegerResource(IntegerRes.modeLinks), false);
        addMatchingPreferences(trimmedFilter, "History", historyPreferences, R.drawable.history_legacy, LemmyApplication.getIntegerResource(IntegerRes.modeHistory), false);
        addMatchingPreferences(trimmedFilter, "Data options", dataPreferences, R.drawable.data, LemmyApplication.getIntegerResource(IntegerRes.modeData), false);
        addMatchingPreferences(trimmedFilter, "Filters", filterPreferences, R.drawable.filter2, LemmyApplication.getIntegerResource(IntegerRes.modeFilters), false);
        addMatchingPreferences(trimmedFilter, "Backup", backupPreferences, R.drawable.backup, LemmyApplication.getIntegerResource(IntegerRes.modeBackup), false);
        addMatchingPreferences(trimmedFilter, "Security", securityPreferences, R.drawable.security, LemmyApplication.getIntegerResource(IntegerRes.modeSecurity), false);
        addMatchingPreferences(trimmedFilter, "Dark mode", darkModePreferences, R.drawable.dark_mode, LemmyApplication.getIntegerResource(IntegerRes.modeDarkMode), false);
    }

    /**
     * Each new row view gets its background from DrawableUtils.defaultSelectableBackground. It is
     * set when the holder is created, so it stays with the holder when rows are recycled.
     */
    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        return new PreferenceGroupAdapter(preferenceScreen) {
            @Override
            public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                PreferenceViewHolder holder = super.onCreateViewHolder(parent, viewType);
                holder.itemView.setBackground(DrawableUtils.defaultSelectableBackground());
                return holder;
            }
        };
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // Ultra entries are indexed only if the subscription is active now; a later change takes
        // effect only when this fragment is created again.
        if (UltraSubscriptions.isUltraActive()) {
            collectPreferences(ResourceIdsThree.preferencesUltra, ultraPreferences);
        }

        // Each call relies on the previous one having emptied the screen; after the last call
        // nothing shows until filterPreferences runs.
        collectPreferences(ResourceIdsThree.preferencesLanguages, languagePreferences);
        collectPreferences(ResourceIdsThree.preferencesLemmy, lemmyPreferences);
        collectPreferences(ResourceIdsThree.preferencesGeneral, generalPreferences);
        collectPreferences(ResourceIdsThree.preferencesExperimental, experimentalPreferences);
        collectPreferences(ResourceIdsThree.preferencesAnimations, animationPreferences);
        collectPreferences(ResourceIdsThree.preferencesTablet, tabletPreferences);
        collectPreferences(ResourceIdsThree.preferencesThemes, themePreferences);

        collectPreferences(ResourceIdsThree.preferencesPostView5, postViewLevel5Preferences);
        collectPreferences(ResourceIdsThree.preferencesPostView4, postViewLevel4Preferences);
        collectPreferences(ResourceIdsThree.preferencesPostView3, postViewLevel3Preferences);
        collectPreferences(ResourceIdsThree.preferencesPostView2, postViewLevel2Preferences);
        collectPreferences(ResourceIdsThree.preferencesPostView1, postViewLevel1Preferences);
        collectPreferences(ResourceIdsThree.preferencesPostView0, postViewLevel0Preferences);

        collectPreferences(ResourceIdsThree.preferencesCommentView, commentViewPreferences);
        collectPreferences(ResourceIdsThree.preferencesMessageView, messageViewPreferences);
        collectPreferences(ResourceIdsThree.preferencesPosts, postsPreferences);
        collectPreferences(ResourceIdsThree.preferencesComments, commentsPreferences);
        collectPreferences(ResourceIdsThree.preferencesMessaging, messagingPreferences);
        collectPreferences(ResourceIdsThree.preferencesMedia, mediaPreferences);
        collectPreferences(ResourceIdsThree.preferencesLinks, linkPreferences);
        collectPreferences(ResourceIdsThree.preferencesHistory, historyPreferences);
        collectPreferences(ResourceIdsThree.preferencesData, dataPreferences);
        collectPreferences(ResourceIdsThree.preferencesFilters, filterPreferences);
        collectPreferences(ResourceIdsThree.preferencesBackup, backupPreferences);
        collectPreferences(ResourceIdsThree.preferencesSecurity, securityPreferences);
        collectPreferences(ResourceIdsThree.preferencesDarkMode, darkModePreferences);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, container, savedInstanceState);

        // Turn off animations
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        recyclerView.setStateListAnimator(null);
        // Transparent so the background of the hosting layout shows through.
        recyclerView.setBackgroundColor(Color.TRANSPARENT);

        MonetColors.disableOverScroll(recyclerView);

        // On each insets dispatch the padding object starts from the view's initial padding, so
        // the additions below do not accumulate.
        ViewUtils.doOnApplyWindowInsets(
                recyclerView,
                new ViewUtils.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets, ViewUtils.RelativePadding padding) {
                        // Adding the bottom system inset lets the last rows scroll clear of the
                        // bottom system bar.
                        padding.bottom += insets.getSystemWindowInsetBottom();

                        final boolean isRtl = ViewCompat.getLayoutDirection(v) == View.LAYOUT_DIRECTION_RTL;

                        // Start and end insets swap sides in right-to-left layouts
                        int startPadding = insets.getSystemWindowInsetLeft();
                        int endPadding = insets.getSystemWindowInsetRight();
                        // Example: a right-to-left layout with left inset 0 and right inset 48
                        // gets 48 added at start and 0 at end.
                        padding.start += (isRtl ? endPadding : startPadding);
                        padding.end += (isRtl ? startPadding : endPadding);

                        padding.applyToView(v);
                        // Insets are returned unconsumed, so other views still receive them.
                        return insets;
                    }
                });

        return recyclerView;
    }
}
