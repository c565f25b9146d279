package app.events2;

/**
 * Bus event. Asks the comments screen to show all images, from the given link when one is set.
 */
public class OpenAboutEvent {

    public String url;

    public OpenAboutEvent() {
    }

    public OpenAboutEvent(String url) {
        this.url = url;
    }
}
