package drafts;

/**
 * Bus event. Posted when the draft dialog is done.
 */
public class DraftCheckedEvent {
}
