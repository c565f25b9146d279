package wrapper;

/**
 * Bus event. Asks account settings to clear the profile picture.
 */
public class ProfilePictureClearedEvent {
}
