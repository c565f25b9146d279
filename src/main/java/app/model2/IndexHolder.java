package app.model2;

// Holds index for one thing.
public class IndexHolder {

    /**
     * Package-private field; code outside app.model2 reads it through getIndex.
     */
    int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
