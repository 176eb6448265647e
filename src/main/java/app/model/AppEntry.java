package app.model;

import app.helper.ClearDataHelper.ActionType;

/**
 * Plain mutable holder; the constructor takes appType before source, unlike the field order.
 */
public class AppEntry {

    public ActionType  action;
    public int    index;
    public int    source;
    public String packageName;
    public int    appType;

    public AppEntry(ActionType type, int appType, int source, String packageName, int index) {
        action = type;
        this.appType = appType;
        this.source = source;
        this.packageName = packageName;
        this.index = index;
    }
}
