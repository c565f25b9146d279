package app.backupstatus;

/**
 * Bus event. Posted when a settings backup was made or its state changed.
 */
public class BackupStatusChangedEvent {
}
