package app.model;

/**
 * size starts at 0; the constructor only sets name.
 */
public class ItemHolder {
    public String name;
    public int    size = 0;

    public ItemHolder(final String name) {
        this.name = name;
    }
}
