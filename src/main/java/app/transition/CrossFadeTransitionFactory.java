/*
 * Decides how a newly loaded drawable appears: results served from Glide's memory cache get the
 * shared do-nothing NoTransition, and all other sources share one DrawableCrossFadeTransition that
 * this factory creates on first need. The Builder carries the duration and cross-fade flag into
 * that transition.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public class CrossFadeTransitionFactory implements TransitionFactory {
    private DrawableCrossFadeTransition transition;
    private final int duration;
    private final boolean crossFade;

    /**
     * A transition factory for {@link DrawableCrossFadeTransition}s.
     */
    protected CrossFadeTransitionFactory(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    private Transition2 getTransition() {
        // The transition is created lazily and then kept, so every build that is not from the
        // memory cache returns the same instance.
        if (this.transition == null) {
            this.transition = new DrawableCrossFadeTransition(this.duration, this.crossFade);
        }
        return this.transition;
    }

    @Override
    public Transition2 build(DataSource dataSource, boolean isFirstResource) {
        return dataSource == DataSource.MEMORY_CACHE ? NoTransition.getInstance() : getTransition();
    }

    public static class Builder {
        private boolean crossFade;
        private final int duration;

        public Builder(int duration) {
            this.duration = duration;
        }

        public CrossFadeTransitionFactory build() {
            return new CrossFadeTransitionFactory(duration, crossFade);
        }
    }
}
