package com.dorratia.data.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * One app card. Two cards are equal when they hold the same package, whatever else differs.
 */
public class AppInfo extends BaseItem {

    /**
     * Kinds of app kept in appType: a user app, a system app with a launcher entry, and a system
     * app without one, which gets no launch, clear or uninstall action. The last shares the ad
     * row's code 4.
     */
    public static final int TYPE_USER_APP               = 0;
    public static final int TYPE_SYSTEM_APP             = 1;
    public static final int TYPE_SYSTEM_APP_NO_LAUNCHER = 4;

    private static final float BYTES_PER_MB = 1024f * 1024f;

    public String   appName;
    public String   packageName;
    public Drawable appIcon;
    public Long     firstInstallTime;
    /**
     * Sizes in bytes; they stay 0 until a size lookup fills them.
     */
    public Long     appSize   = 0L;
    public Long     dataSize  = 0L;
    public Long     cacheSize = 0L;
    public boolean  isExpanded;
    public Boolean  isPinned;
    public int      appType;

    public AppInfo(int type, String appName, String packageName, Drawable appIcon,
                   long firstInstallTime, boolean isPinned) {
        super(type);
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
        this.firstInstallTime = firstInstallTime;
        this.isPinned = isPinned;
    }

    @Override
    public String getTitle() {
        return appName;
    }

    public Long getTotalSize() {
        return appSize + dataSize + cacheSize;
    }

    public float getAppSizeMb() {
        return appSize / BYTES_PER_MB;
    }

    public float getDataSizeMb() {
        return dataSize / BYTES_PER_MB;
    }

    public float getCacheSizeMb() {
        return cacheSize / BYTES_PER_MB;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppInfo)) {
            return false;
        }
        return TextUtils.equals(packageName, ((AppInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AppInfo{packageName=" + packageName + ", appName=" + appName
                + ", appType=" + appType + ", isPinned=" + isPinned + "}";
    }
}
