package app.settings2;

/**
 * A list preference whose summary shows the chosen entry: the stored value is an index, kept as a
 * string, into the string array arrayResId. defaultValue is used while nothing is stored.
 */
public class PreferenceEntry {

    public final String key;
    public final String defaultValue;
    public final int arrayResId;

    public PreferenceEntry(String key, String defaultValue, int arrayResId) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.arrayResId = arrayResId;
    }
}
