package app.model2;

/**
 * Wraps one public token string; the value is stored as given.
 */
public class TokenHolder {

    public String token;

    public TokenHolder(String token) {
        this.token = token;
    }

}
