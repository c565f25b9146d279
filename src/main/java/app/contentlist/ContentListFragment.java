/*
 * Shows a list of posts from a cursor that a presenter (ComposeView) delivers, and reports
 * refreshing, errors, offline state and results through a SnackbarHelper built on the
 * swipe-refresh view. newInstance packs an actor and its stored sort and view mode into the
 * arguments. onCreate then attaches a PostsPresenterImpl only when PresenterUtils.isEnabled(), and
 * setPresenter restores the presenter from those arguments. The lifecycle callbacks pass on to the
 * presenter only when one exists, and the presenter answers through PostDetailView methods such as
 * showCursor, onError and showShare. statusBanner is created in onCreateView, so the methods that
 * use it need the view to exist first, and subclasses supply the layout and react to new rows.
 */
package app.contentlist;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;

import app.actor.Actor;
import app.comments2.ComposeView;
import app.comments2.PostsPresenterImpl;
import app.comments2.PresenterUtils;
import app.community.prefs.CommunitySortStore;
import app.community.prefs.CommunityViewStore;
import app.db.entity.Thing;
import app.fragment.BaseFragment;
import app.image.ResourceIdsOne;
import app.image.ViewIds;
import app.presenter.PostDetailView;
import app.ui.common.SnackbarHelper;
import app.ui.common.SnackbarUtils;
import app.util.NetworkUtils;
import app.util2.LogUtils;
import app.video.VideoController;

import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.activities.SwipeActivity;

public abstract class ContentListFragment extends BaseFragment implements PostDetailView, SnackbarHelper.SnackbarActionCallback {


    protected ComposeView presenter;
    protected Cursor cursor;
    SwipeRefreshLayout swipeRefresh;

    protected Bundle savedArgs;


    protected SnackbarHelper statusBanner;

    /**
     * Builds a VerticalPostsFragment whatever subclass calls it. The sort pair stored for the
     * actor is split so that its first value goes under "access" and its second under "sort", and
     * isPlaylist is stored as "toolbar".
     */
    public static ContentListFragment newInstance(Actor actor, boolean isPlaylist) {
        VerticalPostsFragment fragment = new VerticalPostsFragment();
        Bundle args = new Bundle();
        args.putSerializable("actor", actor);

        Pair<String, String> sort = CommunitySortStore.getSort(actor);

        String access = sort.first;
        String order = sort.second;
        int view = CommunityViewStore.getView(actor);
        args.putString("access", access);
        args.putString("sort", order);
        args.putInt("ui_mode", view);
        args.putBoolean("toolbar", isPlaylist);

        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Restores the presenter from the fragment arguments, so arguments must already be set, as
     * newInstance does before the fragment is attached.
     */
    public void setPresenter(ComposeView composeView) {
        presenter = composeView;
        composeView.restoreState(getArguments());
    }

    /**
     * Hides any banner first so stale messages don't sit over the list, then passes the new access
     * and sort to the presenter together with the arguments bundle.
     */
    public void applyFilter(String postAccess, String postSort) {
        statusBanner.dismissSnackbar();
        presenter.saveDraft(getArguments(), postAccess, postSort);

    }

    public void onDefaultUiModeChanged2(int mode) {

    }

    public void onViewInflated(View view) {

    }

    public Snackbar showRetrySnackbar(Runnable retry) {

        // The snackbar is attached to the activity's coordinator layout, not to this fragment's
        // view.
        Snackbar snackbar = SnackbarUtils.makeSnackbar(getCoordinatorLayout(), ResourceIdsOne.retryMessage, 0);
        snackbar.getView().setId(ViewIds.snackbarId);
        snackbar.setAction(ResourceIdsOne.retryLabel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting defers retry until the click handling has returned, rather than running
                // it inside the listener.
                view.post(retry);
            }
        });
        snackbar.show();


        return snackbar;
    }

    @Override
    public void enableSecureWindow() {

        // FLAG_SECURE is set only while the nsfwRecents setting is on; showBlocked clears it under
        // the same condition.
        if(SettingsSingleton.getSettings().nsfwRecents) {
            try {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Exception e) {
                // A detached fragment has no activity, so getActivity() yields null; the exception
                // is logged instead of crashing.
                LogUtils.logException(e);
            }
        }
    }

    // Called whenever a new cursor is loaded
    protected void onCursorLoaded(Cursor cursor) {



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PresenterUtils.isEnabled()) {
            // Without this branch presenter stays null, and methods that use it unchecked, such as
            // onActionClicked, getActor and updateActor, then throw.
            setPresenter(new PostsPresenterImpl(getActivity(), savedInstanceState, this));
        }
    }


    @Override
    public void setVoteState(boolean loading, boolean refreshing) {
        // The spinner shows only while refreshing with no rows; with rows on screen a refresh
        // stays silent.
        statusBanner.setRefreshing(!hasItems() && refreshing);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutRes(), null);
        swipeRefresh = view.findViewById(ViewIds.swipeRefresh);
        onViewInflated(view);

        // Passes this fragment as the action callback, so the banner's action button lands in
        // onActionClicked.
        statusBanner = new SnackbarHelper(getActivity(), swipeRefresh, this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // onDestroy can run after onCreate without any view, so both the banner and the presenter
        // may be null here.
        if(statusBanner != null) {
            statusBanner.dismissIfShowing();

        }

        if (presenter != null) {
            presenter.onDestroy();
        }


    }

    @Override
    public void showMedia(Actor actor) {
        if (getActivity() instanceof VideoController) {
            ((VideoController) getActivity()).setSource(actor);
        }
    }

    @Override
    public void showLink(Actor actor) {
        // Writes into the same arguments bundle that setPresenter and updateActor hand to the
        // presenter.
        getArguments().putSerializable("actor", actor);
    }



    @Override
    public void showSave() {
        statusBanner.showShortMessage("CommentList opened in the background");
    }

    @Override
    public void onPause() {
        if (presenter != null) {
            presenter.onPause();
        }
        super.onPause();
    }

    @Override
    public boolean isSaved() {
        // Reports whether any banner is on screen.
        return statusBanner.isSnackbarShowing();
    }

    @Override
    public void onActionClicked() {
        presenter.reload();

    }

    @Override
    public void showAuthor(Thing thing) {
        // The "Undo" action hands the same thing back to presenter.pinMessage.
        Snackbar snackbar = SnackbarUtils.makeSnackbar(getCoordinatorLayout(), ResourceIdsOne.deletedMessage, 0);
        snackbar.getView().setId(ViewIds.snackbarId);

        snackbar.setAction("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.pinMessage(thing);
            }
        });
        snackbar.show();

    }


    @Override
    public void onError(VolleyError error) {
        statusBanner.showVolleyError(error);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void showCursor(Cursor cursor) {
        // hasItems and getCursor read this field; a null cursor clears the list, which is how
        // resetContent works.
        this.cursor = cursor;
        onCursorLoaded(cursor);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (presenter != null) {
            // Presenter state goes into outState before the superclass writes its own.
            presenter.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.release();
        }
    }


    @Override
    public void showShare() {
        LogUtils.logDebug("Showing the offline notification: " + statusBanner.isSnackbarShowing());
        // Only one banner at a time: if any message is already showing, the offline notice is
        // skipped. Its action calls refresh, unlike onActionClicked, which calls reload.
        if (!statusBanner.isSnackbarShowing()) {
            statusBanner.showMessageWithCallback(ResourceIdsOne.offlineMessage, ResourceIdsOne.offlineRetryLabel, new SnackbarHelper.SnackbarActionCallback() {
                @Override
                public void onActionClicked() {
                    presenter.refresh();
                }
            });
        }
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onStop();

    }


    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (presenter != null) {
            hideReport();
            // A fresh creation (null bundle) with a network asks for live data; a restored view or
            // no network takes the path logged as loading the cursor.
            if (bundle == null && NetworkUtils.isConnectedToNetwork(getActivity())) {
                LogUtils.logDebug("Requesting live");
                presenter.setSendEnabled(true);
            } else {
                LogUtils.logDebug("Loading cursor");

                presenter.clearSelection();
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle outState) {
        super.onViewStateRestored(outState);
        // Null on a fresh creation, the restored bundle otherwise.
        savedArgs = outState;
    }

    @Override
    public void showReport() {
        statusBanner.showMessageWithText(ResourceIdsOne.errorMessage, ResourceIdsOne.errorDetail);
    }

    @Override
    public void showHidden() {
        statusBanner.showMessage(ResourceIdsOne.hiddenMessage);
    }

    public String getListingType() {
        // Listing type, sort order, ui mode and actor are all read from the presenter, so they
        // need one to exist.
        return presenter.getRecipients();
    }


    @Override
    public void hideReport() {

    }

    public Actor getActor() {
        return presenter.getComposeData();
    }

    @Override
    public void showBlocked() {

        if(SettingsSingleton.getSettings().nsfwRecents) {
            try {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public void hideBlocked() {

    }



    /**
     * Subclasses must override this, because onCreateView inflates whatever it returns.
     */
    public int getLayoutRes() {
        throw new RuntimeException("You should overrride this");
    }

    @Override
    public void onResult(String resultString) {
        statusBanner.showTextMessage(resultString);
    }

    protected CoordinatorLayout getCoordinatorLayout() {
        // findViewById returns null when the activity layout has no such view, and the snackbars
        // then have no parent.
        return getActivity().findViewById(ViewIds.coordinatorLayout);
    }

    /**
     * A user gives 1 (ChipWrapper's user-section chips) and anything else gives 0. The first
     * check already takes every user, so 3, for which ChipWrapper has no chips yet, is not returned.
     */
    public int getViewMode() {
        if (getActor().isUser()) {
            return 1;
        } else if (getActor().isUser()) {
            return 3;
        } else {
            return 0;
        }
    }

    public String getSortOrder() {
        return presenter.getDraftText();
    }

    public int getUiMode() {
        return presenter.getAttachmentCount();
    }

    public boolean hasItems() {
        // A missing cursor counts as empty, so hasItems is false before the first showCursor.
        if (cursor == null) return false;
        else return cursor.getCount() > 0;
    }

    public boolean isCursorEmpty() {
        return !hasItems();
    }

    /**
     * Drops the shown rows before the presenter is reset, so nothing binds a closed cursor.
     */
    public void resetContent() {
        showCursor(null);
    }

    @Override
    public void onProgress(int progress) {
        statusBanner.showMessage(progress);
    }


    public void updateActor(Actor actor) {
        statusBanner.dismissSnackbar();
        Pair<String, String> sort = CommunitySortStore.getSort(actor);

        String access = sort.first;
        String order = sort.second;
        int uiMode = CommunityViewStore.getView(actor);
        // Inside SwipeActivity the stored view is ignored and mode 8 is forced.
        if (getActivity() instanceof SwipeActivity) {
            uiMode = 8;
        }
        // The list is rebuilt only when the mode changes. For example, stored mode 2 against
        // presenter mode 2 goes straight to openCompose, but in SwipeActivity 8 against 2 first
        // clears the rows, resets the presenter and notifies subclasses.
        if (presenter.getAttachmentCount() != uiMode) {
            resetContent();


            presenter.reset();
            onDefaultUiModeChanged2(uiMode);
            presenter.openCompose(getArguments(), actor, access, order);
        } else {
            presenter.openCompose(getArguments(), actor, access, order);
        }
    }

}
