package app.presenter;

/**
 * View contract for a post filter, plus the load callbacks from LoadCallbacks.
 */
public interface PostFilterView extends LoadCallbacks {
    void showFilter();
    void hideFilter();
    void clearFilter();
    boolean isFiltered();

    void setFiltered(boolean bind);
}
