/*
 * Immutable wrapper around one AppSorter.SortOrder value, set at construction.
 */
package app.model;

import app.helper.AppSorter.SortOrder;

public class WrapperHolder {

    private SortOrder item;

    public WrapperHolder(SortOrder item) {
        this.item = item;
    }

    public SortOrder getItem() {
        return item;
    }
}
