package app.model2;

/**
 * Wraps one public int size; negative values are not rejected.
 */
public class SizeHolder {

    public int size;

    public SizeHolder(int size) {
        this.size = size;
    }

}
