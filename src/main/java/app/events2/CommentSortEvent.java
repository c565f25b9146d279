package app.events2;

/**
 * Bus event. The comment sort picked in PostSortFragment.
 */
public class CommentSortEvent {

    public String sort;

    public CommentSortEvent(String sort) {
        this.sort = sort;
    }
}
