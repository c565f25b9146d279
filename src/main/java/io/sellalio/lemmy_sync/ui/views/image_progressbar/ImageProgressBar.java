/*
 * Overlay that shows either a circular progress indicator or a retry icon, using a three-state
 * model and a delayed show. States 0 and 1 show the indicator and state 2 shows the icon. Tapping
 * the icon area switches between states 1 and 2 and tells the StateListener to cancel or retry.
 * show() makes the view visible only after 380 ms, and a hide() within that window keeps it from
 * appearing at all.
 */
package io.sellalio.lemmy_sync.ui.views.image_progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.binding.LoadingImageBinding;
import app.progress.StateListener;
import app.util2.LogUtils;

import androidx.core.graphics.ColorUtils;

import app.image.ResourceIds;

public class ImageProgressBar extends FrameLayout {
   
   
   final static String TAG = ImageProgressBar.class.getSimpleName();
   LoadingImageBinding binding;
   int state;
   /**
    * The delayed show waiting to run; only the runnable itself sets this back to null, when it
    * runs uncancelled.
    */
   ImageProgressBar.ShowProgressRunnable pendingShow;
   StateListener stateListener;
   
   public ImageProgressBar(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.initViews();
   }
   
   /**
    * Marks the runnable cancelled as well as removing it, so it does nothing even if it still
    * runs; pendingShow stays non-null, which show() treats as nothing pending because cancelled is
    * true.
    */
   void cancelPendingShow() {
      ImageProgressBar.ShowProgressRunnable pendingShow = this.pendingShow;
      if (pendingShow != null) {
         pendingShow.cancelled = true;
         this.removeCallbacks(this.pendingShow);
      }
   }
   
   public int getState() {
      return this.state;
   }
   
   public void hide() {
      LogUtils.logDebugTagged(TAG, "Hiding progress bar!");
      this.cancelPendingShow();
      this.setVisibility(GONE);
   }
   
   void initViews() {
      this.binding = LoadingImageBinding.inflate(LayoutInflater.from(this.getContext()), this);
      this.setState(0);
      this.binding.imageView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Clicks do nothing without a listener or in state 0; the state is switched before the
            // callback, so the listener already sees the new state.
            if (ImageProgressBar.this.stateListener != null && ImageProgressBar.this.getState() == 1) {
               ImageProgressBar.this.setState(2);
               ImageProgressBar.this.stateListener.onCancel();
            } else if (ImageProgressBar.this.stateListener != null && ImageProgressBar.this.getState() == 2) {
               ImageProgressBar.this.setState(1);
               ImageProgressBar.this.stateListener.onRetry();
            }
         }
      });
      this.binding.progressIndicator.setIndicatorColor(-1);
      // An alpha of 102 out of 255 makes the track about 40% opaque.
      this.binding.progressIndicator.setTrackColor(ColorUtils.setAlphaComponent(-1, 102));
   }
   
   public void onStateChanged(int state) {
   }
   
   public void setState(int n) {
      this.state = n;
      this.onStateChanged(0);
      this.binding.progressIndicator.setFocusable(false);
      this.binding.imageView.setFocusable(false);
      // Any value outside 0 to 2 throws InvalidProgressStateException.
      switch (this.state) {
         default:
            InvalidProgressStateException err = new InvalidProgressStateException(this.state);
            throw err;
         case 2:
            this.binding.progressIndicator.setVisibility(GONE);
            this.binding.imageView.setVisibility(VISIBLE);
            this.binding.imageView.setImageResource(ResourceIds.image_progress_icon);
            return;
         case 1:
            this.binding.progressIndicator.setVisibility(VISIBLE);
            this.binding.imageView.setVisibility(GONE);
            break;
         case 0:
            this.binding.progressIndicator.setVisibility(VISIBLE);
            this.binding.imageView.setVisibility(GONE);
      }
   }
   
   public void setStateListener(StateListener stateListener) {
      this.stateListener = stateListener;
   }
   
   public void show() {
      ShowProgressRunnable pending = this.pendingShow;
      // A new delayed show is scheduled only when none is pending and the view is GONE (8), so
      // repeated calls within 380 ms post a single runnable.
      if (pending == null || pending.cancelled) {
         if (this.getVisibility() == 8) {
            LogUtils.logDebugTagged(TAG, "Showing progress bar!");
            ShowProgressRunnable showProgressRunnable = new ShowProgressRunnable();
            this.pendingShow = showProgressRunnable;
            this.postDelayed(showProgressRunnable, 380);
         }
      }
   }
   
   class ShowProgressRunnable implements Runnable {
      
      
      boolean cancelled;
      
      @Override
      public void run() {
         if (!this.cancelled) {
            ImageProgressBar.this.setVisibility(VISIBLE);
            ImageProgressBar.this.pendingShow = null;
         }
      }
   }
}
