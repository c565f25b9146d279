package app.model2;

/**
 * Wraps one public label string; null is stored as given.
 */
public class LabelHolder {

    public String label;

    public LabelHolder(String label) {
        this.label = label;
    }

}
