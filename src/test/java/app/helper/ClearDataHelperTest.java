/*
 * Checks ClearDataHelper's package lookups and its network check under Robolectric, for a package
 * installed through AppListHarness and for one that was never installed.
 */
package app.helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dorratia.data.AppListHarness;
import com.dorratia.data.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearDataHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void lookupsOfMissingPackageGiveEmptyValuesInsteadOfThrowing() {
        // The name, first install time and installed state are read back for the installed
        // package; getVersionCode takes only the context, so it reports the running app's own
        // version.
        AppListHarness.install("com.example.a", "A", false, true);
        assertEquals("A", ClearDataHelper.getAppName(context, "com.example.a"));
        assertEquals(1234, ClearDataHelper.getFirstInstallTime(context, "com.example.a"));
        assertTrue(ClearDataHelper.isPackageInstalled(context, "com.example.a"));
        assertEquals(1, ClearDataHelper.getVersionCode(context));

        // A missing package gives a null name and icon, an install time of -1 and false instead of
        // throwing, and createAppInfo still builds a card from those values.
        assertNull(ClearDataHelper.getAppName(context, "com.example.gone"));
        assertEquals(-1, ClearDataHelper.getFirstInstallTime(context, "com.example.gone"));
        assertFalse(ClearDataHelper.isPackageInstalled(context, "com.example.gone"));
        assertNull(AppInfoLoader.loadAppIcon(context, "com.example.gone"));
        AppInfo card = AppInfoLoader.createAppInfo(context, "com.example.gone");
        assertNull(card.appName);
        assertNull(card.appIcon);
        assertEquals(-1L, (long) card.firstInstallTime);
    }

    @Test
    public void offlineWithoutActiveNetwork() {
        // Robolectric starts with an active network; clearing the active network info makes
        // isOnline return false.
        assertTrue(ClearDataHelper.isOnline());
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(ClearDataHelper.isOnline());
    }
}
