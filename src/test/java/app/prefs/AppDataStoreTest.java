/*
 * Tests preference rules in AppDataStore: the every-fourth-call rate-us prompt and how option
 * changes affect it, plus first run, tutorial, version code and licence flags kept apart.
 */
package app.prefs;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preference rules that the launch, rate-us, tutorial and licence screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppDataStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rateUsEveryFourthCallKeepsItsCycleUntilOptionOneAtAnyCall() {
        StringBuilder shown = new StringBuilder();
        for (int call = 1; call <= 30; call++) {
            if (call == 6) {
                AppDataStore.setRateUsOption(context, 2);
            }
            if (call == 18) {
                AppDataStore.setRateUsOption(context, 1);
            }
            if (AppDataStore.shouldShowRateUs(context)) {
                shown.append(call).append(' ');
            }
        }
        assertEquals("4 8 12 16 ", shown.toString());
    }

    @Test
    public void firstRunTutorialVersionCodeAndLicenceAreStoredApart() {
        AppDataStore.markFirstTimeDone(context);
        AppDataStore.setVersionCode(context, 7);
        // Finishing the first run alone leaves the tutorial due and the licence not updated.
        assertTrue(AppDataStore.shouldShowTutorial(context));
        assertFalse(AppDataStore.isLicenseUpdated(context));
        AppDataStore.hideTutorial(context);
        AppDataStore.markLicenseUpdated(context);
        assertFalse(AppDataStore.isFirstTime(context));
        assertFalse(AppDataStore.shouldShowTutorial(context));
        // After the other flags change, the version code still reads back 7.
        assertEquals(7, AppDataStore.getVersionCode(context));
    }
}
