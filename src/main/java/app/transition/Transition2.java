package app.transition;

import android.graphics.drawable.Drawable;

public interface Transition2 {
    /**
     * Transitions from the data from the current view to the new given data. Returns true if and only if this method dispatched to the view.
     */
    boolean transition(Object current, ViewAdapter adapter);

    /**
     * Gives a transition read access to the view's current drawable and a way to replace it.
     */
    interface ViewAdapter {
        Drawable getCurrentDrawable();
        void setDrawable(Drawable drawable);
    }
}
