/*
 * Pairs a request code with an enabled flag; both fields are public and mutable.
 */
package app.model;

public class FlagState {
    public FlagState(int requestCode, boolean enabled) {
        this.requestCode = requestCode;
        this.enabled = enabled;
    }

    public int     requestCode;
    public boolean enabled;
}
