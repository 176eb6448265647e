package com.dorratia.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.recyclerview.widget.RecyclerView;

import com.dorratia.data.application.ClearDataApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Installs apps in Robolectric's package manager, starts activities, waits for the app list to
 * show them, and ends each test with no activity or background post left over.
 */
public final class AppListHarness {

    public static final Bitmap ICON = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
    private static final List<ActivityController<?>> started = new ArrayList<>();

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            controller.close();
        }
        started.clear();
    }

    /**
     * Closes the started activities, lets the app's background tasks end and delivers what they
     * posted: an EventBus delivery left queued at the end would stall the later tests.
     */
    public static void tearDown() throws InterruptedException {
        closeAll();
        ExecutorService executor = ClearDataApplication.getInstance().getExecutorService();
        executor.shutdown();
        if (!executor.awaitTermination(10, TimeUnit.SECONDS)) {
            throw new AssertionError("background tasks still running");
        }
        ShadowLooper.idleMainLooper();
    }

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
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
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
