package app.model2;

// Simple holder of a String.
public class TextHolder {

    /**
     * Package-private field; code outside app.model2 reads it through getText.
     */
    String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
