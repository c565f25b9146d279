/*
 * Declares a callback type whose subclasses implement a parameterless show action.
 */
package app.ads;

public abstract class AdCallback {

    public abstract void show();
}
