/*
 * Immutable wrapper around a single int count, set only at construction.
 */
package app.model;

public class CountHolder {
    private int count;

    public CountHolder(int newCount) {
        count = newCount;
    }

    public int getCount() {
        return count;
    }
}
