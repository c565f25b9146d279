/*
 * Hosts a single SearchPreferencesFragment in mainContainer. It is added only on first creation,
 * so a recreated activity keeps the restored fragment, and its dark mode is refreshed whenever
 * themes are reapplied.
 */
package io.sellalio.lemmy_sync.ui.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.util.FragmentUtils;

import app.image.AppResourceIdsM;
import app.image.ViewIds;

import app.settings2.SearchPreferencesFragment;

public class PreferencesSearchActivity extends BaseMaterialDragActivity {

    @Override protected void applyAllThemes() {
        super.applyAllThemes();

        // Update the search fragment, if one is loaded
        Fragment frag = getSupportFragmentManager().findFragmentById(ViewIds.mainContainer);

        if (frag instanceof SearchPreferencesFragment)
            ((SearchPreferencesFragment) frag).refreshDarkMode();
    }

    // Container that holds the search fragment
    public int getContainerId() {
        // onCreate adds into this id while applyAllThemes looks up mainContainer directly, so the
        // two must name the same container.
        return ViewIds.mainContainer;
    }

    @Override public boolean isVisibleToUser() {
        return false;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null)
            FragmentUtils.replaceFragment(this, SearchPreferencesFragment.newInstance(), getContainerId());
    }

    @Override public int count() {
        return AppResourceIdsM.activityPreferencesSearch;
    }
}
