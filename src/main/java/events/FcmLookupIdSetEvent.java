package events;

/**
 * Bus event. The lookup id to bind to the next purchase.
 */
public class FcmLookupIdSetEvent {

    public String lookupId;

    public FcmLookupIdSetEvent(String lookupId) {
        this.lookupId = lookupId;
    }
}
