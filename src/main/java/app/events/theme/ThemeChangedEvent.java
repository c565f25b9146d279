package app.events.theme;

/**
 * Bus event. Posted when the theme changed.
 */
public class ThemeChangedEvent {
}
