package app.holders;

/**
 * Bus event. Posted when an uploaded image was deleted.
 */
public class ImageRemovedEvent {
}
