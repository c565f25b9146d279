package app.model2;

/**
 * Wraps one public int position; negative values are not rejected.
 */
public class PositionHolder {

    public int position;

    public PositionHolder(int position) {
        this.position = position;
    }

}
