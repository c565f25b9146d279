package app.model2;

/**
 * Bus event. Posted when site data arrived.
 */
public class SiteUpdatedEvent {
}
