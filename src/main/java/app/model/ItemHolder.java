package app.model;

/**
 * appType starts at 0; the constructor only sets name.
 */
public class ItemHolder {
    public String name;
    public int    appType = 0;

    public ItemHolder(final String name) {
        this.name = name;
    }
}
