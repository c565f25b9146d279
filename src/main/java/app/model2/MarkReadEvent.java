package app.model2;

/**
 * Bus event. Asks to mark pending posts read.
 */
public class MarkReadEvent {
}
