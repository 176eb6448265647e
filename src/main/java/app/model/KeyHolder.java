package app.model;

/**
 * Holds one string fixed at construction, with no setter.
 */
public class KeyHolder {

    private String label;

    public KeyHolder(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
