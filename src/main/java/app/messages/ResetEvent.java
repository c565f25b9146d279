package app.messages;

/**
 * Bus event. Posted when settings were reset.
 */
public class ResetEvent {
}
