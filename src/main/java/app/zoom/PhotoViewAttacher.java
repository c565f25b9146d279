package app.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;

import app.util2.LogUtils;

import uk.co.senab.photoview.gestures.OnGestureListener;
import uk.co.senab.photoview.gestures.VersionedGestureDetector;

/**
 * The component of PhotoView which does the work allowing for zooming, scaling, panning, etc.
 */
public class PhotoViewAttacher implements View.OnTouchListener,
    OnGestureListener,
    ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Touch handler for a ZoomableImageView. baseMatrix fits the image into the view, and
     * suppMatrix holds the user's zoom and pan. The drawn transform is base followed by supp.
     */
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Duration in milliseconds of the animated zoom back to minScale after a gesture ends below
     * it.
     */
    int zoomDuration = 220;

    private float minScale = 1.0f;
    private float midScale = 1.75f;
    private float maxScale = 5.0f;

    private int lastLeft;
    private int lastTop;
    private int lastRight;
    private int lastBottom;

    private boolean allowParentIntercept = true;
    private boolean blockParentIntercept = false;

    // These are set so we don't keep allocating them on the heap
    private final Matrix baseMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    /**
     * Scratch buffer shared by every getValue call.
     */
    private final float[] matrixValues = new float[9];

    // Listeners
    private View.OnLongClickListener longClickListener;
    private OnViewDragListener dragListener;

    // Gesture Detectors
    private GestureDetector gestureDetector;

    // Zoom vars
    private uk.co.senab.photoview.gestures.GestureDetector scaleDetector;
    private float rotation;

    /**
     * Held weakly so the attacher does not keep the view alive. getImageView runs cleanup once the
     * view is gone.
     */
    private WeakReference<ZoomableImageView> imageViewRef;

    private boolean zoomable;


    // Edge detection
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;
    /**
     * Shows which horizontal edges the image touches. EDGE_BOTH also covers an image no wider than
     * the view. Set by checkMatrixBounds.
     */
    private int scrollEdge = EDGE_BOTH;

    /**
     * Registers itself as the view's touch and layout listener. In edit mode it returns early, so
     * the detectors stay null and zoomable stays false.
     */
    public PhotoViewAttacher(ZoomableImageView imageView, boolean zoomable) {
        imageViewRef = new WeakReference<>(imageView);

        imageView.setDrawingCacheEnabled(true);
        imageView.setOnTouchListener(this);

        ViewTreeObserver observer = imageView.getViewTreeObserver();
        if (null != observer)
            observer.addOnGlobalLayoutListener(this);

        // Skip gesture setup in the layout editor
        if (imageView.isInEditMode()) {
            return;
        }

        // Create Gesture Detectors...
        scaleDetector = VersionedGestureDetector.newInstance(imageView.getContext(), this);

        gestureDetector = new GestureDetector(imageView.getContext(),
            new GestureDetector.SimpleOnGestureListener() {


                // forward long click listener
                @Override
                public void onLongPress(MotionEvent e) {
                    if (longClickListener != null) {
                        longClickListener.onLongClick(getImageView());
                    }
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                       float velocityY) {
                    // Flings are left unconsumed by this detector.
                    return false;
                }
            });

        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));

        // Finally, update the UI so that we're zoomable
        rotation = 0;
        setZoomable(zoomable);
    }

    /**
     * Drops the user's zoom and pan, shows the base fit alone, then re-centres.
     */
    private void resetMatrix() {
        suppMatrix.reset();
        setImageMatrix(getDrawMatrix());
        checkMatrixBounds();

    }

    private void setImageMatrix(Matrix matrix) {
        ZoomableImageView imageView = getImageView();
        if (null != imageView)
            imageView.applyMatrix(matrix);
    }

    private void updateLayout() {
        if (getImageView() != null) {
            if (zoomable) {
                computeBaseMatrix();
            } else {
                resetMatrix();
            }
        }
    }

    /**
     * Fits the whole image into the padded view. A 2000x1000 image in a 1000x1000 view is scaled
     * by 0.5 to 1000x500 and offset 250 down. Rotation is truncated to int, so 90 or 270 swaps the
     * source sides and 180 does not.
     */
    private void computeBaseMatrix() {
        ZoomableImageView imageView = getImageView();
        if (null == imageView) {
            return;
        }
        float viewWidth = getImageViewWidth(imageView);
        float viewHeight = getImageViewHeight(imageView);
        LogUtils.logDebug("Height: " + viewHeight);

        float drawableWidth = imageView.imageWidth;
        float drawableHeight = imageView.imageHeight;

        baseMatrix.reset();

        RectF mTempSrc = new RectF(0, 0, drawableWidth, drawableHeight);
        RectF mTempDst = new RectF(0, 0, viewWidth, viewHeight);

        int degrees = (int)rotation % 180;
        if (degrees != 0) {
            mTempSrc = new RectF(0, 0, drawableHeight, drawableWidth);
        }

        // CENTER keeps the aspect ratio and centres the scaled image on both axes.
        baseMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.CENTER);

        resetMatrix();
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            setImageMatrix(getDrawMatrix());
        }
    }

    /**
     * Posts a correcting translation into suppMatrix and updates scrollEdge, but does not push it
     * to the view. In a 1000-high view, a 600-high rect at top 100 moves by 100 to be centred. A
     * 1500-high rect at top 50 moves by -50 to sit flush.
     */
    private boolean checkMatrixBounds() {
        final ZoomableImageView view = getImageView();
        if (null == view) {
            return false;
        }

        final RectF rect = getDisplayRectForMatrix(getDrawMatrix());
        if (null == rect) {
            return false;
        }

        final float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;

        final int viewHeight = getImageViewHeight(view);
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        final int viewWidth = getImageViewWidth(view);
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            scrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            scrollEdge = EDGE_LEFT;
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            scrollEdge = EDGE_RIGHT;
        } else {
            scrollEdge = EDGE_NONE;
        }

        // Finally actually translate the matrix
        suppMatrix.postTranslate(deltaX, deltaY);

        return true;
    }

    /**
     * Maps the image's bounds through the matrix into the shared displayRect. Callers get the
     * same instance, and the next call overwrites it.
     */
    private RectF getDisplayRectForMatrix(Matrix matrix) {
        final ZoomableImageView view = getImageView();
        if (null != view) {
            displayRect.set(0, 0, view.imageWidth, view.imageHeight);
            matrix.mapRect(displayRect);
            return displayRect;
        }
        return null;
    }

    /**
     * Content size without padding, or 0 when there is no view.
     */
    private int getImageViewHeight(ZoomableImageView imageView) {
        if (imageView == null)
            return 0;
        else
            return (imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom());
    }

    private int getImageViewWidth(ZoomableImageView imageView) {
        if (imageView == null)
            return 0;
        else
            return (imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight());
    }

    private float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    private static boolean hasImageView(ZoomableImageView imageView) {
        return imageView != null;
    }

    public void update() {
        updateLayout();
        checkAndDisplayMatrix();
        checkAndDisplayMatrix();
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Register a callback to be invoked when the View's level of view dragging changes
     *
     * @param listener - The callback that will be run
     */
    public void setOnViewDragListener(OnViewDragListener listener) {
        this.dragListener = listener;
    }

    /**
     * Sets the scale for this view. A scale outside {@link #getMinimumScale()} and
     * {@link #getMaximumScale()} is ignored.
     *
     * @param scale - The level of scale to set. A value of 1.0f means normal size.
     * @param px    - The X co-ordinate of the pivot point
     * @param py    - The Y co-ordinate of the pivot point
     */
    public void setScale(float scale, float px, float py, boolean animate) {
        ZoomableImageView imageView = getImageView();
        if (null == imageView) {
            return;
        }
        if (scale < minScale || scale > maxScale) {
            return;
        }
        // Replaces the whole user transform, so any earlier pan is discarded.
        suppMatrix.setScale(Math.max(minScale, scale), Math.max(minScale, scale), px, py);
        setImageMatrix(getDrawMatrix());
        checkAndDisplayMatrix();
    }

    /**
     * Re-lays out at once. True recomputes the base fit, and false only drops the user's zoom and
     * pan.
     */
    public void setZoomable(boolean boolVal) {
        this.zoomable = boolVal;
        updateLayout();
    }

    @Override
    public void onScale(float scale, float focalX, float focalY) {
         // The factor is relative and is applied when below max or shrinking, and when above min
         // or growing. At scale 5.0 a factor of 1.1 is dropped and 0.9 is applied. From 4.9, a
         // factor of 1.1 still gives 5.39.
         if ((getScale() < maxScale || scale < 1f) && (getScale() > minScale || scale > 1f)) {
            suppMatrix.postScale(scale, scale, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // Only adjusts suppMatrix. The view picks this up at its next matrix update.
        checkMatrixBounds();
    }


    @Override
    public void onDrag(float dx, float dy) {
        if (scaleDetector.isScaling()) {
            return; // Do not drag if we are already scaling
        }
        View view = getImageView();
        // Pans only when zoomed in beyond the base fit. Otherwise the drag can still be handed to
        // the parent.
        if (getScale() > 1) {
            suppMatrix.postTranslate(dx, dy);
            checkAndDisplayMatrix();
            checkAndDisplayMatrix();
        }

        /*
         * Here we decide whether to let the ImageView's parent to start taking
         * over the touch event.
         *
         * First we check whether this function is enabled. We never want the
         * parent to take over if we're scaling. We then check the edge we're
         * on, and the direction of the scroll (i.e. if we're pulling against
         * the edge, aka 'overscrolling', let the parent take over).
         */
        ViewParent parent = view.getParent();
        // The parent may take over whenever the image fits the width. At one edge it may take over
        // only on a drag of at least 1px in the listed direction. If nothing matches, the parent's
        // state is left as it was. While scaling or blocked, the parent is kept out.
        if (allowParentIntercept && !scaleDetector.isScaling() && !blockParentIntercept) {
            if (scrollEdge == EDGE_BOTH
                || (scrollEdge == EDGE_RIGHT && dy >= 1f)
                || (scrollEdge == EDGE_BOTH && dy <= -1.f)
                || ((scrollEdge == EDGE_LEFT) && dx >= 1f)
                || ((scrollEdge == EDGE_RIGHT) && dx <= -1f)) {
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        else {
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Clean-up the resources attached to this object. This needs to be called when the ImageView is
     * no longer used.
     */
    public void cleanup() {
        // A null reference marks cleanup as done, so repeat calls do nothing.
        if (null == imageViewRef) {
            return; // cleanup already run?
        }
        final ZoomableImageView imageView = imageViewRef.get();
        if (null != imageView) {
            ViewTreeObserver observer = imageView.getViewTreeObserver();
            if (null != observer && observer.isAlive())
                observer.removeGlobalOnLayoutListener(this);

            // Remove the ImageView's reference to this
            imageView.setOnTouchListener(null);
        }

        // Detaches the double-tap listener, which was built with a reference to this attacher.
        if (null != gestureDetector)
            gestureDetector.setOnDoubleTapListener(null);

        // Finally, clear any self-references we added
        dragListener = null;

        // finally, clear ImageView
        imageViewRef = null;
    }

    /**
     * Gets the Display Rectangle of the currently displayed Drawable. The Rectangle is relative to
     * this View and includes all scaling and translations.
     *
     * @return - RectF of Displayed Drawable
     */
    public RectF getDisplayRect() {
        // Bounds are corrected first so the rectangle reflects the clamped position.
        checkMatrixBounds();
        return getDisplayRectForMatrix(getDrawMatrix());
    }

    /**
     * Gets the Matrix used for transforming the Photo.
     *
     * @return - Matrix object used for displaying the Photo
     */
    public Matrix getDrawMatrix() {
        // Base first, then the user transform, so zoom and pan act in view coordinates on top of
        // the fit. Returns the shared drawMatrix.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * If the view has been collected this runs cleanup, and every later call also returns null.
     */
    public ZoomableImageView getImageView() {
        ZoomableImageView imageView = null;
        if (null != imageViewRef) {
            imageView = imageViewRef.get();
        }
        // If we have not got an ImageView, call cleanup()
        if (null == imageView) {
            cleanup();
        }
        return imageView;
    }

    @Override
    public void onGlobalLayout() {

        ZoomableImageView imageView = getImageView();

        if (null != imageView) {
            // When zoomable, the fit is recomputed only when the view's bounds change. The last
            // bounds start at 0, so a view laid out at 0,0,0,0 triggers nothing the first time.
            // When not zoomable, it is recomputed on every layout pass.
            if (zoomable) {
                final int top = imageView.getTop();
                final int right = imageView.getRight();
                final int bottom = imageView.getBottom();
                final int left = imageView.getLeft();

                /*
                 * We need to check whether the ImageView's bounds have changed.
                 */
                if (top != lastTop || bottom != lastBottom || left != lastLeft
                    || right != lastRight) {
                    // Update our base matrix, as the bounds have changed
                    computeBaseMatrix();

                    // Update values as something has changed
                    lastTop = top;
                    lastRight = right;
                    lastBottom = bottom;
                    lastLeft = left;
                }
            } else {
                computeBaseMatrix();
            }
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean handled = false;
        // Casts the touched view, which this attacher registered itself on in the constructor.
        if (zoomable && hasImageView((ZoomableImageView)v)) {
            final ViewParent parent = v.getParent();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // On down the parent stops intercepting so the gesture starts here. onDrag may
                    // release it later.
                    if (parent != null)
                        parent.requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // If the user has zoomed less than min scale, zoom back
                    // to min scale

                    if (getScale() < minScale) {
                        RectF rect = getDisplayRect();
                        if (null != rect) {
                            // Animates back around the centre of the current display rect.
                            v.post(new AnimatedZoomRunnable(getScale(), minScale, rect.centerX(), rect
                                .centerY()));
                            handled = true;
                        }
                    } else
                        checkAndDisplayMatrix();
                    break;
            }

            // Finally, try the scale/drag detectors
            if (scaleDetector != null) {
                boolean wasScaling = scaleDetector.isScaling();
                boolean wasDragging = scaleDetector.isDragging();

                // Replaces any value set by the ACTION_UP branch above.
                handled = scaleDetector.onTouchEvent(ev);

                boolean didntScale = !wasScaling && !scaleDetector.isScaling();
                boolean didntDrag = !wasDragging && !scaleDetector.isDragging();

                // True when this event neither started nor continued a scale or drag.
                blockParentIntercept = didntScale && didntDrag;
            }
            if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
                handled = true;
            }
        }
        return handled;
    }

    public float getMaximumScale() {
        return maxScale;
    }

    /**
     * Returns the current mid scale value
     *
     * @return The current mid scale value
     */
    public float getMidScale() {
        return midScale;
    }


    /**
     * Returns the current minimum scale value
     *
     * @return The current minimum scale value
     */
    public float getMinimumScale() {
        return minScale;
    }

    /**
     * Gets the callback listener for View drag events
     *
     * @return The current callback listener
     */
    public OnViewDragListener getOnViewDragListener() {
        return dragListener;
    }

    public OnScaleChangeListener getOnScaleChangeListener() {
        return null;
    }


    /**
     * Returns the current scale value
     *
     * @return float - The current scale value
     */
    public float getScale() {
        // sqrt(scaleX² + skewY²) of suppMatrix only, so 1 means the base fit. An unrotated scale
        // of 2 gives sqrt(4 + 0) = 2.
        return (float) Math.sqrt((float) Math.pow(getValue(suppMatrix, Matrix.MSCALE_X), 2) + (float) Math.pow(getValue(suppMatrix, Matrix.MSKEW_Y), 2));
    }


    public static interface OnScaleChangeListener {
    }

    public interface OnPhotoTapListener {
    }

    public interface OnViewDragListener {

        public void onViewDrag(View view, float dx, float dy);
        public void onViewDragEnd();
    }


    /**
     * Moves from startScale to targetScale over zoomDuration, reposting itself on the view once
     * per step.
     */
    private class AnimatedZoomRunnable implements Runnable {
        private final float focalX, focalY;
        private final long startTime;
        private final float startScale;
        private final float targetScale;

        public AnimatedZoomRunnable(final float startScale, final float targetScale,
                                    final float focalX, final float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            this.startTime = System.currentTimeMillis();
            this.startScale = startScale;
            this.targetScale = targetScale;
        }

        /**
         * Elapsed share of zoomDuration, capped at 1 and eased. At 110 of 220 ms, t is 0.5, which
         * the interpolator maps to 0.5.
         */
        private float getInterpolatedFraction() {
            float elapsed = (System.currentTimeMillis() - startTime) * 1f;
            float t = elapsed / zoomDuration;
            t = Math.min(1f, t);
            return interpolator.getInterpolation(t);
        }

        @Override
        public void run() {
            ZoomableImageView imageView = getImageView();
            if (imageView == null) {
                return;
            }

            float t = getInterpolatedFraction();
            // onScale takes a relative factor, so the absolute target is divided by the current
            // scale. From 0.8 to 1.0 at t = 0.5 the target is 0.9. At a current 0.85 that gives a
            // factor of about 1.059.
            float deltaScale = (startScale + ((targetScale - startScale) * t)) / getScale();
            onScale(deltaScale, focalX, focalY);


            // We haven't hit our target scale yet, so post ourselves again
            if (t < 1f) {
                // Reposts until t reaches 1, then applies and bounds the final matrix once.
                imageView.post(this);
            } else {
                setImageMatrix(getDrawMatrix());
                checkAndDisplayMatrix();
            }
        }
    }
}
