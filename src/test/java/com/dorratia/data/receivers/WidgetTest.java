package com.dorratia.data.receivers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.AppDataStore;

import com.dorratia.data.AppListHarness;
import com.dorratia.data.R;
import com.dorratia.data.activities.MainActivity;
import com.dorratia.data.activities.PresenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @After
    public void tearDown() throws Exception {
        AppListHarness.tearDown();
    }

    @Test
    public void unconfiguredWidgetPicksAppThenShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppListHarness.install("com.example.notes", "Notes", false, true);
        AppDataStore.markFirstTimeDone(app);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(AppWidgetReceiver.class, R.layout.widget_layout);

        widgets.getViewFor(id).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(id, pick.getIntExtra("PICK_APP_FOR_WIDGET_EXTRA", -1));
        MainActivity main = AppListHarness.start(MainActivity.class, pick).get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PresenterActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PresenterActivity> c = AppListHarness.start(PresenterActivity.class, next);
        AppListHarness.awaitRow(c.get(), 0).itemView.performClick();

        assertEquals("com.example.notes", AppDataStore.getWidgetPackage(app, id));
        View widget = widgets.getViewFor(id);
        assertEquals("Notes", ((TextView) widget.findViewById(R.id.textViewWidgetAppName)).getText().toString());
        ImageView icon = widget.findViewById(R.id.imageViewWidgetAppIcon);
        assertTrue(AppListHarness.ICON.sameAs(((BitmapDrawable) icon.getDrawable()).getBitmap()));
        ImageView broom = widget.findViewById(R.id.imageViewWidgetBroom);
        assertEquals(R.drawable.broom_white, shadowOf(broom.getDrawable()).getCreatedFromResId());
        assertTrue(c.get().isFinishing());
    }
}
