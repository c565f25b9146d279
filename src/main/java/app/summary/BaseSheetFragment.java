/*
 * Shared base for the app's bottom sheets. It reads launch arguments into fields in onCreate,
 * inflates the subclass layout from getLayoutResId, and adjusts margins and padding in
 * onViewCreated. When the dialog is shown, a listener builds the rounded background and sets the
 * width for large screens. For the non-embedded style, that listener also creates the behavior and
 * calls onSheetReady. Subclasses steer all of this through boolean hooks such as
 * usesEmbeddedStyle, shouldExpandOnShow and requiresArguments, and the fragment is on the event
 * bus only between onStart and onStop.
 */
package app.summary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.actor.Actor;
import app.db.entity.Thing;
import app.image.ResourceIdsTwo;
import app.image.ViewIds;
import app.model2.SheetCreatedEvent;
import app.support.DefaultInstanceHolder;
import app.ui.common.MonetColors;
import app.ui.common.TabletLayoutHelper;
import app.ui.common.TabletUtils;
import app.util.DensityUtils;
import app.util.NightModeHelper;
import app.util.PaddingUtils;
import app.util.ScreenUtils;
import app.util.DisplayUtils;
import app.util2.ColorUtils;
import app.util2.LogUtils;
import app.events.ExoplayerStopEvent;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.sellalio.lemmy_sync.ui.activities.BaseActivity;

public
abstract class BaseSheetFragment
    extends BottomSheetDialogFragment
{
  /**
   * These six argument fields are filled in onCreate from the launch bundle, each only if its key
   * is present, and otherwise stay null.
   */
  private String postId;
  private String url;
  private Actor actor;
  private String subreddit;
  private String user;
  private Thing post;
  /**
   * Created in the show listener only for the non-embedded style, so it is null for embedded
   * sheets and before the dialog shows; expand and isExpanded check for that.
   */
  protected BottomSheetBehavior behavior;
  /**
   * Set in onCreate when the host's last touch fell above the bottom edge of the top bar, and
   * never cleared here.
   */
  protected boolean isOverlapped;
  /**
   * Set by onCancel, as dismissed is by onDismiss; isShowingDialog reads both.
   */
  private boolean cancelled;
  private boolean dismissed;

  protected BaseSheetFragment() {}

  @Override
  public void onActivityCreated(
      @Nullable Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);
    // Embedded sheets replace the dialog window's animation; the dialog already exists at this
    // point in the lifecycle.
    if (usesEmbeddedStyle()) {
      getDialog().getWindow()
          .getAttributes().windowAnimations = ResourceIdsTwo.sheet_animation;
    }
  }

  /**
   * Copied from a BaseActivity host's last touch in onCreate. An anchorX of -1 means no host touch
   * was taken, and onViewCreated then skips side anchoring.
   */
  private float anchorX = -1;
  private float anchorY = -1;

  @Override
  public void onAttach(
      Context context) {
    super.onAttach(context);
  }

  @Override
  public void onCreate(
      @Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // These bus posts announce the new sheet and send an ExoplayerStopEvent, before any arguments
    // are read.
    DefaultInstanceHolder
        .getInstance().post(new SheetCreatedEvent());
    DefaultInstanceHolder
        .getInstance().post(new ExoplayerStopEvent());

    // Every sheet except DrawerFragment calls DrawerFragment.closeDrawer, and every sheet except
    // the actor sheet removes an open actor sheet.
    if (getClass() != DrawerFragment.class) {
      DrawerFragment.closeDrawer(
          getActivity()
      );
    }
    if (getClass() != ActorSheetFragment.class) {
      ActorSheetFragment.dismissExisting(getActivity());
    }

    // Each key is copied only when present. For example, showForUrl puts only the url key, so
    // getUrl returns it while getPostId stays null. The actor check looks for the actor key, but
    // Actor.fromBundle is given the whole bundle.
    if (this.getArguments() != null && this.getArguments().containsKey(
        SheetLauncher.getSubredditKey())) {
      setSubreddit(this.getArguments().getString(SheetLauncher.getSubredditKey()));
    }
    if (this.getArguments() != null && this.getArguments().containsKey(
        SheetLauncher.getActorKey())) {
      setActor(Actor.fromBundle(this.getArguments()));
    }
    if (this.getArguments() != null && this.getArguments().containsKey(
        SheetLauncher.getUserKey())) {
      setUser(this.getArguments().getString(SheetLauncher.getUserKey()));
    }
    if (this.getArguments() != null && this.getArguments().containsKey(
        SheetLauncher.getPostIdKey())) {
      setPostId(this.getArguments().getString(SheetLauncher.getPostIdKey()));
    }
    if (this.getArguments() != null && this.getArguments().containsKey(
        SheetLauncher.getUrlKey())) {
      setUrl(this.getArguments().getString(SheetLauncher.getUrlKey()));
    }
    // The literal "Post" key matches the one SheetLauncher.showForPost writes.
    if (this.getArguments() != null && this.getArguments().containsKey(
        "Post")) {
      setPost((Thing)this.getArguments().getSerializable(
          "Post"));
    }

    // With any host that is not a BaseActivity, the anchors stay -1 and isOverlapped stays false.
    if (getActivity() instanceof BaseActivity) {
      anchorX =
          ((BaseActivity) getActivity()).lastTouchX;
      anchorY =
          ((BaseActivity) getActivity()).lastTouchY;
      View laidOut = getActivity().findViewById(
          ViewIds.top_bar);
      if (laidOut != null) {
        // getLocationOnScreen fills xy with the bar's screen x and y. For example, a bar at y 80
        // with height 120 ends at 200, so a touch at y 150 marks the sheet overlapped.
        int[] xy = new int[2];
        laidOut.getLocationOnScreen(xy);
        // the touch landed above the bottom edge of the top bar
        if (((BaseActivity)getActivity()).lastTouchY < xy[1] + laidOut.getHeight()) {
          isOverlapped = true;
        }
      }
    }

    // Runs last, after the arguments are read. The base version throws whenever requiresArguments
    // is true, even if arguments were given, so a subclass returning true there without overriding
    // this method fails here.
    validateArguments();
  }

  /**
   * Last state reported to onStateChanged; it stays 0 until the behavior reports one.
   */
  private int state;

  /**
   * Does nothing for embedded sheets or before the dialog has shown, since behavior is null then.
   */
  protected void expand() {
    if (behavior != null) {
      behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
  }


  public void validateArguments() {
    if (requiresArguments()) {
      throw new RuntimeException(
          "Custom arguments not loaded!");
    }
  }

  /**
   * Hook called from the show listener once behavior exists and any expand-on-show has been
   * requested. Embedded sheets, or a show with no sheet frame found, never reach it.
   */
  protected
  void onSheetReady() {

  }

  /**
   * Fed by the behavior callback, so only non-embedded sheets receive it.
   */
  public void onSlide(
      View bottomSheet,
      float slideOffset) {

  }

  public void setActor(Actor actor) {
    this.actor = actor;
  }

  /**
   * The state is recorded before the hidden check. Exceptions from dismissAllowingStateLoss are logged, not rethrown.
   */
  public void onStateChanged(
      View bottomSheet, int newState) {
    this.state = newState;
    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
      try {
        dismissAllowingStateLoss();
      } catch (Exception e) {
        LogUtils.logException(e);
      }
    }
  }

  /**
   * Read only for the embedded style, to decide whether onViewCreated adds top padding to the
   * sheet view.
   */
  public boolean shouldAdjustInsets() {
    return true;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registering here and unregistering in onStop keeps the @Subscribe methods of subclasses live
    // only while the sheet is started.
    DefaultInstanceHolder.getInstance().register(this);
  }

  public void setPost(Thing post) {
    this.post = post;
  }

  @Override
  public void onStop() {
    // Unregisters before the superclass stops, mirroring the order in onStart.
    DefaultInstanceHolder.getInstance().unregister(this);
    super.onStop();
  }

  public void setPostId(String postId) {
    this.postId = postId;
  }

  @Override
  public void onViewCreated(
      View view, Bundle savedInstanceState) {

    super.onViewCreated(view, savedInstanceState);

    // For the embedded style, the CoordinatorLayout behavior is removed from the sheet view. The
    // show listener does not create one for this style either, so behavior stays null.
    if (usesEmbeddedStyle()) {
      ((CoordinatorLayout.LayoutParams) getDialog()
          .findViewById(ViewIds.bottom_sheet).getLayoutParams())
          .setBehavior(null);
      if (shouldAdjustInsets()) {
        int desiredTopPadding = 16;
        PaddingUtils.setTopPadding(
            getDialog().findViewById(ViewIds.bottom_sheet),
            desiredTopPadding);
      }
    }

    // anchor the sheet to the left or right, depending on where the screen was touched
    if (TabletUtils.isTabletModeActive() && TabletUtils.isLandscapeTablet())
    {
      // An anchorX of -1 means no touch was taken, so the sheet keeps its default placement.
      if (anchorX != -1)
      {
        final View bottomSheet = getDialog()
            .findViewById(ViewIds.bottom_sheet);
        CoordinatorLayout.LayoutParams params =
            (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        if (params != null)
        {
          int displayWidth = DisplayUtils.getDisplayWidth();
          // Compares against half the display width. On a 2000 px display, a touch at x 700 pins
          // the sheet left with a 16 dp margin, while one at 1200 pins it right.
          if (anchorX < displayWidth / 2)
          {
            params.leftMargin = (DensityUtils.dpToPx(16));
            params.gravity = Gravity.LEFT;
          }
          else
          {
            params.rightMargin = (DensityUtils.dpToPx(16));
            params.gravity = Gravity.RIGHT;
          }
        }
      }
    }
  }

  public Thing getPost() {
    return post;
  }

  public String getPostId() {
    return postId;
  }

  public String getSubreddit() {
    return subreddit;
  }

  public String getUrl() {
    return url;
  }

  public String getUser() {
    return user;
  }

  public void setSubreddit(String subreddit) {
    this.subreddit = subreddit;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState)
  {
    // The two-argument inflate attaches the layout to container whenever container is non-null.
    return inflater.inflate(
        getLayoutResId(),
        container);
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Consulted only when shouldExpandOnShow is true, to decide whether the collapsed state is also
   * skipped.
   */
  public boolean shouldFitToContents() {
    return true;
  }

  protected int getState() {
    return state;
  }

  public void setUser(String user) {
    this.user = user;
  }

  /**
   * Subclasses that keep the base onCreateView must override this, or inflation throws.
   */
  public int getLayoutResId() {
    throw new RuntimeException("This must be implemented if not overriding onCreateView");
  }

  public Actor getActor() {
    return actor;
  }

  public boolean isDarkTheme() {
    return NightModeHelper.isNightModeOn();
  }

  /**
   * False for embedded sheets and before the dialog is shown, because behavior is null then.
   */
  public boolean isExpanded() {
    return behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
  }

  /**
   * This one switch picks the theme, the window animation, the corner shape, the navigation bar
   * styling, and whether a behavior is created at all.
   */
  public boolean usesEmbeddedStyle() {
    return false;
  }

  @Override
  public void onCancel( DialogInterface dialog) {
    super.onCancel(dialog);
    this.cancelled = true;
  }

  @Override
  public void onDismiss( DialogInterface dialog) {
    super.onDismiss(dialog);
    this.dismissed = true;
  }

  /**
   * True only while the dialog exists and is showing, getActivity() is non-null, and neither onCancel nor
   * onDismiss has fired. Those two flags are never reset.
   */
  public boolean isShowingDialog() {
      return
          (getDialog() != null)
              && getDialog().isShowing()
              && getActivity() != null
      && !cancelled
      && !dismissed;
  }

  /**
   * True while the sheet is added to an activity and still has its view, so late callbacks can
   * tell whether to touch it.
   */
  public boolean isAttached() {
    return isAdded() && getActivity() != null && getView() != null;
  }

  public boolean requiresArguments() {
    return false;
  }

  /**
   * Both dismiss and dismissSheet go through dismissAllowingStateLoss, so dismissing after state
   * is saved does not throw.
   */
  @Override
  public void dismiss() {
    dismissAllowingStateLoss();
  }

  public void dismissSheet() {
    dismissAllowingStateLoss();
  }

  public androidx.fragment.app.FragmentActivity getHostActivity() {
    return getActivity();
  }

  /** The sheet's arguments; throws when it was started without any. */
  public Bundle requireArgs() {
    return requireArguments();
  }

  /**
   * When true, the show listener sets the behavior to expanded as soon as the dialog appears.
   */
  public boolean shouldExpandOnShow() {
    return false;
  }

  @Override
  public int getTheme() {
    if (usesEmbeddedStyle()) {
      return ResourceIdsTwo.embedded_sheet_theme;
    } else {
      return ResourceIdsTwo.bottom_sheet_theme;
    }
  }

  /**
   * Needs an attached activity and an existing view, since both getActivity() and getView() are
   * dereferenced here.
   */
  public void hideKeyboard() {
    InputMethodManager inputMethodManager =
        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(
        getView().getRootView().getWindowToken(), 0);
  }

  /**
   * A null view is ignored, and any exception while focusing or showing the keyboard is swallowed.
   */
  public void showKeyboard(@Nullable View view) {
    if (view != null) {
      try {
        view.requestFocus();
        InputMethodManager inputMethodManager =
            (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
      } catch (Exception e) {
        // ignored
      }
    }
  }

  @Nullable
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog =
        super.onCreateDialog(
            savedInstanceState);
    // The same highlight color fills the navigation bar here and the sheet background in the show
    // listener.
    int color = MonetColors.getHighlightColorForTheme(isDarkTheme());
       // Only the non-embedded style touches the navigation bar. Both theme branches set the same
       // color, but only the light theme adds light navigation-bar icons, and only when the color
       // itself is not dark.
       if (!usesEmbeddedStyle())  {
      if (isDarkTheme()) {
        dialog.getWindow()
            .setNavigationBarColor(color);
      } else {
        dialog.getWindow()
            .setNavigationBarColor(color);
        // dark navigation bar icons on a light background
        if (!ColorUtils.isDark(color)) {
          //noinspection deprecation
          dialog
              .getWindow()
              .getDecorView()
              .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
      }
    }
    // The sheet frame is looked up when the dialog shows. If it is missing, nothing below runs,
    // including behavior creation and onSheetReady.
    dialog.setOnShowListener(
        new DialogInterface.OnShowListener() {
          @Override
          public void onShow(DialogInterface dialogInterface) {
            BottomSheetDialog d =
                (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet =
                d.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
              // Corner radii come in x,y pairs for top-left, top-right, bottom-right and
              // bottom-left. The embedded style rounds the bottom corners and the normal style the
              // top ones, each at 12 dp.
              int corner = DensityUtils.dpToPx(12);
              GradientDrawable shape =
                  new GradientDrawable();
              shape.setColor(color);
              if (usesEmbeddedStyle()) {
                shape.setCornerRadii(
                    new float[]{
                        0f, 0f,
                        0f, 0f,
                        corner, corner,
                        corner, corner
                    }
                );
              } else {
                shape.setCornerRadii(new float[] {corner, corner, corner, corner,
                    0f, 0f, 0f, 0f});
              }
              bottomSheet.setBackground(shape);
              if (getContext() != null) {
                // Foldable tablet mode with a medium or expanded layout gets 80% of the display
                // width. Otherwise, a large screen gets 50% in tablet mode and 66% outside it, and
                // every other case keeps the layout's width. For example, a 1600 px display in the
                // 50% branch gives 800 px.
                if (TabletLayoutHelper.isTabletModeFoldable()) {
                  // set width to 80% of the screen, keep height as is
                  if (TabletLayoutHelper.isMediumOrExpandedLayout()) {
                    int width = (int) (DisplayUtils.getDisplayWidth() * 0.80f);
                    bottomSheet.getLayoutParams().width = width;
                    bottomSheet.requestLayout();
                  }
                } else {
                  if (
                      ScreenUtils.isLargeScreen(getContext())
                      && TabletUtils.isTabletModeActive()
                  ) {
                    int width = (int) (DisplayUtils.getDisplayWidth() * 0.50f);
                    bottomSheet.getLayoutParams().width = width;
                    bottomSheet.requestLayout();
                  } else if (ScreenUtils.isLargeScreen(getContext())) {
                    int width = (int) (DisplayUtils.getDisplayWidth() * 0.66f);
                    bottomSheet.getLayoutParams().width = width;
                    bottomSheet.requestLayout();
                  }
                }
              }

              // The behavior's callbacks forward to this class's onSlide and onStateChanged, so
              // subclasses override those instead of touching the behavior.
              if (!usesEmbeddedStyle()) {
                behavior =
                    BottomSheetBehavior.from(bottomSheet);
                behavior.setFitToContents(true);
                behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                  @Override
                  public void onSlide(View bottomSheet, float slideOffset) {
                    BaseSheetFragment.this.onSlide(bottomSheet, slideOffset);
                  }

                  @Override
                  public void onStateChanged(View bottomSheet, int newState) {
                    BaseSheetFragment.this.onStateChanged(bottomSheet, newState);
                  }
                });
                // When fitting to contents, skipping the collapsed state means dragging down from
                // expanded hides the sheet, and onStateChanged turns that into a dismiss.
                if (shouldExpandOnShow()) {
                  behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                  if (shouldFitToContents()) {
                    behavior.setSkipCollapsed(true);
                  }
                }
                onSheetReady();
              }
            }
          }
        }
    );
    if (usesEmbeddedStyle()) {

    }
    return dialog;
  }
}
