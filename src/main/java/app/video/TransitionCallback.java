package app.video;

/**
 * Handed to SingleImageActivity, which calls onTransitionDone when its shared-element enter
 * transition ends; the viewer then starts what it held back.
 */
public abstract class TransitionCallback {

    public void onTransitionDone() {
        onTransitionReady();
    }

    public abstract void onTransitionReady();
}
