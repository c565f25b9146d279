package logging;

/**
 * A log call kept for later, such as a LogEvent on QueueLogger's queue.
 */
public interface RecordedEvent {
}
