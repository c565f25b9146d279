/*
 * Shows a post's preview image as the shared element of an enter transition, then swaps in a full
 * ImageViewerFragment and closes with a matching return transition. onCreate postpones the enter
 * transition, and loadImage resumes it once the cached preview either loads or fails, opening the
 * viewer fragment on that first load. The transitionComplete flag is set when the enter transition
 * ends, or at once when transitions are off. exitWithTransition ignores calls until that flag is
 * set. Single taps, applyImageLayout and the subscribed alpha events drive the exit and the
 * background fade.
 */
package io.sellalio.lemmy_sync.ui.activities.media;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.transition.Transition;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;

import app.video.TransitionCallback;

import app.fragments2.ImageViewerFragment;

import androidx.core.app.ActivityCompat;

import app.util2.LogUtils;
import app.util2.StringChecks2;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.ui.views.images.CustomImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import listeners.TransitionListenerAdapter;

import com.bumptech.glide.request.target.Target;

import app.model2.PositionHolder;

import app.image.AppResourceIdsM;
import app.image.ThemeAttrIds;
import app.image.ViewIds;

import com.bumptech.glide.load.DataSource;

import app.ui.common.MonetColors;

import app.util.FragmentUtils;

import com.bumptech.glide.load.engine.GlideException;

public class SingleImageActivity extends AbstractImageActivity {

    /**
     * Placeholder preview that carries the shared element transition; onImageLoaded hides it and
     * loadImage shows it again before leaving.
     */
    private CustomImageView imageView;
    private TransitionCallback transitionCallback;

    /**
     * False until the shared element enter transition has ended; set at once when transitions are
     * off. Both exit paths check it through exitWithTransition.
     */
    private boolean transitionComplete;


    @Override
    public int getThemeResId() {
        return 1;
    }


    /**
     * Always returns true, so the image view consumes every touch and only the gesture detector
     * reacts to it.
     */
    private static boolean onImageTouch(GestureDetector gestureDetector, View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }


    /**
     * Replaces the fragment container with a new viewer built from the activity's own getters.
     * Only loadImage calls it, and only when its enableTransition argument is true, so later
     * reloads never stack another fragment.
     */
    private void openImageScreen() {
        FragmentUtils.replaceFragment(this, ImageViewerFragment.newInstance(
                1,
                getCurrentPosition(),
                getSubreddit(),
                getUrlContent(),
                getUrlTitle(),
                null,
                getCommentsUrl(),
                getStartVideoPosition(),
                false), ViewIds.fragmentContainer);
    }


    private void onTransitionFinished() {
        LogUtils.logDebug("SingleImageActivity transition complete");
        // Runs once per fresh launch, either from the enter transition's end listener or straight
        // from onCreate when transitions are off.
        lifecycleHelper.showAd(this);
    }


    /**
     * Resumes the enter transition that onCreate postponed, but only after the next global layout
     * pass, so the preview has been laid out before the animation starts.
     */
    private void startPostponedOnLayout() {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the listener fires once; later layout passes must not restart
                // the transition.
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startPostponedEnterTransition();
            }
        });
        // Forces a layout pass so the listener fires even when nothing else would trigger one.
        getWindow().getDecorView().requestLayout();
    }


    @Override
    public void setupLayout() {
        // The layout must be inflated before findViewById, and imageView is assigned before
        // super.setupLayout runs.
        setContentView(AppResourceIdsM.activitySingleImage);
        imageView = findViewById(ViewIds.imageViewId);
        super.setupLayout();
    }


    @Override
    public void exitWithTransition() {
        // Ignores exit requests, such as taps, while the enter animation is still running;
        // otherwise the return transition would start mid-animation.
        if (isTransitionEnabled() && !transitionComplete) {
            return;
        }
        finishing = true;
        LogUtils.logDebug("Shared element transition enabled: " + isTransitionEnabled());
        // Makes the preview visible again, since onImageLoaded hid it, so the return transition
        // has a view to animate back.
        loadImage(false);
        //Remove fragment regardless of transition state
        FragmentUtils.removeFragment(this, ImageViewerFragment.class, ViewIds.fragmentContainer);
        if (isTransitionEnabled()) {
            LogUtils.logDebug("Performing shared element return transition");
            // The shared element return transition runs before the activity is removed.
            ActivityCompat.finishAfterTransition(this);
        } else {
            LogUtils.logDebug("Skipping animation");
            finish();
            // Called right after finish so these animations replace the default window animation.
            overridePendingTransition(ThemeAttrIds.enterAnim, ThemeAttrIds.exitAnim);
        }
    }


    /**
     * True once the enter transition has finished, or when savedState is non-null, because a
     * restored activity never runs the enter transition.
     */
    public boolean isTransitionDone() {
        return (transitionComplete || savedState != null);
    }


    public void onImageLoaded() {
        LogUtils.logDebug("Notifying loaded: " + imageView);
        // GONE removes the preview from layout so it no longer sits over the fragment's own image.
        imageView.setVisibility(View.GONE);
        LogUtils.logDebug("Changed visibility: " + imageView.getVisibility());
    }


    /**
     * Resizes the preview to the full width and the given pixel height, moves it down by offset,
     * and then exits. For example, height 600 and offset 200 place a 600px-tall preview whose top
     * is 200px below the container's top.
     */
    public void applyImageLayout(int height, int offset) {
        if (isTransitionEnabled()) {
            loadImage(false);
            CustomImageView viewForTransition = imageView;
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            viewForTransition.setLayoutParams(params);
            viewForTransition.setY(offset);
            // Posting defers the exit until after the current UI work, so the new size and
            // position can be laid out before the return transition captures them.
            viewForTransition.post(new Runnable() {
                @Override
                public void run() {
                    exitWithTransition();
                }
            });
        } else {
            loadImage(false);
            CustomImageView viewForTransition = imageView;
            ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            viewForTransition.setLayoutParams(params);
            viewForTransition.setY(offset);
            exitWithTransition();
        }
    }


    public void setTransitionCallback(TransitionCallback callback) {
        this.transitionCallback = callback;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and before any content is shown, so the enter transition
        // waits for startPostponedOnLayout.
        postponeEnterTransition();
        super.onCreate(savedInstanceState);
        toolbar.setVisibility(View.GONE);
        if (savedInstanceState == null) {
            if (isTransitionEnabled()) {
                LogUtils.logDebug("Transition enabled");
                LogUtils.logDebug("DOM COLOR: " + getDominantColor() + " - PRE TRANSITION");
                long startTime = System.currentTimeMillis();
                // The start time is captured so the log can report how long the transition took.
                getWindow().getSharedElementEnterTransition().addListener(new TransitionListenerAdapter() {
                    @Override
                    public void onTransitionEnd(Transition transition) {
                        super.onTransitionEnd(transition);
                        // Removes itself so later runs of the same transition object don't fire
                        // this callback again.
                        transition.removeListener(this);
                        LogUtils.logDebug("Transition length: " + (System.currentTimeMillis() - startTime));
                        // Set before the callback runs, so code reacting to onTransitionDone can
                        // already exit.
                        transitionComplete = true;
                        if (transitionCallback != null) {
                            transitionCallback.onTransitionDone();
                        }
                        onTransitionFinished();
                    }
                });
                // true makes the first preview load open the viewer fragment.
                loadImage(true);
            } else {
                LogUtils.logDebug("Transition not enabled");
                // With no shared element, the activity counts as ready at once and shows the
                // dominant colour immediately.
                transitionComplete = true;
                overridePendingTransition(ThemeAttrIds.enterAnim, ThemeAttrIds.exitAnim);
                rootLayout.setBackgroundDrawable(new ColorDrawable(getDominantColor()));
                onTransitionFinished();
                loadImage(true);
            }
        } else {
            // After a restore there is no enter transition to wait for, so the ad and background
            // are applied directly.
            lifecycleHelper.showAd(this);
            rootLayout.setBackgroundDrawable(new ColorDrawable(getDominantColor()));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Both items come from the menu that super builds; hiding them needs that menu to exist
        // first.
        menu.findItem(ViewIds.menuItemHideFirst).setVisible(false);
        menu.findItem(ViewIds.menuItemHideSecond).setVisible(false);
        MonetColors.tintMenuIcons(menu, -1);
        return true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped so a pending transition end cannot call back into a finished screen.
        transitionCallback = null;
        // Cancels any preview request still in flight for imageView and releases the resource it
        // holds.
        com.bumptech.glide.Glide.with(LemmyApplication.getAppContext()).clear(imageView);
    }


    @Subscribe
    public void onWindowAlphaChanged(PositionHolder value) {
        // The background is null until onCreate sets a ColorDrawable, so events that arrive
        // earlier are ignored.
        if (rootLayout != null && rootLayout.getBackground() != null) {
            // Drawable alpha runs from 0 (transparent) to 255 (opaque).
            rootLayout.getBackground().setAlpha(value.position);
        }
    }


    protected void loadImage(boolean enableTransition) {
        imageView.setVisibility(View.VISIBLE);
        // Skips the reload when an image is already present and transitions are on. In that case
        // the exit path only makes the view visible again.
        if (!imageView.hasImage() || !isTransitionEnabled()) {
            imageView.setFilterBypassed(true);
            imageView.applyFilters(isViewed(), isNsfw());
            // With no preview to show, there is nothing to animate, so the shared element
            // transition is turned off and the viewer opens straight away.
            if (StringChecks2.isNullOrEmpty(getUrlPreview())) {
                startPostponedOnLayout();
                // Turning transitions off here also sends the later exitWithTransition down the
                // plain finish path.
                setTransitionEnabled(false);
                if (enableTransition) {
                    openImageScreen();
                }
            } else {
                // Reads only from Glide's cache and never from the network. A miss goes to
                // onLoadFailed and shows the black error drawable instead of blocking the
                // postponed transition.
                com.bumptech.glide.Glide.with(LemmyApplication.getAppContext()).load(getUrlPreview()).apply(RequestOptions.centerCropTransform())
                        .error(new ColorDrawable(Color.BLACK)).onlyRetrieveFromCache(true).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        startPostponedOnLayout();
                        if (enableTransition) {
                            openImageScreen();
                        }
                        // Returning false lets Glide still set the drawable on imageView.
                        return false;
                    }


                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        startPostponedOnLayout();
                        // A missing preview cannot serve as a shared element, so the return
                        // animation is disabled as well.
                        setTransitionEnabled(false);
                        if (enableTransition) {
                            openImageScreen();
                        }
                        return false;
                    }


                }).into(imageView);
                // A new detector and touch listener are installed each time this branch runs, and
                // each one replaces the previous listener.
                final GestureDetector gestureDetector = new GestureDetector(this, new TapListener());
                imageView.setOnTouchListener((view, event) -> SingleImageActivity.onImageTouch(gestureDetector, view, event));
            }
        }
    }


    /**
     * Closes the viewer on a single tap and consumes double taps.
     */
    class TapListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Consuming double taps stops them from counting as a single tap that closes the viewer.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return true;
        }


        /**
         * Fires only once the tap can no longer be part of a double tap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            exitWithTransition();
            return true;
        }


    }


}
