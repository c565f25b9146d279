/*
 * A single shared instance that always reports the QUIET log level, which is fixed and cannot
 * change.
 */
package app.logging;

public final class QuietModeProvider {
    public static final QuietModeProvider INSTANCE = new QuietModeProvider();
    private static final LogConfig.LogLevel level = LogConfig.LogLevel.QUIET;

    private QuietModeProvider() {
    }

    public final LogConfig.LogLevel getLevel() {
        return level;
    }
}
