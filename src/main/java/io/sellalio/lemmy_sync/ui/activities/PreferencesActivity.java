package io.sellalio.lemmy_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.image.IntegerRes;
import app.image.AppResourceIdsM;
import app.image.ResourceIdsOne;
import app.image.ViewIds;

import app.settings2.PreferencesHostFragment;
import app.settings2.SearchPreferencesFragment;

import app.ui.common.MonetColors;
import app.ui.common.TabletUtils;
import app.ui.common.ToastUtils;

import app.util2.LogUtils;

/**
 * Shows the preferences section given by the int extra "mode", optionally
 * highlighting the preference given by the "highlight" extra. On tablets the
 * main list and the selected section are shown side by side.
 */
public class PreferencesActivity extends BaseMaterialDragActivity {
    /**
     * Used by openSearch in tablet mode: shows a fresh search fragment in the detail pane and
     * passes null as the main list's highlight.
     */
    private void showDefaultFragment() {
        Fragment fragment = SearchPreferencesFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(ViewIds.detailContainer, fragment).commit();

        Fragment searchFragment = getSupportFragmentManager().findFragmentById(ViewIds.mainContainer);
        if (searchFragment instanceof PreferencesHostFragment) {
            ((PreferencesHostFragment) searchFragment).highlightPreference(null);
        }
    }

    @Override protected int getNavigationBarColorFor(boolean inDarkMode) {
        return MonetColors.getSubtleColor();
    }

    @Override protected void applyAllThemes() {
        super.applyAllThemes();

        // Both panes are checked; where a container holds no fragment, findFragmentById returns
        // null and the instanceof test skips it.
        Fragment frag = getSupportFragmentManager().findFragmentById(ViewIds.mainContainer);

        if (frag instanceof PreferencesHostFragment)
            ((PreferencesHostFragment) frag).resetPreferences();

        Fragment detailFrag = getSupportFragmentManager().findFragmentById(ViewIds.detailContainer);

        if (detailFrag instanceof PreferencesHostFragment)
            ((PreferencesHostFragment) detailFrag).resetPreferences();
    }

    public void openPreference(int modeNumber) {
        openPreferenceWithHighlight(modeNumber, null);
    }

    public void openPreferenceWithHighlight(int modeNumber, String highlightId) {
        // In tablet mode the section replaces the detail pane and the main list highlights the
        // entry whose id is the mode number as text, e.g. mode 3 highlights "3". Otherwise a new
        // PreferencesActivity is started, and its onCreate reads these extras back.
        if (TabletUtils.isTabletModeActive()) {
            // Hide the keyboard, then show the section in the detail pane
            try {
                // A failure here is only logged, so the section still opens.
                InputMethodManager imm = (InputMethodManager) getContextSelf().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            } catch (Exception e) {
                LogUtils.logException(e);
            }

            Fragment fragment = PreferencesHostFragment.newInstance(modeNumber, highlightId);
            getSupportFragmentManager().beginTransaction().replace(ViewIds.detailContainer, fragment).commit();

            // Highlight the preference in the main
            Fragment mainFrag = getSupportFragmentManager().findFragmentById(ViewIds.mainContainer);
            if (mainFrag instanceof PreferencesHostFragment) {
                ((PreferencesHostFragment) mainFrag).highlightPreference(Integer.toString(modeNumber));
            }
        } else {
            // Open the section in a new activity
            Intent intent = new Intent(getContextSelf(), PreferencesActivity.class);
            intent.putExtra("mode", modeNumber);
            intent.putExtra("highlight", highlightId);
            startActivity(intent);
        }
    }

    public void openSearch() {
        if (TabletUtils.isTabletModeActive()) {
            // Show the default fragment
            showDefaultFragment();
        } else {
            // Open the search activity
            getContextSelf().startActivity(
                    new Intent(getContextSelf(), PreferencesSearchActivity.class));
        }
    }

    @Override public boolean isVisibleToUser() {
        return false;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int mode = getIntent().getIntExtra("mode", getResources().getInteger(IntegerRes.defaultMode));
        String highlightId = getIntent().getStringExtra("highlight");

        try {
            Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                String uriString = intent.getData().toString();
                uriString = uriString.replace("sync-settings://", "");
                mode = Integer.parseInt(uriString.split("-")[0]);
                highlightId = uriString.split("-")[1];
            }
        } catch (Exception e) {
            ToastUtils.showToast(ResourceIdsOne.parseErrorMsg);
        }

        // Only add fragments on the first creation
        if (savedInstanceState == null) {
            // In tablet mode the main list is always the defaultMode list. Its highlight is the
            // defaultSection number when the default mode was requested, and the requested mode
            // number otherwise; openPreference then loads that same section into the detail pane.
            if (TabletUtils.isTabletModeActive()) {
                if (mode == getResources().getInteger(IntegerRes.defaultMode)) {
                    highlightId = Integer.toString(getResources().getInteger(IntegerRes.defaultSection));

                    // Add the main list
                    Fragment mainFrag = PreferencesHostFragment.newInstance(
                            getResources().getInteger(IntegerRes.defaultMode), highlightId);
                    getSupportFragmentManager().beginTransaction().add(ViewIds.mainContainer, mainFrag).commit();

                    // Open the default section in the detail container
                    openPreference(getResources().getInteger(IntegerRes.defaultSection));
                } else {
                    highlightId = Integer.toString(mode);

                    // Add the main list with the requested section highlighted
                    Fragment mainFrag = PreferencesHostFragment.newInstance(
                            getResources().getInteger(IntegerRes.defaultMode), highlightId);
                    getSupportFragmentManager().beginTransaction().add(ViewIds.mainContainer, mainFrag).commit();

                    // With tablet mode active, openPreference replaces the detail pane here rather
                    // than starting another activity.
                    openPreference(mode);
                }
            } else {
                // For the inputMode section the window is not resized when the soft keyboard
                // appears.
                if (mode == getResources().getInteger(IntegerRes.inputMode)) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }

                // Open the specific mode requested
                Fragment fragment = PreferencesHostFragment.newInstance(mode, highlightId);
                getSupportFragmentManager().beginTransaction().add(ViewIds.mainContainer, fragment).commit();
            }
        }
    }

    @Override public int count() {
        // Uses the same tablet-mode check that decides fragment placement in onCreate and the open
        // methods.
        if (TabletUtils.isTabletModeActive())
            // Return wider layout for tablets
            return AppResourceIdsM.activityPreferencesTablet;

        return AppResourceIdsM.activityPreferences;
    }
}
