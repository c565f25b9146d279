package res;

import io.sellalio.lemmy_sync.R;

/**
 * Plurals resources by name.
 * Not final, like the numeric holders, so callers read the current value at run time.
 */
public abstract class PluralsRes {
    public static int blockedCount = R.plurals.blockedCount;
}
