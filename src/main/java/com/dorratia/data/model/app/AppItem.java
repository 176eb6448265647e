package com.dorratia.data.model.app;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dorratia.data.model.BaseItem;

/**
 * One favorite tile. Two items are equal when they hold the same package.
 */
public class AppItem extends BaseItem {

    private final String   name;
    private final Drawable icon;
    public String packageName;
    /**
     * The stored launch count the item was built with; AppItemList orders on it.
     */
    final int count;
    /**
     * Handed to the tile on bind; FavoritesManager stores the app kind (AppInfo.TYPE_*) here.
     */
    public int appType;

    public AppItem(int type, String name, Drawable icon, String packageName, int count) {
        super(type);
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.count = count;
    }

    @Override
    public String getTitle() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppItem)) {
            return false;
        }
        return TextUtils.equals(packageName, ((AppItem) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }
}
