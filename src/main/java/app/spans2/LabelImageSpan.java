/*
 * Renders a full-width card in text: a rounded background, a square Glide-loaded icon on the left
 * and the label text to its right. draw is empty, so the card is painted in drawBackground, which
 * also records the line width from its left and right edges for getSize to report on later
 * layouts. chooseHeight makes the line at least totalWidth tall, and drawBackground splits that
 * into a topPadding gap above the card and an iconWidth card height. Glide results arrive in
 * onResourceReady, where GIFs start looping with this span as the drawable callback. attachView
 * chooses the background colour and supplies the view to redraw.
 */
package app.spans2;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.LineBackgroundSpan;
import android.text.style.LineHeightSpan;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import app.ui.common.MonetColors;

import app.util.DensityUtils;
import app.util.NightModeHelper;

import app.util2.LogUtils;

import io.sellalio.lemmy_sync.ui.activities.SwipeActivity;
import io.sellalio.lemmy_sync.ui.views.text.spannable.children.HtmlTableView;

import java.lang.ref.WeakReference;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import org.apache.commons.lang3.StringUtils;

public class LabelImageSpan extends ReplacementSpan implements
        LineBackgroundSpan, LineHeightSpan, Target, Drawable.Callback, SpanCallback {
    /**
     * Side of the square icon cell; it is also the card's height below the padding and the
     * requested load size, computed once when the class loads.
     */
    static int iconWidth = DensityUtils.dpToPx(56);
    static int topPadding = DensityUtils.dpToPx(12);
    /**
     * The line height that chooseHeight demands: the gap above the card plus the card itself.
     */
    static int totalWidth = iconWidth + topPadding;
    /**
     * bounds and clipPath are reused for every settings-shortcut draw and set or reset before each
     * use.
     */
    final RectF bounds = new RectF();
    final Path clipPath = new Path();
    private String label;
    private android.graphics.drawable.Drawable drawable;
    private WeakReference viewRef;
    private Request listener;
    /**
     * Width of the line seen in the last drawBackground; it is 0 until the span has been drawn
     * once, so the first layout reserves no width.
     */
    private int measuredWidth;
    /**
     * Paint for the background and the icon cell only; the label is drawn with the paint passed to
     * drawBackground instead.
     */
    private Paint paint;
    private Integer prefix;

    /**
     * Card fill colour; it starts as the default colour and is replaced in attachView when the
     * view is in a swipe context.
     */
    int backgroundColor;

    public LabelImageSpan(String label) {
        this(label, null);
    }

    public LabelImageSpan(String label, Integer prefix) {
        this.label = label;
        this.prefix = prefix;

        this.paint = new Paint();
        this.backgroundColor = getDefaultColor();
    }

    private void clearViewRef() {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    private void drawLabel(Paint paint, Canvas canvas, int left, int right, int top, int bottom, int start, int end) {
        String finalLabel = label;
        // With a prefix the text becomes "(prefix) label": prefix 3 and label "Settings shortcut:
        // Theme" give "(3) Settings shortcut: Theme".
        if (prefix != null)
            finalLabel = "(" + prefix + ") " + getLabel();
        // Settings shortcuts show only the trimmed text between the first colon and the next colon
        // or the end, so the example above becomes "Theme", with or without a prefix.
        if (isSettingsShortcut())
            finalLabel = finalLabel.split(":")[1].trim();

        // Text starts a dpToPx(8) gap past the icon cell and ends the same gap before the right
        // edge; longer text is cut with an ellipsis at the end.
        int x = left + (iconWidth + DensityUtils.dpToPx(8));
        float availableWidth = right - x - DensityUtils.dpToPx(8);
        // The paint passed in must be a TextPaint, because it is cast here.
        finalLabel = (String) TextUtils.ellipsize(finalLabel, (android.text.TextPaint) paint, availableWidth, TextUtils.TruncateAt.END);


        // Centres the text on the icon. Descent plus ascent is negative, so subtracting half of it
        // moves the baseline down: with ascent -30 and descent 8, r is -22 and y lies 11 below the
        // icon's centre line.
        float r = paint.descent() + paint.ascent();
        float y = top + topPadding + iconWidth / 2.0f - r / 2.0f;

        canvas.drawText(finalLabel, x, y, paint);
    }

    /**
     * Background used in swipe contexts; the colour depends on whether night mode is on.
     */
    public static int getThemeBackground() {
        return MonetColors.getSurfaceVariantColorForTheme(NightModeHelper.isNightModeOn());
    }

    public static int getDefaultColor() {
        return MonetColors.getOnPrimaryColor();
    }

    /**
     * Redraws only a view that is attached, shown, laid out and not dirty, and keeps the reference
     * so GIF frames can still reach the view.
     */
    private void invalidateView() {
        if (viewRef != null && viewRef.get() != null) {
            TextView view = (TextView) viewRef.get();

            if (view.isAttachedToWindow() && view.isShown() && view.isLaidOut() && !view.isDirty()) {
                view.invalidate();
                LogUtils.logDebugTagged("EfficientImageSpan", "No other spans were still pending. Invalidating: " + this);
            } else {
                LogUtils.logDebugTagged("EfficientImageSpan", "Skipped Invalidating: Shown: " + view.isShown() + " - Attached: " + view.isAttachedToWindow() + " - Laid out: " + view.isLaidOut() + " - Dirty: " + view.isDirty());
            }
        }
    }

    /**
     * True when the view's context is a SwipeActivity, or when its direct parent is an
     * HtmlTableView that reports itself rounded; any other parent gives false.
     */
    public static boolean isInSwipeContext(TextView textView) {
        if (textView.getContext() instanceof SwipeActivity) {
            return true;
        }

        LogUtils.logDebug("PARENT: " + textView.getParent());
        if (textView.getParent() instanceof HtmlTableView) {
            return ((HtmlTableView) textView.getParent()).isRounded();
        }

        return false;
    }


    @Override
    public void onStart() {
    }

    // Reports the target size to the image loader
    @Override
    public final void getSize(SizeReadyCallback cb) {
        // Asks for a square of iconWidth on each side, which is exactly the icon cell.
        cb.onSizeReady(iconWidth, iconWidth);
    }

    /**
     * If totalWidth were 200, then descent 10, ascent -40 and a spanstartv and lineHeight of 0
     * would give downOffset 200 - 50 = 150, so ascent becomes -190. The top is raised the same way
     * from the top and bottom values.
     */
    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        // Raises ascent and top so that the line is at least as tall as the label box
        int downOffset = totalWidth - (fm.descent + lineHeight - fm.ascent - spanstartv);
        if (downOffset > 0) fm.ascent -= downOffset;
        int upOffset = totalWidth - ((lineHeight + fm.bottom - fm.top) - spanstartv);
        if (upOffset > 0) fm.top -= upOffset;
    }

    /**
     * Draws nothing; the card is painted in drawBackground, which receives the full width of the
     * line.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
        // Recorded so that getSize can report this width on the next layout pass.
        measuredWidth = right - left;

        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(backgroundColor);
        // The card body starts topPadding below the top of the line, leaving a gap above each
        // card, and runs to the right edge of the line.
        canvas.drawRoundRect(left, top + topPadding, right, bottom, DensityUtils.dpToPx(12), DensityUtils.dpToPxFloat(12), this.paint);


        if (drawable instanceof BitmapDrawable) {
            if (((BitmapDrawable) drawable).getBitmap() != null && !((BitmapDrawable) drawable).getBitmap().isRecycled()) {
                // Settings shortcuts get a filled icon cell with a tinted, inset icon; other
                // bitmaps fill the whole cell.
                if (isSettingsShortcut()) {
                    this.paint.setStyle(Paint.Style.FILL);
                    this.paint.setColor(MonetColors.getButtonColor());
                    float radius = DensityUtils.dpToPx(12);
                    // Radii pairs run top-left, top-right, bottom-right and bottom-left, so only
                    // the left corners are rounded to match the card, while the right side of the
                    // cell stays square.
                    float[] radii = new float[]{
                            radius, radius,
                            0, 0,
                            0, 0,
                            radius, radius
                    };
                    bounds.set(left, top + topPadding, left + iconWidth, bottom);
                    clipPath.reset();
                    clipPath.addRoundRect(bounds, radii, Path.Direction.CW);

                    canvas.drawPath(clipPath, this.paint);

                    drawable.setTintList(ColorStateList.valueOf(MonetColors.getContrastTone()));
                    int padding = DensityUtils.dpToPx(8);
                    // Insets the icon by dpToPx(8) on every side of the cell.
                    drawable.setBounds(left + padding, top + topPadding + padding, left + iconWidth - padding, bottom - padding);
                    drawable.draw(canvas);
                } else {
                    drawable.setBounds(left, top + topPadding, left + iconWidth, bottom);
                    drawable.draw(canvas);
                }
            }
        } else if (drawable instanceof GifDrawable && ((GifDrawable) drawable).isRunning()) {
            // Only a running GIF is drawn; drawing errors are logged rather than thrown, so the
            // label is still drawn afterwards.
            try {
                drawable.setBounds(left, top + topPadding, left + iconWidth, bottom);
                drawable.draw(canvas);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        // Uses the layout's paint, so the label keeps the size and colour of the surrounding text.
        drawLabel(paint, canvas, left, right, top, bottom, start, end);

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return measuredWidth;
    }

    @Override
    public final void removeCallback(SizeReadyCallback cb) {
    }

    // Stores the request; a null request stops the animation and releases the image and the view
    @Override
    public final void setRequest(Request request) {
        this.listener = request;

        if (request == null) {
            LogUtils.logDebug("Cleaned up!");
            // Stopping and detaching the GIF keeps its frames from invalidating the view once the
            // request is cleared.
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
                ((GifDrawable) drawable).setCallback(null);
            }

            setDrawable(null);
            clearViewRef();
        }
    }

    @Override
    public final Request getRequest() {
        return listener;
    }

    @Override
    public void onLoadStarted(android.graphics.drawable.Drawable placeholder) {
    }

    // Load failed
    @Override
    public void onLoadFailed(android.graphics.drawable.Drawable errorDrawable) {
        // Drops the image, redraws once, then drops the view; after that only the card and the
        // label are drawn.
        setDrawable(null);
        invalidateView();
        clearViewRef();
        LogUtils.logDebugTagged("InlineImageSpan", "Load failed: " + this);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        onResourceReady((android.graphics.drawable.Drawable) resource, transition);
    }

    @Override
    public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    public String getLabel() {
        return label;
    }

    /**
     * True for labels starting with "Settings shortcut"; a null label gives false.
     */
    public boolean isSettingsShortcut() {
        return StringUtils.startsWith(getLabel(), "Settings shortcut");
    }

    public void onResourceReady(android.graphics.drawable.Drawable resource, Transition transition) {
        // Resources that are neither bitmaps nor GIFs are not stored, but the view is still asked
        // to redraw.
        if (resource instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
            setDrawable(bitmapDrawable);
        } else if (resource instanceof GifDrawable) {
            GifDrawable animatedDrawable = (GifDrawable) resource;
            setDrawable(animatedDrawable);
            // A loop count of -1 loops without end; the callback sends frames to
            // invalidateDrawable, and invalidateSelf triggers the first redraw at once.
            animatedDrawable.setLoopCount(-1);
            animatedDrawable.setCallback(this);
            animatedDrawable.start();
            animatedDrawable.invalidateSelf();
        }

        LogUtils.logDebugTagged("InlineImageSpan", "Loaded: " + resource);
        invalidateView();
    }


    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void attachView(TextView textView) {
        this.viewRef = new WeakReference(textView);

        // Only swipe contexts switch to the theme background; otherwise the colour set earlier is
        // kept.
        if (isInSwipeContext(textView)) {
            this.backgroundColor = getThemeBackground();
        }
    }

    /**
     * Called for each GIF frame; it invalidates the whole view without the checks that
     * invalidateView applies.
     */
    @Override
    public void invalidateDrawable(android.graphics.drawable.Drawable who) {
        if (viewRef != null) {
            TextView view = (TextView) viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    @Override
    public void scheduleDrawable(android.graphics.drawable.Drawable who, Runnable what, long when) {

    }

    @Override
    public void unscheduleDrawable(android.graphics.drawable.Drawable who, Runnable what) {
    }

}
