/*
 * Immutable wrapper around one text string, set at construction.
 */
package app.model;

public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
