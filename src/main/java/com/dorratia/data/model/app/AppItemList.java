package com.dorratia.data.model.app;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The favorites row, kept in order of stored launch count, highest first. The adapter is not
 * notified here; callers refresh it.
 */
public class AppItemList extends ArrayList<AppItem> {

    /**
     * Goes after every item with the same or a higher count, so equal counts keep their arrival
     * order.
     */
    public void insertSorted(AppItem item) {
        int index = 0;
        while (index < size() && get(index).count >= item.count) {
            index++;
        }
        add(index, item);
    }

    public boolean containsPackage(String packageName) {
        for (AppItem item : this) {
            if (TextUtils.equals(item.packageName, packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the item of the same package and moves it to the place its count now gives.
     */
    public void update(AppItem item) {
        remove(item);
        insertSorted(item);
    }

    public AppItem getItem(int position) {
        return get(position);
    }
}
