package app.presenter;

/**
 * View contract of the inbox list that the messaging presenter drives, plus the load callbacks
 * from LoadCallbacks.
 */
public interface PostFilterView extends LoadCallbacks {
    void onDataChanged();
    void setEnterExitAnimation();
    void clearFilter();
    boolean isStatusShowing();

    void setFiltered(boolean bind);
}
