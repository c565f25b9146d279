/*
 * Wraps a list and returns the same reference it was given, without copying it.
 */
package app.model3;

import java.util.ArrayList;

public class ListHolder<T> {
    private ArrayList<T> items;

    public ListHolder(ArrayList<T> items) {
        this.items = items;
    }

    public ArrayList<T> getItems() {
        return items;
    }
}
