package app.action;

/**
 * What an ActionTask is run with when it executes.
 */
public interface ActionContext {
}
