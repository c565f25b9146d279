package app.model2;

/**
 * Wraps one public name string; null is stored as given.
 */
public class NameHolder {

    public String name;

    public NameHolder(String name) {
        this.name = name;
    }

}
