package wrapper;

/**
 * Bus event. Posted when the chosen image is confirmed.
 */
public class ImageConfirmedEvent {
}
