package app.main;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.g;

import app.helper.BackgroundRunner;

import com.dorratia.data.R;
import com.dorratia.data.application.ClearDataApplication;

public class SettingsFragment extends g
                                  implements SharedPreferences.OnSharedPreferenceChangeListener {

    //stop listening to preference changes
    @Override
    public void V() {
        super.V();
        // Pairs with the registration in W, so the listener is detached after V.
        r0().q().unregisterOnSharedPreferenceChangeListener(this);
    }

    //start listening to preference changes
    @Override
    public void W() {
        super.W();
        r0().q().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void a(Bundle bundle, String s) {
        // Preferences come from R.xml.preferences; s is passed through unchanged.
        a(R.xml.preferences, s);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only the ongoing notification key starts work, and that work runs on the application's
        // executor, not on the calling thread.
        if (TextUtils.equals(a(R.string.ongoing_notification_key), s)) {
            ClearDataApplication.getInstance().getExecutorService().execute(
                new BackgroundRunner().createOptions(false));
        }
    }
}
