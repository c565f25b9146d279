package app.model2;

/**
 * Two public, mutable strings; the constructor stores them without checks.
 */
public class StringPair {

    public String first;
    public String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

}
