package app.model2;

/**
 * Wraps one public int count; any value, including negative, is accepted.
 */
public class CountHolder {

    public int count;

    public CountHolder(int count) {
        this.count = count;
    }

}
