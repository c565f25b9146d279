/*
 * Search sheet with a search box on top and a results list below it, acting as the view for a
 * CommentsPresenterImpl. Each text change goes to the presenter as its subject, and results come
 * back as cursors through swapCursor; most other view callbacks are empty. The presenter restores
 * its state from the launch arguments that createArgs builds from a post. The sheet opens
 * expanded, shows the keyboard when fully expanded, hides it on drag or list scroll, and closes
 * when a TargetHolder event arrives on the bus.
 */
package app.summary;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comments2.CommentsPresenterImpl;
import app.comments2.MessagingView;
import app.adapters.CommentAdapter;
import app.db.entity.Thing;
import com.squareup.otto.Subscribe;
import app.image.AppResourceIdsM;
import app.image.ViewIds;
import app.presenter.PostListView;
import app.model2.TargetHolder;
import app.ui.holders.SpacerAdapter;
import app.util.DensityUtils;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.sellalio.lemmy_sync.ui.views.monet.MonetSearchBoxView;

public class SearchFragment2 extends BaseSheetFragment implements PostListView {

  /**
   * Created in onViewCreated. notifyChanged and swapCursor use it without a null check, so they
   * assume the view already exists.
   */
  private CommentAdapter searchAdapter;

  private RecyclerView recyclerView;

  private MonetSearchBoxView searchBox;

  /**
   * Puts a spacer in front of the results so the first result sits below the search box.
   */
  private ConcatAdapter adapter;


  /**
   * Set only through setPresenter, which also restores its state from the arguments.
   */
  private MessagingView presenter;

  @Override
  public void onResult(String json) {

  }

  /**
   * Delivered by the event bus only between the base class's register call in onStart and unregister
   * call in onStop.
   */
  @Subscribe
  public void onSearchCommentSelected(TargetHolder holder ) {
    dismissAllowingStateLoss();
  }

  @Override
  public void setRefreshing( boolean refreshing ) {

  }

  @Override
  public void setPosition( int position ) {

  }

  @Override
  public void showProgress() {

  }

  @Override
  public void hideProgress() {

  }

  @Override
  public void showSearch() {

  }

  @Override
  public void showMenu() {

  }

  @Override
  public void showDivider() {

  }

  @Override
  public void hideDivider() {

  }

  @Override
  public void notifyChanged() {
    searchAdapter.notifyDataSetChanged();
  }

  @Override
  public void swapCursor( Cursor cursor ) {
    searchAdapter.swapCursor(cursor);
  }

  @Override
  public void prepareCollapseAnimation() {

  }

  @Override
  public void showRetry() {

  }

  @Override
  public void showNoComments() {

  }

  @Override
  public void reloadComments() {

  }

  @Override
  public void showLoading() {

  }

  @Override
  public void hideLoading() {

  }

  @Override
  public void clearItems() {

  }

  @Override
  public void onError( VolleyError error ) {

  }

  @Override
  public void onProgress( int progress ) {

  }

  @Override
  public int getLayoutResId() {
    return AppResourceIdsM.search2;
  }

  @Override
  public void collapseParentComment( Thing post) {

  }

  @Override
  public boolean shouldExpandOnShow() {
    return true;
  }

  /**
   * Returning true makes SheetLauncher.show refuse a null bundle. validateArguments is emptied
   * because the base version would throw whenever this returns true.
   */
  @Override
  public boolean requiresArguments() {
    return true;
  }

  @Override
  public void validateArguments() {

  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.recyclerView = (RecyclerView) view.findViewById(ViewIds.search_results);
    this.searchBox = (MonetSearchBoxView) view.findViewById(ViewIds.search_box);

    // The presenter is created before the adapter because CommentAdapter takes it.
    setPresenter(new CommentsPresenterImpl(
       getActivity(), savedInstanceState, this
    ));

    // The spacer height is the box's measured height plus 40 dp. For example, a 150 px box where
    // dpToPx(40) yields 120 gives 270 px.
    searchBox.measure(-1, -2);

    // the list starts below the search box
    int height = searchBox.getMeasuredHeight();
    int pixelHeight = height + DensityUtils.dpToPx(40);

    this.searchAdapter = new CommentAdapter(getActivity(), getPresenter());

    // Isolated stable ids and view types keep the spacer's ids and view types from colliding with
    // the comment adapter's.
    ConcatAdapter.Config config =
        new ConcatAdapter.Config.Builder()
     .setStableIdMode(
         ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
         .setIsolateViewTypes(true)
         .build();
    this.adapter = new ConcatAdapter(
        config,
        new SpacerAdapter(pixelHeight),
        searchAdapter
    );

    recyclerView.setAdapter(adapter);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    // Keeps up to 20 off-screen rows ready before they go to the shared recycled pool.
    recyclerView.setItemViewCacheSize(20);

    // Any scroll-state change, including settling, hides the keyboard.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        hideKeyboard();
      }
    });

    // This goes to the presenter, not to this fragment's empty setRefreshing override.
    getPresenter().setRefreshing(true);

    searchBox.addTextWatcher(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged( CharSequence charSequence, int i, int i1, int i2) {
        // Each keystroke sends the full current text to the presenter as the new subject.
        presenterOf(SearchFragment2.this).setSubject(charSequence.toString());
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });


  }

  @Override
  public void refreshAdapter() {

  }

  /**
   * The base call first records the state and dismisses on hidden. Expanded then shows the
   * keyboard, and dragging hides it.
   */
  @Override
  public void onStateChanged( View bottomSheet, int newState) {
    super.onStateChanged(bottomSheet, newState);
    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
      hideKeyboard();
    } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
      searchBox.showKeyboard();
    }
  }

  public MessagingView getPresenter() {
    return presenter;
  }

  @Override
  public void hideKeyboard() {
    super.hideKeyboard();
  }

  public void setPresenter(MessagingView messagingPresenter) {
    this.presenter = messagingPresenter;
    messagingPresenter.restoreState(this.getArguments());
  }

  @Override
  public void saveCommentState(Parcelable state) {

  }

  /**
   * Builds the bundle this sheet needs. Pass it to SheetLauncher.show, because requiresArguments
   * makes a null bundle fail.
   */
  public static
  Bundle createArgs(Thing post) {
    return CommentsPresenterImpl.createSearchArgs(post);
  }

  static
  MessagingView presenterOf( SearchFragment2 fragment) {
    return fragment.presenter;
  }
}
