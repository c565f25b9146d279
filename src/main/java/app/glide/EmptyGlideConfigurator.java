package app.glide;

import android.content.Context;

import com.bumptech.glide.Registry;

/**
 * Base class with a no-op {@link #applyOptions}.
 * Subclasses can override it to add their own registrations.
 */
public abstract class EmptyGlideConfigurator {
    /**
     * All three arguments are ignored here; an override decides whether null values are
     * acceptable.
     */
    public void applyOptions(Context context, com.bumptech.glide.Glide glide, Registry registry) {
        // intentionally empty
    }
}
