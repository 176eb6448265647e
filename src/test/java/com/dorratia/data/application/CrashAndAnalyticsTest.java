/*
 * Checks two reporting paths through Robolectric's captured log. A click on an installed app's row
 * button writes an analytics event, and the default uncaught-exception handler logs the throwable
 * and ends the process.
 */
package com.dorratia.data.application;

import static org.junit.Assert.*;

import android.os.Process;

import app.handlers.CrashHandler;
import app.holders.AppViewHolder;
import app.prefs.AppDataStore;

import com.dorratia.data.AppListHarness;
import com.dorratia.data.activities.PresenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CrashAndAnalyticsTest {

    @After
    public void tearDown() throws Exception {
        AppListHarness.tearDown();
    }

    @Test
    public void clickIsLoggedToAnalytics() throws Exception {
        // One installed app makes sure row 0 exists once the presenter has loaded its list.
        AppListHarness.install("com.example.a", "A", false, true);
        AppDataStore.markFirstTimeDone(RuntimeEnvironment.getApplication());
        ActivityController<PresenterActivity> c = AppListHarness.start(PresenterActivity.class, null);
        ((AppViewHolder) AppListHarness.awaitRow(c.get(), 0)).clearButton.performClick();
        // The analytics object writes each event as "logEvent() name bundle", so the clear
        // button's click is read back as the first entry under that tag.
        assertEquals("logEvent() select_content Bundle[{on_click=app_info}]",
                ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    /** Robolectric's Process.killProcess only records the pid, so the handler can run here. */
    @Test
    public void uncaughtExceptionIsLoggedAndKillsProcess() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        RuntimeException crash = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), crash);
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("CdExceptionHandler").get(0);
        assertSame(crash, logged.throwable);
        // wasKilled checks the pid that the handler passed to killProcess.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
