/*
 * Checks that, when the device is online, an ad row appears at position 1 among two installed apps
 * and that its call-to-action and privacy clicks get logged.
 */
package app.main;

import static org.junit.Assert.*;

import app.holders.PrivacyViewHolder;
import app.prefs.AppDataStore;

import com.dorratia.data.AppListHarness;
import com.dorratia.data.activities.PresenterActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeAdRowTest {

    @After
    public void tearDown() throws Exception {
        AppListHarness.tearDown();
    }

    @Test
    public void onlineAdGoesInSecondRowAndReportsClicks() throws Exception {
        // Creates and attaches the Picasso provider, which Robolectric does not set up by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppListHarness.install("com.example.a", "A", false, true);
        AppListHarness.install("com.example.b", "B", false, true);
        AppDataStore.markFirstTimeDone(RuntimeEnvironment.getApplication());
        // Robolectric is online by default (a connected mobile network).
        ActivityController<PresenterActivity> c = AppListHarness.start(PresenterActivity.class,
                AppListHarness.launch(null));
        // The ad service answers after a network round trip, by when the first cards are in.
        AppListHarness.waitFor(() -> AppListHarness.awaitRow(c.get(), 1) instanceof PrivacyViewHolder);
        PrivacyViewHolder ad = (PrivacyViewHolder) AppListHarness.awaitRow(c.get(), 1);
        assertEquals("Sample ad 1", ad.adTitle.getText().toString());
        // Two app cards plus the ad make three items.
        assertEquals(3, ad.getBindingAdapter().getItemCount());

        ad.adCallToAction.performClick();
        ad.privacyIcon.performClick();
        String logged = "";
        // Joins every AppnextAPI log message in order, so the check below also proves the ad click
        // came before the privacy click.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppnextAPI")) {
            logged += item.msg + "\n";
        }
        // The joined log is the failure message, so a mismatch shows what was logged.
        assertTrue(logged, logged.contains("adClicked() Sample ad 1\nprivacyClicked() Sample ad 1"));
    }
}
