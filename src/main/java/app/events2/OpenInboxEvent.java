package app.events2;

/**
 * Bus event. Asks the comments screen to open the reply keyboard.
 */
public class OpenInboxEvent {
}
