package app.logging;

/**
 * Logging settings; QuietModeProvider always reports the quiet level.
 */
public abstract class LogConfig {

    /**
     * How much is logged; QUIET logs nothing.
     */
    public enum LogLevel {
        QUIET
    }
}
