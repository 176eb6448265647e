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

import com.dorratia.data.activities.MainActivity;
import com.dorratia.data.application.ClearDataApplication;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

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

    /** Starts MainActivity as the launcher does and returns the intent it routes to. */
    public static Intent launch(Integer widgetId) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (widgetId != null) {
            intent.putExtra("PICK_APP_FOR_WIDGET_EXTRA", widgetId);
        }
        Activity main = start(MainActivity.class, intent).get();
        Assert.assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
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

    /** Runs the main looper until the app list has laid out a row at position. */
    public static RecyclerView.ViewHolder awaitRow(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewAppList);
        RecyclerView.ViewHolder[] row = {null};
        waitFor(() -> {
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            return (row[0] = list.findViewHolderForAdapterPosition(position)) != null;
        });
        return row[0];
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            LockSupport.parkNanos(5_000_000L);
        }
    }
}
