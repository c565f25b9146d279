/*
 * Provides a transition that leaves the view untouched and reports false. Its factory returns that
 * one shared instance for any data source or first-resource flag.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public class NoTransition implements Transition2 {
    /**
     * Created when the class loads; both getInstance and the factory return this object.
     */
    static final NoTransition INSTANCE = new NoTransition();
    private static final TransitionFactory FACTORY = new NoTransitionFactory();

    public static Transition2 getInstance() {
        return INSTANCE;
    }

    public static TransitionFactory getFactory() {
        return FACTORY;
    }

    @Override
    public boolean transition(Object d2, Transition2.ViewAdapter adapter) {
        return false;
    }

    public static class NoTransitionFactory implements TransitionFactory {
        @Override
        public Transition2 build(DataSource dataSource, boolean isFirstResource) {
            return NoTransition.INSTANCE;
        }
    }
}
