package app.model2;

// Holds enabled flag for one thing.
public class FlagHolder {

    public boolean enabled;

    /**
     * Sets the initial flag only; the public field stays writable afterwards.
     */
    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

}
