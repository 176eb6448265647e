/*
 * Tests the home-screen widget from end to end. Tapping an unconfigured widget opens MainActivity
 * with that widget's id, MainActivity routes to the presenter, and picking the first card stores
 * its package for the id. The filled widget then shows the app name and opens the app's info
 * screen through NotificationReceiverActivity. pick and assertFilled are run in that order for
 * each widget, first with a bitmap icon and then with an adaptive one, and an update broadcast
 * then refills both.
 */
package com.dorratia.data.receivers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AppDataStore;

import com.dorratia.data.AppListHarness;
import com.dorratia.data.R;
import com.dorratia.data.activities.MainActivity;
import com.dorratia.data.activities.NotificationReceiverActivity;
import com.dorratia.data.activities.PresenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @After
    public void tearDown() throws Exception {
        AppListHarness.tearDown();
    }

    /** Taps an unconfigured widget, follows the app to its list and picks the first card. */
    private static void pick(Application app, ShadowAppWidgetManager widgets, int id) {
        // The click fires the pending intent of the widget's unconfigured view, and the
        // application records the activity it starts.
        widgets.getViewFor(id).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), pick.getComponent().getClassName());
        // -1 is the default, so a missing extra fails the comparison with the real id.
        assertEquals(id, pick.getIntExtra("PICK_APP_FOR_WIDGET_EXTRA", -1));
        MainActivity main = AppListHarness.start(MainActivity.class, pick).get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PresenterActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PresenterActivity> c = AppListHarness.start(PresenterActivity.class, next);
        // A rotation keeps the pick.
        c.recreate();
        // awaitRow waits until row 0 is bound; clicking it stores the package for this widget id
        // and finishes the presenter.
        AppListHarness.awaitRow(c.get(), 0).itemView.performClick();
        assertEquals("com.example.notes", AppDataStore.getWidgetPackage(app, id));
        assertTrue(c.get().isFinishing());
    }

    /** The widget shows Notes, and a tap on it opens Notes' info screen; returns its icon. */
    private static Bitmap assertFilled(Application app, ShadowAppWidgetManager widgets, int id) {
        View widget = widgets.getViewFor(id);
        assertEquals("Notes", ((TextView) widget.findViewById(R.id.textViewWidgetAppName)).getText().toString());
        widget.performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationReceiverActivity.class.getName(), tap.getComponent().getClassName());
        // The tap goes to NotificationReceiverActivity, which has to be started here before it
        // issues the settings intent read next.
        AppListHarness.start(NotificationReceiverActivity.class, tap);
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.example.notes", info.getDataString());
        ImageView icon = widget.findViewById(R.id.imageViewWidgetAppIcon);
        // The cast requires the widget's icon to be a bitmap even when the package's own icon is
        // adaptive.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap();
    }

    @Test
    public void unconfiguredWidgetPicksAppThenShowsItAndOpensItsInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppListHarness.install("com.example.notes", "Notes", false, true);
        AppDataStore.markFirstTimeDone(app);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Each update builds the widget anew, so nothing of an earlier fill is left over.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int bitmapIcon = widgets.createWidget(AppWidgetReceiver.class, R.layout.widget_layout);
        pick(app, widgets, bitmapIcon);
        // sameAs compares pixels, so the widget must show the harness's installed icon unchanged.
        assertTrue(AppListHarness.ICON.sameAs(assertFilled(app, widgets, bitmapIcon)));

        // Most icons from API 26 are adaptive, not bitmaps.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.notes",
                new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE)));
        int adaptiveIcon = widgets.createWidget(AppWidgetReceiver.class, R.layout.widget_layout);
        pick(app, widgets, adaptiveIcon);
        // For the adaptive icon only a bitmap has to come out; its pixels are not checked.
        assertNotNull(assertFilled(app, widgets, adaptiveIcon));

        // The system's update refills each configured widget.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, AppWidgetReceiver.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {bitmapIcon, adaptiveIcon}));
        // Idling runs the receiver's handling of the update before the widgets are checked again.
        ShadowLooper.idleMainLooper();
        assertNotNull(assertFilled(app, widgets, bitmapIcon));
        assertNotNull(assertFilled(app, widgets, adaptiveIcon));
    }
}
