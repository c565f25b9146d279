package grid;

/**
 * Bus event. The gallery image tapped, by index.
 */
public class GridItemEvent {

    public int index;

    public GridItemEvent(int index) {
        this.index = index;
    }
}
