package app.model2;

/**
 * Bus event. Posted when import or export of a backup is picked.
 */
public class BackupSelectedEvent {
}
