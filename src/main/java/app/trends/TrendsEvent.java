package app.trends;

import app.readfilter.HideReadEvent;

/**
 * Bus event. Posted by the drawer's first action (hide read), so the posts list hides read posts.
 */
public class TrendsEvent extends HideReadEvent {
}
