/*
 * Image view that loads URLs through Glide, tints its drawable when dimming is on, blurs NSFW
 * images and draws an optional shape overlay on top. Every load method ends up in loadImageScaled.
 * It first stores the dim and NSFW flags and reapplies the colour filter, then skips the load if
 * hasImage() reports an image. recycle() clears the drawable and the Glide target, so a reused
 * view must be recycled before it can load a new URL. Subclasses react through onImageLoaded,
 * onImageLoadFailed and onRecycled, and animated drawables are stopped and restarted as the view
 * detaches and attaches.
 */
package io.sellalio.lemmy_sync.ui.views.images;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.color.ColorFilterCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

import io.sellalio.lemmy_sync.LemmyApplication;
import io.sellalio.lemmy_sync.singleton.SettingsSingleton;
import io.sellalio.lemmy_sync.ui.views.core.ActorView;

import app.util2.LogUtils;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import app.image2.PreloadHistory;
import recycling.SpannedView;
import app.image.AttrIds;
import app.shape.CornerDrawer;
import app.shape.ShapeDrawer;
import app.shape.SolidOvalDrawer;
import app.util.NightModeHelper;

import com.bumptech.glide.load.engine.GlideException;
import jp.wasabeef.glide.transformations.BlurTransformation;

public class CustomImageView extends AppCompatImageView implements SpannedView {
   
   
   private boolean dimmable;
   private boolean fadeDisabled;
   private boolean filterBypassed;
   private boolean nsfw;
   private int roundingRadius;
   /**
    * Glide target returned by the last load, kept so recycle() can clear that request.
    */
   protected ViewTarget target;
   /**
    * Shape drawn over the content in onDraw; null when neither circle nor rounded is set.
    */
   private ShapeDrawer transform;
   
   public CustomImageView(Context context) {
      super(context);
   }
   
   public CustomImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      boolean rounded;
      int cornerSize;
      boolean isCircular;
      TypedArray typedArray;
      // cornerSize defaults to 2 when unset and goes to whichever shape is chosen; setting both
      // circle and rounded throws.
      typedArray = context.obtainStyledAttributes(attrs, AttrIds.CustomImageView);
      isCircular = typedArray.getBoolean(AttrIds.CustomImageView_circle, false);
      rounded = typedArray.getBoolean(AttrIds.CustomImageView_rounded, false);
      cornerSize = typedArray.getInt(AttrIds.CustomImageView_cornerSize, 2);
      typedArray.recycle();
      if (rounded && isCircular) {
         throw new RuntimeException("Cannot have rounded corners and circle shape");
      } else {
         if (isCircular) {
            applyCircleTransform(cornerSize);
         } else if (rounded) {
            applyRoundedTransform(cornerSize);
         }
      }
   }
   
   private void applyCircleTransform(int cornerSize) {
      transform = new CornerDrawer(cornerSize);
   }
   
   /**
    * Returns 0 when dimmed is false, otherwise one of two fixed colours chosen by night mode; 0
    * makes getColorFilter return null.
    */
   public static int pickTintColor(boolean dimmed, boolean nsfw) {
      if (dimmed) {
         // The dimming colour depends on night mode
         if (!NightModeHelper.isNightModeOn()) {
            return -1996488705;
         } else if (NightModeHelper.isNightModeOn()) {
            return 1998331424;
         }
      }
      
      return 0; // No color applied
   }
   
   private void applyRoundedTransform(int cornerSize) {
      transform = new SolidOvalDrawer(cornerSize);
   }
   
   private void refreshColorFilter() {
      applyColorFilter(getDrawable());
   }
   
   /**
    * Copies the computed filter onto the drawable; when there is none, the drawable's existing
    * filter is left in place rather than cleared.
    */
   private void applyColorFilter(Drawable drawable) {
      if (drawable != null) {
         ColorFilter currentColorFilter = getColorFilter();
         if (currentColorFilter != null) {
            drawable.setColorFilter(currentColorFilter);
         }
      }
   }
   
   public void applyFilters(boolean isDimmable, boolean isNsfw) {
      setDimmable(isDimmable);
      setNsfw(isNsfw);
      refreshColorFilter();
   }
   
   public void setFilterBypassed(boolean filterBypassed) {
      this.filterBypassed = filterBypassed;
   }
   
   public void setRoundingRadius(int n) {
      this.roundingRadius = n;
   }
   
   protected void setDimmable(boolean n) {
      this.dimmable = n;
   }
   
   public Bitmap getFirstBitmap(TransitionDrawable drawable) {
      for (int i = 0; i < drawable.getNumberOfLayers(); i++) {
         LogUtils.logDebug("DOM COLOR: " + drawable.getDrawable(i));
         if (drawable.getDrawable(i) instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable.getDrawable(i)).getBitmap();
         }
      }
      return null;
   }
   
   @Override
   public final void recycle() {
      LogUtils.logDebug("Recycling: " + this.getClass().getSimpleName());
      // Animation is stopped before the drawable is dropped; clearing the target through the
      // application context cancels any load still in flight for this view.
      if (getDrawable() instanceof GifDrawable animatedDrawable) {
         animatedDrawable.stop();
      } else if (getDrawable() instanceof android.graphics.drawable.AnimatedImageDrawable animatedImage) {
         animatedImage.stop();
      }
      
      setImageDrawable(null);
      if (target != null) {
         Glide.with(LemmyApplication.getAppContext()).clear(target);
         target = null;
      }
      
      onRecycled();
   }
   
   @Override
   public ColorFilter getColorFilter() {
      // Bypassing the filter forces both flags to false, so no tint is applied; for example, a
      // dimmable view with dimImages on gets a nonzero colour and a cached ColorFilter unless
      // filterBypassed is set.
      int colorFilterId = pickTintColor(!isFilterBypassed() && isDimmed(),
          !isFilterBypassed() && isNsfw());
      LogUtils.logDebug("Color: " + colorFilterId);
      
      if (colorFilterId == 0) {
         return null;
      }
      
      return ColorFilterCache.getColorFilter(colorFilterId);
   }
   
   public int getDominantColor() {
      LogUtils.logDebug("DOM COLOR: " + getDrawable());
      // Every path returns black when no colour can be taken from the bitmap.
      if (getDrawable() instanceof TransitionDrawable transitionDrawable) {
         // Only the first BitmapDrawable layer is sampled, and Palette.generate() analyses it
         // synchronously on the calling thread.
         Bitmap firstBitmap = getFirstBitmap(transitionDrawable);
         if (firstBitmap == null) {
            return Color.BLACK;
         }
         return androidx.palette.graphics.Palette.from(firstBitmap).generate()
             .getDominantColor(Color.BLACK);
      } else if (getDrawable() instanceof BitmapDrawable) {
         return androidx.palette.graphics.Palette.from(((BitmapDrawable) getDrawable()).getBitmap()).generate()
             .getDominantColor(Color.BLACK);
      }
      
      return Color.BLACK;
   }
   
   public boolean isNsfw() {
      return nsfw;
   }
   
   public boolean isFilterBypassed() {
      return filterBypassed;
   }
   
   public int getRoundingRadius() {
      return roundingRadius;
   }
   
   public boolean isDimmed() {
      // Both the per-view flag and the global dimImages setting must be on.
      return dimmable && SettingsSingleton.getSettings().dimImages;
   }
   
   public boolean hasImage() {
      // Any TransitionDrawable counts as an image without its layers being checked; a null
      // drawable or any other type counts as none, which lets loadImageScaled go ahead.
      if (getDrawable() instanceof BitmapDrawable) {
         BitmapDrawable bitmapDrawable = (BitmapDrawable) getDrawable();
         
         return bitmapDrawable.getBitmap() != null && bitmapDrawable.getBitmap() != null;
      } else if (getDrawable() instanceof TransitionDrawable) {
         return true;
      }
      
      return false;
   }
   
   public boolean hasValidBitmap() {
      // Also rejects recycled bitmaps, so onDraw never draws one.
      return getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) getDrawable()).getBitmap() != null && !((BitmapDrawable) getDrawable()).getBitmap().isRecycled();
   }
   
   public void loadImage(String imageUrl) {
      loadImageSized(imageUrl, false, false, -1, -1);
   }
   
   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Restarts animations stopped in onDetachedFromWindow, with a GIF starting again from its
      // first frame; failures go to LogUtils.logExceptionIf with false.
      if (getDrawable() instanceof GifDrawable && !((GifDrawable) getDrawable()).isRunning()) {
         try {
            ((GifDrawable) getDrawable()).startFromFirstFrame();
         } catch (Exception e) {
            LogUtils.logExceptionIf(e, false);
         }
      } else if (getDrawable() instanceof android.graphics.drawable.AnimatedImageDrawable && !((android.graphics.drawable.AnimatedImageDrawable) getDrawable()).isRunning()) {
         try {
            ((android.graphics.drawable.AnimatedImageDrawable) getDrawable()).start();
         } catch (Exception e) {
            LogUtils.logExceptionIf(e, false);
         }
      }
   }
   
   @Override
   protected void onDetachedFromWindow() {
      if (getDrawable() instanceof GifDrawable animatedDrawable) {
         animatedDrawable.stop();
      } else if (getDrawable() instanceof android.graphics.drawable.AnimatedImageDrawable animatedImage) {
         animatedImage.stop();
      }
      
      super.onDetachedFromWindow();
   }
   
   @Override
   protected void onDraw(Canvas canvas) {
      // The base drawing runs only for a set, unrecycled bitmap or one of the listed drawable
      // types; for anything else, including no drawable, only the shape overlay is drawn.
      if (hasValidBitmap()) {
         super.onDraw(canvas);
      } else if (getDrawable() instanceof TransitionDrawable) {
         super.onDraw(canvas);
      } else if (getDrawable() instanceof VectorDrawable) {
         super.onDraw(canvas);
      } else if (getDrawable() instanceof GifDrawable) {
         super.onDraw(canvas);
      } else if (getDrawable() instanceof android.graphics.drawable.AnimatedImageDrawable) {
         super.onDraw(canvas);
      }
      
      if (transform != null) {
         transform.draw(canvas);
      }
   }
   
   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      if (transform != null) {
         // The overlay is resized along with the view, so its shape matches the new bounds.
         transform.updateBounds(w, h, oldw, oldh);
      }
   }
   
   public void loadImageWithFlags(String imageUrl, boolean isDimmable, boolean isNsfw) {
      loadImageSized(imageUrl, isDimmable, isNsfw, -1, -1);
   }
   
   @Override
   public boolean postDelayed(Runnable action, long delayMillis) {
      // Runnables whose class is named CheckForLongPress, the view's long-press check, run after
      // half the requested delay; for example 500 ms becomes 250 ms, so long presses trigger
      // sooner.
      return action.getClass().getSimpleName().equals("CheckForLongPress") ? super.postDelayed(action, delayMillis / 2) : super.postDelayed(action, delayMillis);
   }
   
   public void loadImageSized(String imageUrl, boolean isDimmable, boolean isNsfw, int width, int height) {
      loadImageScaled(imageUrl, isDimmable, isNsfw, width, height, null, false, false);
   }
   
   public void loadImageScaled(String imageUrl,
                               boolean isDimmable,
                               boolean isNsfw,
                               int width,
                               int height,
                               ImageView.ScaleType scaleType,
                               boolean fadeIn,
                               boolean preloadAndAnimateImmediately) {
      applyFilters(isDimmable, isNsfw);
      // Returns without loading when an image is already present, even for a different URL; the
      // filters above are still updated.
      if (hasImage()) {
         return;
      }
      
      PreloadHistory.addUrl(imageUrl);
      RequestBuilder<Drawable> glideRequest = Glide.with(LemmyApplication.getAppContext())
          .load(imageUrl);
      
      // The size override applies only when both values are positive, so the -1 values passed by
      // loadImage leave sizing to Glide and the view.
      if (width > 0 && height > 0) {
         glideRequest = glideRequest.override(width, height);
      }
      
      // Any other scale type, including null, adds no scaling transform.
      if (scaleType == ImageView.ScaleType.FIT_CENTER) {
         glideRequest = glideRequest.fitCenter();
      } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
         glideRequest = glideRequest.centerCrop();
      }
      
      if (fadeIn && !this.fadeDisabled) {
         // The cross-fade lasts 260 ms and is skipped once disableFade() has been called, even
         // when fadeIn is true.
         glideRequest = glideRequest.transition(DrawableTransitionOptions.withCrossFade(260));
      }
      
      if (isNsfw) {
         // BlurTransformation gets radius 25 and sampling 6, so the bitmap is scaled down by 6
         // before it is blurred.
         glideRequest = glideRequest.apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 6)));
      }
      
      // onDrawableReady hands the drawable to onImageLoaded and returns false. onLoadFailed calls
      // onImageLoadFailed and returns true. onResourceReady forwards to onDrawableReady.
      glideRequest = glideRequest.addListener(new RequestListener() {
         // Returning false lets Glide go on to set the drawable on this view, through
         // setImageDrawable and its colour filter.
         public boolean onDrawableReady(
             Drawable drawable, Object model, Target target, DataSource dataSource,
             boolean isFirstResource
         ) {
            onImageLoaded(drawable);
            return false;
         }
         
         @Override
         public boolean onLoadFailed(
             GlideException e, Object model, Target target, boolean isFirstResource) {
            onImageLoadFailed();
            // Returning true stops Glide from passing the failure on to the target, so no error
            // drawable is set on the view.
            return true;
         }
         
         @Override
         public boolean onResourceReady(
             Object resource, Object model, Target target, DataSource dataSource,
             boolean isFirstResource
         ) {
            return onDrawableReady((Drawable) resource, model, target, dataSource, isFirstResource);
         }
      });
      
      glideRequest = glideRequest.priority(Priority.IMMEDIATE);
      
      // into(this) wraps the view in a target and starts the request; the returned target is kept
      // for recycle().
      target = glideRequest.into(this);
   }
   
   protected void onImageLoaded(Drawable drawable) {
   }
   
   @Override
   public void setColorFilter(ColorFilter cf) {
      if (getDrawable() != null) {
         getDrawable().setColorFilter(cf);
      }
   }
   
   @Override
   public void setImageDrawable(Drawable drawable) {
      // startTransition(0) jumps the fade to its end so a view that is not shown displays the
      // final image; ActorView instances keep their animation.
      if (drawable instanceof TransitionDrawable && !(this instanceof ActorView) && !isShown()) {
         // Skip the transition while the view is not shown
         LogUtils.logDebug("Skipped animation");
         ((TransitionDrawable) drawable).startTransition(0);
      }
      
      // The filter is applied before the base class stores the drawable, so the drawable is tinted
      // from its first draw.
      applyColorFilter(drawable);
      super.setImageDrawable(drawable);
   }
   
   protected void onImageLoadFailed() {
   }
   
   protected void onRecycled() {
   }
   
   public void disableFade() {
      // This class never sets the flag back to false, so fading stays off for all later loads on
      // this view.
      this.fadeDisabled = true;
   }
   
   protected void setNsfw(boolean n) {
      this.nsfw = n;
   }
}
