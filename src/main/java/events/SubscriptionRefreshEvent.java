package events;

/**
 * Bus event. Posted when subscription or product data has loaded.
 */
public class SubscriptionRefreshEvent {
}
