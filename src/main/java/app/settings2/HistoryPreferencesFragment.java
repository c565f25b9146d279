/*
 * Builds the history settings screen, where each row clears one or more stores: recently viewed
 * posts, visited history, drafts and the top subreddit list. Each clear runs at click time on the
 * clicking thread and is followed by the same "cleared" toast. Changing the history recording
 * switch, on or off, also clears visited history. The click listeners return false, so each
 * preference's default click handling still runs.
 */
package app.settings2;

import android.os.Bundle;

import androidx.preference.Preference;

import app.drafts.DraftManager;
import app.image.ResourceIdsOne;
import app.image.ResourceIdsThree;
import app.lists.TopSubredditHelper;
import app.ui.common.ToastUtils;
import app.util.RecentlyViewedPosts;
import app.util.VisitedHistory;

public class HistoryPreferencesFragment extends BasePreferencesFragment {

    public static HistoryPreferencesFragment newInstance(String key) {
        Bundle arguments = new Bundle();
        arguments.putString(BasePreferencesFragment.HIGHLIGHT_KEY, key);
        HistoryPreferencesFragment fragment = new HistoryPreferencesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // The row keys used below must all exist in this resource, or findPreference returns null
        // and the listener setup throws.
        addPreferencesFromResource(ResourceIdsThree.historyPreferencesRes);

        findPreference("history_all").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The all row runs every clear that the single rows offer, then shows one toast.
                RecentlyViewedPosts.clear();
                VisitedHistory.clearHistory();
                DraftManager.clearDrafts();
                TopSubredditHelper.clearTopSubreddits();
                VisitedHistory.clearHistory();
                ToastUtils.showToast(ResourceIdsOne.clearedRes);
                return false;
            }
        });

        findPreference("history_recents_clear").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                RecentlyViewedPosts.clear();
                ToastUtils.showToast(ResourceIdsOne.clearedRes);
                return false;
            }
        });

        findPreference("history_subs_clear").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                VisitedHistory.clearHistory();
                ToastUtils.showToast(ResourceIdsOne.clearedRes);
                return false;
            }
        });

        findPreference("drafts_clear").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                DraftManager.clearDrafts();
                ToastUtils.showToast(ResourceIdsOne.clearedRes);
                return false;
            }
        });

        findPreference("search_clear").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The search row makes the same VisitedHistory.clearHistory call as the
                // subscriptions row.
                VisitedHistory.clearHistory();
                ToastUtils.showToast(ResourceIdsOne.clearedRes);
                return false;
            }
        });

        findPreference("record_history").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Runs on every change to the switch, in either direction, before the new value is
                // stored; returning true lets it be saved.
                VisitedHistory.clearHistory();
                return true;
            }
        });
    }
}
