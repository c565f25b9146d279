package app.transition;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class DrawableCrossFadeTransition implements Transition2 {
    private final int duration;
    private final boolean crossFade;

    /**
     * @param duration  The duration of the fade.
     * @param crossFade True to fade out the previous {@link Drawable} while the
     *                  incoming one fades in.
     */
    public DrawableCrossFadeTransition(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    @Override
    public boolean transition(Object d2, Transition2.ViewAdapter adapter) {
        // Throws ClassCastException if the value is not a Drawable.
        return applyCrossFade((Drawable) d2, adapter);
    }

    /**
     * Transitions between a previous {@link Drawable}, or a transparent one if there is no
     * current drawable, and the new drawable.
     */
    public boolean applyCrossFade(Drawable d2, Transition2.ViewAdapter adapter) {
        Drawable previous = adapter.getCurrentDrawable();
        // A transparent ColorDrawable becomes the first layer, so the new drawable fades in from
        // nothing.
        if (previous == null) {
            previous = new ColorDrawable(0);
        }

        TransitionDrawable result = new TransitionDrawable(new Drawable[]{previous, d2});
        // When disabled, the previous layer stays opaque while the new one fades in over it.
        result.setCrossFadeEnabled(this.crossFade);
        // Duration is in milliseconds.
        result.startTransition(this.duration);
        adapter.setDrawable(result);
        // Always true, since the view always receives the new drawable.
        return true;
    }
}
