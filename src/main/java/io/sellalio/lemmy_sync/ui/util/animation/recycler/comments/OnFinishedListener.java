/*
 * Callback that EnterExitAnimator invokes once its animations stop running.
 */
package io.sellalio.lemmy_sync.ui.util.animation.recycler.comments;

public interface OnFinishedListener {
    void onFinished();
}
