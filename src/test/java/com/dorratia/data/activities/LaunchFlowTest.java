/*
 * Tests how the launcher intent is routed to the first-run splash or the presenter, what Get
 * started stores, the licence link on the splash, and the licence-update dialog in the presenter.
 * The static helpers start, find, click and dialogView are also imported by PromptsTest.
 * AppListHarness supplies launch intents and started activities, and tearDown resets it after each
 * test. click always idles the main looper, so work posted by a click is done before the caller
 * asserts.
 */
package com.dorratia.data.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.main.LicenceFragment;
import app.main.SplashFragment;
import app.prefs.AppDataStore;

import com.dorratia.data.AppListHarness;
import com.dorratia.data.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The launch route, the first-run splash and the licence screens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    /**
     * Extra key that carries the widget id through every route; assertRoute checks both whether it
     * is present and its value.
     */
    static final String WIDGET = "PICK_APP_FOR_WIDGET_EXTRA";

    /**
     * Returns only the activity from the harness controller, for tests that never need recreate().
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return AppListHarness.start(type, intent).get();
    }

    /** The visible TextView showing exactly this text under the view, or null. */
    static TextView find(View view, CharSequence text) {
        // isShown also requires every ancestor to be visible, and the texts are compared as plain
        // strings so spans in the label do not matter.
        if (view instanceof TextView && view.isShown()
                && text.toString().equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Searches depth-first in child order, and the first match wins, so with duplicate texts
        // the earliest view in tree order is returned; the loop condition also ends at once for a
        // view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(View root, int textRes) {
        TextView view = find(root, root.getContext().getString(textRes));
        // The looked-up text is used as the failure message, so a missing button is named in the
        // report.
        assertNotNull(root.getContext().getString(textRes), view);
        view.performClick();
        // Click handlers may post fragment transactions or dismissals, and idling runs them before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static View dialogView(PresenterActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null for a missing fragment, a dialog not yet created, or one already dismissed,
        // so callers assert absence with assertNull.
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()
                ? null : dialog.getDialog().getWindow().getDecorView();
    }

    @After
    public void tearDown() throws Exception {
        AppListHarness.tearDown();
    }

    private static void assertRoute(Intent next, Class<?> screen, Integer widgetId) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // A route without a widget id must carry no extra at all, not merely a -1.
        assertEquals(widgetId != null, next.hasExtra(WIDGET));
        if (widgetId != null) {
            // -1 is the default for an absent extra, and presence was already checked on the line
            // above.
            assertEquals((int) widgetId, next.getIntExtra(WIDGET, -1));
        }
    }

    @Test
    public void launchRoutesToSplashOnFirstRunThenToPresenterHandingOnWidgetId() {
        // Until markFirstTimeDone runs, every launch goes to StartActivity with or without an id;
        // after it, every launch goes to PresenterActivity, and the id is still handed on.
        assertRoute(AppListHarness.launch(7), StartActivity.class, 7);
        assertRoute(AppListHarness.launch(null), StartActivity.class, null);
        AppDataStore.markFirstTimeDone(RuntimeEnvironment.getApplication());
        assertRoute(AppListHarness.launch(5), PresenterActivity.class, 5);
        assertRoute(AppListHarness.launch(null), PresenterActivity.class, null);
    }

    @Test
    public void getStartedMarksFirstRunDoneStoresVersionCodeAndOpensPresenter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<StartActivity> controller = AppListHarness.start(StartActivity.class, AppListHarness.launch(7));
        // A rotation before Get started keeps the widget id.
        controller.recreate();
        StartActivity splash = controller.get();
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer)
                instanceof SplashFragment);
        // The Get started button is looked up inside the splash fragment's container.
        click(splash.findViewById(R.id.fragmentMainContainer), R.string.get_started);

        assertFalse(AppDataStore.isFirstTime(context));
        PackageInfo own = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // The installed package reports versionCode 1, so the stored version code must equal 1.
        assertEquals(1, own.versionCode);
        assertEquals(own.versionCode, AppDataStore.getVersionCode(context));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertRoute(next, PresenterActivity.class, 7);
        // CLEAR_TOP together with isFinishing shows that the splash leaves the back stack once the
        // presenter opens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void licenceLinkOnSplashOpensTosActivityLoadingBundledLicence() throws Exception {
        StartActivity splash = start(StartActivity.class, AppListHarness.launch(null));
        TextView licence = splash.findViewById(R.id.textViewUserLicence);
        Spanned text = (Spanned) licence.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span must exist, covering only the terms-of-service words; calling
        // its onClick stands in for a tap on the link.
        assertEquals(1, spans.length);
        assertEquals(splash.getString(R.string.terms_of_service), text.subSequence(
                text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(licence);
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(TosActivity.class.getName(), next.getComponent().getClassName());
        // Unlike Get started, opening the licence keeps the splash alive, so going back returns to
        // it.
        assertFalse(splash.isFinishing());
        ActivityController<TosActivity> tosController = AppListHarness.start(TosActivity.class, next);
        // A rotation keeps the one licence fragment.
        tosController.recreate();
        TosActivity tos = tosController.get();
        // A count of one after recreate shows the licence fragment is restored rather than added a
        // second time.
        assertEquals(1, tos.getSupportFragmentManager().getFragments().size());
        assertTrue(tos.getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer)
                instanceof LicenceFragment);
        WebView web = tos.findViewById(R.id.webViewLicence);
        assertEquals("file:///android_asset/licence.htm", shadowOf(web).getLastLoadedUrl());
        // read() returns -1 at the end of the stream, so a result of zero or more shows the
        // bundled asset exists and holds at least one byte.
        assertTrue(tos.getAssets().open("licence.htm").read() >= 0);

        // Up is handled only with a declared parent; the device then goes back to it.
        assertTrue(shadowOf(tos).clickMenuItem(android.R.id.home));
        assertEquals(StartActivity.class.getName(),
                tos.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void licenceUpdateAsksUntilAcceptedAndReadShowsLicence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh install: no licence dialog.
        assertNull(dialogView(start(PresenterActivity.class, null), "BasicDialogFragment"));

        PackageInfo own = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName());
        // Moving the update time a minute past the install time makes the package look updated,
        // which brings up the licence dialog.
        own.lastUpdateTime = own.firstInstallTime + 60_000;
        PresenterActivity presenter = start(PresenterActivity.class, null);
        View dialog = dialogView(presenter, "BasicDialogFragment");
        assertNotNull(find(dialog, presenter.getString(R.string.license_update)));
        // Read shows the licence fragment tagged TOS but does not accept it; the flag stays false,
        // so the next start asks again.
        click(dialog, R.string.read);
        Fragment shown = presenter.getSupportFragmentManager().findFragmentById(R.id.fragmentMainContainer);
        assertTrue(shown instanceof LicenceFragment);
        assertEquals("TOS", shown.getTag());
        assertEquals(presenter.getString(R.string.terms_of_service), presenter.getSupportActionBar().getTitle());
        assertFalse(AppDataStore.isLicenseUpdated(context));

        presenter = start(PresenterActivity.class, null);
        // Accept sets the flag, keeps the stored version code at 1 and dismisses the dialog, and a
        // later start shows no dialog.
        click(dialogView(presenter, "BasicDialogFragment"), R.string.accept);
        assertTrue(AppDataStore.isLicenseUpdated(context));
        assertEquals(1, AppDataStore.getVersionCode(context));
        assertNull(dialogView(presenter, "BasicDialogFragment"));
        assertNull(dialogView(start(PresenterActivity.class, null), "BasicDialogFragment"));
    }
}
