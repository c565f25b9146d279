package app.transition;

import image.options.DataSource2;

public interface TransitionFactory {
    /**
     * Chooses a transition for one resource from the source its data came from.
     */
    Transition2 build(DataSource2 dataSource, boolean isFirstResource);
}
