/*
 * Holds a single EventDispatcher with the no-op handler, built when the class loads, and returns
 * that same dispatcher to every caller.
 */
package app.support;

import app.events.EventHandler;
import app.events.EventDispatcher;

public abstract class DefaultInstanceHolder {
    private static final EventDispatcher instance = new EventDispatcher(EventHandler.NO_OP);

    public static EventDispatcher getInstance() {
        return instance;
    }
}
