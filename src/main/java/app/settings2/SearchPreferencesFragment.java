/*
 * Screen that hosts settings search. It inflates a layout with a search field, a toolbar and a
 * preference container, and puts a SearchablePreferenceFragment into that container on first
 * creation. On every edit it forwards the full text of the field to that child's
 * filterPreferences, and the keyboard opens as soon as the view exists. In tablet mode the
 * navigation button opens the general settings page; otherwise it closes the activity.
 */
package app.settings2;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.fragments2.ToolbarFragment;

import app.image.AppResourceIdsM;
import app.image.IntegerRes;
import app.image.ViewIds;

import app.ui.common.TabletUtils;

import io.sellalio.lemmy_sync.ui.activities.PreferencesActivity;
import io.sellalio.lemmy_sync.ui.views.core.MaterialYouToolbar;
import io.sellalio.lemmy_sync.ui.views.transparent_status.CustomCoordinatorLayout;

public class SearchPreferencesFragment extends ToolbarFragment {

    /**
     * Views are cached in onCreateView; onViewCreated relies on them being set there first.
     */
    CustomCoordinatorLayout coordinatorLayout;
    MaterialYouToolbar toolbar3;

    EditText searchInput;

    public static SearchPreferencesFragment newInstance() {
        return new SearchPreferencesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(getLayoutId(),
                container, false);

        coordinatorLayout = fragmentView.findViewById(ViewIds.coordinatorLayout);

        searchInput = fragmentView.findViewById(ViewIds.searchInput);
        toolbar3 = fragmentView.findViewById(ViewIds.toolbar);

        return fragmentView;
    }

    public int getLayoutId() {
        return AppResourceIdsM.searchPreferencesLayout;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Runs only on first creation. After recreation the fragment manager restores the child
        // itself, and replacing it again would discard it and its state.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(ViewIds.preferenceContainer, SearchablePreferenceFragment.newInstance())
                    .commit();
        }

        // The size is in dp, so the field ignores the user's font scale.
        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The child is looked up on every edit instead of being kept in a field, so a
                // restored child is found too. Nothing happens if the container holds another
                // fragment or none.
                Fragment fragment = getChildFragmentManager().findFragmentById(ViewIds.preferenceContainer);
                if (fragment instanceof SearchablePreferenceFragment) {
                    SearchablePreferenceFragment searchableFragment = (SearchablePreferenceFragment) fragment;
                    // The whole current text is sent each time, so every keystroke rebuilds the
                    // result list from scratch.
                    searchableFragment.filterPreferences(searchInput.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Open keyboard
        searchInput.requestFocus();
        // Focus is requested first because showSoftInput acts on the focused view; SHOW_IMPLICIT
        // marks it as not directly requested by the user.
        InputMethodManager service = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        service.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);

        // Tablet mode decides both the styling and where the navigation button leads.
        if (TabletUtils.isTabletModeActive()) {
            toolbar3.setAccentColors();
            coordinatorLayout.enableDarkTheme();

            toolbar3.setNavigationOnClickListener(v -> onSettingsClicked(v));
        }
        else {
            toolbar3.setNavigationOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View v) {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    /**
     * Assumes the host is a PreferencesActivity; any other activity throws ClassCastException
     * here.
     */
    private void onSettingsClicked(View v) {
        ((PreferencesActivity) getActivity()).openPreference(getResources().getInteger(IntegerRes.modeGeneral));
    }


    /**
     * Forwards a theme change to the child list, and does nothing before the child has been added.
     */
    public void refreshDarkMode() {
        Fragment fragment = getChildFragmentManager().findFragmentById(ViewIds.preferenceContainer);
        if (fragment instanceof SearchablePreferenceFragment) {
            SearchablePreferenceFragment searchablePreferenceFragment = (SearchablePreferenceFragment) fragment;
            searchablePreferenceFragment.onDarkModeChanged();
        }
    }
}
