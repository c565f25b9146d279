package app.model3;

import java.util.ArrayList;

public class ListHolder {
    private ArrayList items;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes show through getItems.
     */
    public ListHolder(ArrayList items) {
        this.items = items;
    }

    public ArrayList getItems() {
        return items;
    }
}
