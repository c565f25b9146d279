/*
 * Picks the Transition2 to run based on where the data came from.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory {
    Transition2 build(DataSource dataSource, boolean isFirstResource);
}
