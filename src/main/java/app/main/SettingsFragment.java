/*
 * Shows the preference screen defined in R.xml.preferences and reacts to changes in the stored
 * values. The listener is registered only between onResume and onPause, so edits made while the
 * fragment is in the background are not seen here. When the ongoing-notification preference
 * changes, a scan task from BackgroundRunner is handed to the application's shared executor, so
 * the work runs off the main thread.
 */
package app.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceFragmentCompat;

import app.helper.BackgroundRunner;

import com.dorratia.data.R;
import com.dorratia.data.application.ClearDataApplication;

public class SettingsFragment extends PreferenceFragmentCompat
                                  implements SharedPreferences.OnSharedPreferenceChangeListener {

    //stop listening to preference changes
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the listener is detached after onPause.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    //start listening to preference changes
    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        setPreferencesFromResource(R.xml.preferences, s);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // TextUtils.equals tolerates a null key, such as the null that some platform versions pass
        // when all preferences are cleared, and treats it as no match.
        if (TextUtils.equals(getString(R.string.ongoing_notification_key), s)) {
            ClearDataApplication.getInstance().getExecutorService().execute(
                new BackgroundRunner().createScanTask(false));
        }
    }
}
