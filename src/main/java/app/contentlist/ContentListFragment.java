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

/**
 * Base list fragment that forwards lifecycle callbacks to an optional presenter. Lifecycle methods
 * check presenter for null; the other presenter calls expect it to be set.
 */
public abstract class ContentListFragment extends BaseFragment implements PostDetailView, SnackbarHelper.SnackbarActionCallback {


    protected ComposeView presenter;
    protected Cursor cursor;
    SwipeRefreshLayout swipeRefresh;

    protected Bundle savedArgs;


    protected SnackbarHelper statusBanner;

    /**
     * This always builds a VerticalPostsFragment. The sort pair's first value is stored as
     * "access" and its second as "sort". The isPlaylist flag is stored under "toolbar".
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

        fragment.U2(args);
        return fragment;
    }


    public void setPresenter(ComposeView composeView) {
        presenter = composeView;
        composeView.attachArguments(A0());
    }

    public void applyFilter(String postAccess, String postSort) {
        statusBanner.dismissSnackbar();
        presenter.saveDraft(A0(), postAccess, postSort);

    }

    public void onUiModeChanged2(int mode) {

    }

    public void onViewInflated(View view) {

    }

    public Snackbar showRetrySnackbar(Runnable retry) {

        Snackbar snackbar = SnackbarUtils.makeSnackbar(getCoordinatorLayout(), ResourceIdsOne.retryMessage, 0);
        snackbar.K().setId(ViewIds.snackbarId);
        snackbar.u0(ResourceIdsOne.retryLabel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posting runs the retry on a later pass of the UI thread rather than inside the
                // click callback.
                view.post(retry);
            }
        });
        snackbar.c0();


        return snackbar;
    }

    @Override
    public void enableSecureWindow() {

        // FLAG_SECURE keeps window contents out of screenshots and the recents thumbnail. It is
        // set only when nsfwRecents is on, and any failure is logged and ignored.
        if(SettingsSingleton.getSettings().nsfwRecents) {
            try {
                v0().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    // Called whenever a new cursor is loaded
    protected void onCursorLoaded(Cursor cursor) {



    }

    @Override
    public void J1(Bundle savedInstanceState) {
        super.J1(savedInstanceState);
        if (PresenterUtils.isEnabled()) {
            setPresenter(new PostsPresenterImpl(v0(), savedInstanceState, this));
        }
    }


    @Override
    public void setVoteState(boolean loading, boolean refreshing) {
        // The refresh indicator shows only while there are no items. With rows on screen the list
        // itself stays visible.
        statusBanner.setRefreshing(!hasItems() && refreshing);
    }

    @Override
    public View N1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the root element's layout parameters are not applied.
        View view = inflater.inflate(getLayoutRes(), null);
        swipeRefresh = view.findViewById(ViewIds.swipeRefresh);
        onViewInflated(view);

        // statusBanner exists only after the view is created. Methods that use it assume the view
        // is already there.
        statusBanner = new SnackbarHelper(v0(), swipeRefresh, this);

        return view;
    }

    @Override
    public void O1() {
        super.O1();

        // Either field may never have been set, so both are checked.
        if(statusBanner != null) {
            statusBanner.dismissIfShowing();

        }

        if (presenter != null) {
            presenter.onDestroy();
        }


    }

    @Override
    public void showMedia(Actor actor) {
        if (v0() instanceof VideoController) {
            ((VideoController) v0()).setSource(actor);
        }
    }

    @Override
    public void showLink(Actor actor) {
        A0().putSerializable("actor", actor);
    }



    @Override
    public void showSave() {
        statusBanner.showShortMessage("CommentList opened in the background");
    }

    @Override
    public void Z1() {
        if (presenter != null) {
            presenter.onPause();
        }
        super.Z1();
    }

    @Override
    public boolean isSaved() {
        return statusBanner.isSnackbarShowing();
    }

    @Override
    public void onActionClicked() {
        presenter.retry();

    }

    @Override
    public void showAuthor(Thing thing) {
        Snackbar snackbar = SnackbarUtils.makeSnackbar(getCoordinatorLayout(), ResourceIdsOne.deletedMessage, 0);
        snackbar.K().setId(ViewIds.snackbarId);

        snackbar.v0("Undo", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.undo(thing);
            }
        });
        snackbar.c0();

    }


    @Override
    public void onError(VolleyError error) {
        statusBanner.showVolleyError(error);
    }

    @Override
    public void e2() {
        super.e2();


    }

    @Override
    public void showCursor(Cursor cursor) {
        // The cursor is stored before the hook, so getCursor and hasItems already see the new data
        // inside it.
        this.cursor = cursor;
        onCursorLoaded(cursor);
    }

    @Override
    public void f2(Bundle outState) {

        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
        super.f2(outState);
    }

    @Override
    public void g2() {
        super.g2();
        if (presenter != null) {
            presenter.onStart();
        }
    }


    @Override
    public void showShare() {
        LogUtils.logDebug("Showing the offline notification: " + statusBanner.isSnackbarShowing());
        // The offline banner is skipped if any snackbar is already showing. Its action asks the
        // presenter to reconnect.
        if (!statusBanner.isSnackbarShowing()) {
            statusBanner.showMessageWithCallback(ResourceIdsOne.offlineMessage, ResourceIdsOne.offlineRetryLabel, new SnackbarHelper.SnackbarActionCallback() {
                @Override
                public void onActionClicked() {
                    presenter.reconnect();
                }
            });
        }
    }

    @Override
    public void h2() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.h2();

    }


    @Override
    public void i2(View view, Bundle bundle) {
        super.i2(view, bundle);
        if (presenter != null) {
            hideReport();
            // Live data is requested only on a fresh start with a connection. A restored state, or
            // no network, falls back to the stored cursor.
            if (bundle == null && NetworkUtils.isConnected(v0())) {
                LogUtils.logDebug("Requesting live");
                presenter.requestLive(true);
            } else {
                LogUtils.logDebug("Loading cursor");

                presenter.loadCursor();
            }
        }
    }

    @Override
    public void j2(Bundle outState) {
        super.j2(outState);
        // The same outState bundle object is kept, not a copy made here.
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
        return presenter.getListingType();
    }


    @Override
    public void hideReport() {

    }

    public Actor getActor() {
        return presenter.getActor();
    }

    @Override
    public void showBlocked() {

        // This clears the flag under the same setting, so it only undoes what enableSecureWindow
        // set.
        if(SettingsSingleton.getSettings().nsfwRecents) {
            try {
                v0().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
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
     * Subclasses must override this, because N1 inflates whatever it returns.
     */
    public int getLayoutRes() {
        throw new RuntimeException("You should overrride this");
    }

    @Override
    public void onResult(String resultString) {
        statusBanner.showTextMessage(resultString);
    }

    protected CoordinatorLayout getCoordinatorLayout() {
        return v0().findViewById(ViewIds.coordinatorLayout);
    }

    /**
     * A directory gives 1, a user gives 3, and anything else gives 0. Directory is checked first,
     * so it wins if both apply.
     */
    public int getViewMode() {
        if (getActor().isDirectory()) {
            return 1;
        } else if (getActor().isUser()) {
            return 3;
        } else {
            return 0;
        }
    }

    public String getSortOrder() {
        return presenter.getSortOrder();
    }

    public int getUiMode() {
        return presenter.getUiMode();
    }

    public boolean hasItems() {
        // No cursor yet counts as empty.
        if (cursor == null) return false;
        else return cursor.getCount() > 0;
    }

    @Override
    public void onProgress(int progress) {
        statusBanner.showMessage(progress);
    }


    /**
     * In a SwipeActivity the ui mode is forced to 8, whatever is stored for the actor. On a mode
     * change the content and presenter are reset first, and the subclass is told, before the new
     * actor opens. With the same mode it opens directly.
     */
    public void updateActor(Actor actor) {
        statusBanner.dismissSnackbar();
        Pair<String, String> sort = CommunitySortStore.getSort(actor);

        String access = sort.first;
        String order = sort.second;
        int uiMode = CommunityViewStore.getView(actor);
        if (v0() instanceof SwipeActivity) {
            uiMode = 8;
        }
        if (presenter.getUiMode() != uiMode) {
            resetContent();


            presenter.reset();
            onUiModeChanged2(uiMode);
            presenter.openCompose(A0(), actor, access, order);
        } else {
            presenter.openCompose(A0(), actor, access, order);
        }
    }

}
