package wrapper;

/**
 * Bus event. A pixel offset to scroll the account settings by.
 */
public class IntBox {

    public int value;

    public IntBox(int value) {
        this.value = value;
    }
}
