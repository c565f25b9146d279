package logbase;

/**
 * The named logger that a QueueLogger records calls for.
 */
public class TargetLogger {

    private final String name;

    public TargetLogger(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
