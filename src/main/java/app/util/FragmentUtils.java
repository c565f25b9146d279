package app.util;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Utility class for methods to assist working with fragments.
 */
public abstract class FragmentUtils {

    /**
     * Replace or add a fragment in a container.
     *
     * @param activity to control fragments for
     * @param fragment to add to view
     * @param id       resource ID container
     * @return true if successful
     */
    public static boolean replaceFragment(final AppCompatActivity activity, final Fragment fragment, int id) {
        // Returns false without touching fragments when the activity can't take a transaction, so
        // callers can skip follow-up work.
        if (!isActivityAlive(activity)) {
            return false;
        }

        final FragmentManager manager = activity.getSupportFragmentManager();
        if (!isManagerAlive(manager)) {
            return false;
        }

        // Add a new fragment
        manager.beginTransaction()
                .replace(id, fragment)
                .commit();
        // True only means the checks passed and the transaction was submitted; its outcome is not
        // checked.
        return true;
    }

    /**
     * Check if an activity's state is alive.
     *
     * @param context activity to check
     * @return true if the activity can be used
     */
    protected static boolean isActivityAlive(final Activity context) {
        if (context == null) {
            return false;
        }
        if (context.isFinishing()) {
            return false;
        }
        if (context.isDestroyed()) {
            return false;
        }
        // A configuration change counts as not alive, so no fragment change is made while the
        // activity is being recreated.
        if (context.isChangingConfigurations()) {
            return false;
        }
        return true;
    }

    /**
     * Check if a fragment manager is alive.
     *
     * @param manager fragment manager to check
     * @return true if the manager can be used
     */
    protected static boolean isManagerAlive(FragmentManager manager) {
        if (manager == null) {
            return false;
        }
        if (manager.isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * Check if a fragment is a certain type of fragment.
     *
     * @param fragment to check
     * @param cls      class of fragment
     * @return true if of correct type
     */
    protected static boolean isFragmentOfClass(Fragment fragment, Class cls) {
        if (fragment == null) {
            return false;
        }
        // Exact class match only; a subclass of cls returns false, and so does an empty container
        // (null fragment).
        if (!fragment.getClass().equals(cls)) {
            return false;
        }
        return true;
    }

    /**
     * Remove a fragment from a container.
     *
     * @param activity    to remove fragment for
     * @param fragmentCls fragment class to remove
     * @param containerId resource ID container
     * @return true if successful
     */
    public static boolean removeFragment(final AppCompatActivity activity, Class fragmentCls, int containerId) {
        if (!isActivityAlive(activity)) {
            return false;
        }

        final FragmentManager manager = activity.getSupportFragmentManager();
        if (!isManagerAlive(manager)) {
            return false;
        }

        // Remove the fragment in the container
        Fragment fragment = manager.findFragmentById(containerId);
        // Removes only when the container holds exactly that class, so any other fragment there is
        // left in place.
        if (!isFragmentOfClass(fragment, fragmentCls)) {
            return false;
        }
        manager.beginTransaction()
                .remove(fragment)
                .commit();
        return true;
    }
}
