package app.glide;

import android.content.Context;

import app.registry.GlideRegistry;

/**
 * Base class with a no-op {@link #applyOptions}.
 * Subclasses can override it to add their own registrations.
 */
public abstract class EmptyGlideConfigurator {
    /**
     * All three arguments are ignored here; an override decides whether null values are
     * acceptable.
     */
    public void applyOptions(Context context, com.bumptech.glide.b_2 glide, GlideRegistry registry) {
        // intentionally empty
    }
}
