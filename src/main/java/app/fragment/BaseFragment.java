package app.fragment;

import android.os.Bundle;

/**
 * Base of the content lists. Turns the fragment lifecycle into view hooks that the lists
 * override: start, stop, resume, visibility, and the saved state of their views.
 */
public abstract class BaseFragment extends app.fragments2.BaseFragment {

    /**
     * A hidden fragment shows cached content and must not touch views it shares with the
     * visible one, such as the app bar.
     */
    public boolean isCachedState() {
        return isHidden();
    }

    /**
     * The arguments bundle, where the list's actor, sort and ui mode are kept across recreation.
     */
    public Bundle getSavedArgs() {
        return getArguments();
    }

    /** Reloads the content from the network. */
    public void refreshData() {
    }

    /** Pull to refresh on lists that listen to their SwipeRefreshLayout. */
    public void onRefresh() {
        refreshData();
    }

    public void onStartView() {
    }

    public void onStopView() {
    }

    public void onResumeView() {
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    public void onSaveState(Bundle outState) {
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartView();
    }

    @Override
    public void onStop() {
        onStopView();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The one override of this hook (VerticalPostsFragment) releases the list's ads, adapter
        // and player: a teardown step, so it runs here and not on every resume.
        onResumeView();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view hooks read their views, which are gone once the view is destroyed.
        if (getView() != null) {
            onSaveState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        onRestoreState(savedInstanceState);
    }
}
