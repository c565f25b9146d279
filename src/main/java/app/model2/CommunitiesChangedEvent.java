package app.model2;

/**
 * Bus event. Posted when a community list (subscribed, favourite, blocked...) changed.
 */
public class CommunitiesChangedEvent {
}
