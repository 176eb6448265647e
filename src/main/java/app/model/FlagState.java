package app.model;

public class FlagState {
    /**
     * The first argument is stored in count.
     */
    public FlagState(int iconSound, boolean enabled) {
        this.count = iconSound;
        this.enabled = enabled;
    }

    public int     count;
    public boolean enabled;
}
