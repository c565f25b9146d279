package app.search;

/**
 * Bus event. Asks for a search of everything.
 */
public class SubmitSearchAllEvent {
}
