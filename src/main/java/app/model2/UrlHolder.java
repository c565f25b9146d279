package app.model2;

/**
 * Wraps one public url string; no format check is done here.
 */
public class UrlHolder {

    public String url;

    public UrlHolder(String url) {
        this.url = url;
    }

}
