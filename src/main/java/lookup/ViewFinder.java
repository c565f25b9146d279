package lookup;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * View lookup for the binding classes: a descendant of root with the given id, or null when
 * there is none.
 */
public abstract class ViewFinder {

    public static <T extends View> T findView(View root, int id) {
        return ViewBindings.findChildViewById(root, id);
    }
}
