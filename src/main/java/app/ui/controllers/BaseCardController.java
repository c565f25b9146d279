/*
 * Base view holder for list cards. It keeps the bound item, an optional action target, a mode, and
 * closed, selected and paused flags. bindState stores the item, and cancelAllAnimations detaches
 * any overlay and clears the item. Handling is allowed only once a target is set and the card is
 * not closed. The overlay, interactivity and authorization hooks return fixed defaults that
 * subclasses override.
 */
package app.ui.controllers;

import android.content.Context;
import android.view.View;

import app.comments2.ComposeView;
import app.comments2.MessageActions;
import app.actor.Actor;
import app.db.entity.Thing;
import app.player.ui.SimpleExoPlayerTextureView;
import app.viewholder.AnimatedViewHolder;

public abstract class BaseCardController extends AnimatedViewHolder {

    /**
     * Stays 0 unless the mode constructor is used.
     */
    private int mode;
    private MessageActions target;
    protected Thing state;
    /**
     * The closed, selected and paused flags are each set by one method and never reset in this
     * class.
     */
    private boolean closed;
    private boolean selected;
    private boolean paused;

    public BaseCardController(Context context, View itemView) {
        super(context, itemView);
    }

    public BaseCardController(Context context, View itemView, MessageActions target) {
        super(context, itemView);
        setTarget(target);
    }

    public BaseCardController(Context context, View itemView, int mode) {
        super(context, itemView);
        this.mode = mode;
    }

    private boolean hasTarget() {
        return target != null;
    }

    private void setState(Thing state) {
        this.state = state;
    }

    @Override
    public void cancelAllAnimations() {
        super.cancelAllAnimations();
        // The base getOverlay returns null, so detach only runs in subclasses that supply an
        // overlay.
        if (getOverlay() != null) { getOverlay().detach(); }
        // Clears the bound item, so getState returns null until the next bindState.
        setState(null);
    }

    /**
     * The position is ignored at this level.
     */
    public void bindState(Thing state, int position) {
        setState(state);
    }

    public boolean isAuthorized() {
        return false;
    }

    public Thing getState() {
        return state;
    }

    protected final MessageActions getTarget() {
        return target;
    }

    protected boolean hasActiveMedia() {
        // Only a ComposeView target listing several communities (an aggregate, user, search, feed
        // or instance) shows each post's community media. A null target or any other type gives
        // false.
        if (getTarget() instanceof ComposeView) {
            Actor composeData = ((ComposeView) getTarget()).getComposeData();
            return composeData.isAggregate() || composeData.isUser() || composeData.isSearch()
                    || composeData.isFeed() || composeData.isInstance();
        }
        return false;
    }

    public int getMode() {
        return mode;
    }

    public SimpleExoPlayerTextureView getOverlay() {
        return null;
    }

    /**
     * Whether this card can play video in the list's shared player; cards with a video container
     * override it.
     */
    public boolean isInteractive() {
        return false;
    }

    /**
     * False while no target is set or after close has been called.
     */
    protected final boolean isReadyToHandle() {
        return !isClosed2() && hasTarget();
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isClosed2() {
        return closed;
    }

    public boolean isPaused() {
        return paused;
    }

    public void select() {
        selected = true;
    }

    protected final void setTarget(MessageActions target) {
        this.target = target;
    }

    public void close() {
        closed = true;
    }

    public void pause() {
        paused = true;
    }

    /**
     * Does nothing here, which matches getOverlay returning null.
     */
    public void setOverlay(SimpleExoPlayerTextureView overlay) {
    }

}
