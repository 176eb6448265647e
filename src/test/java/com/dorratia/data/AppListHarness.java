package com.dorratia.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** Installs apps in Robolectric's package manager and waits for the app list to show them. */
public final class AppListHarness {

    public static final Bitmap ICON = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);

    public static void install(String pkg, String label, boolean system, boolean launcher) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = 1234;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        pm.installPackage(info);
        pm.setApplicationIcon(pkg, new BitmapDrawable(ICON));
        if (launcher) {
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = pkg;
            ri.activityInfo.name = pkg + ".Main";
            ri.activityInfo.applicationInfo = info.applicationInfo;
            pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        }
    }

    /** Runs the main looper until the app list has laid out a row at position, or 5 s pass. */
    public static RecyclerView.ViewHolder awaitRow(Activity activity, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerViewAppList);
        RecyclerView.ViewHolder row = null;
        for (long end = System.currentTimeMillis() + 5000; row == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            row = list.findViewHolderForAdapterPosition(position);
        }
        return row;
    }
}
