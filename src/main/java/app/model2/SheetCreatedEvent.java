package app.model2;

/**
 * Bus event. Posted when a sheet was created.
 */
public class SheetCreatedEvent {
}
