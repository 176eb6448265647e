package app.model;

import app.helper.ClearDataHelper.ActionType;

/**
 * Plain mutable holder; the constructor takes priority before count, unlike the field order.
 */
public class AppEntry {

    public ActionType  action;
    public int    index;
    public int    count;
    public String label;
    public int    priority;

    public AppEntry(ActionType type, int aPriority, int count, String label, int index) {
        action = type;
        priority = aPriority;
        this.count = count;
        this.label = label;
        this.index = index;
    }
}
