/*
 * Launcher with no UI: it opens the start screen on first run and the presenter screen otherwise,
 * then finishes so it leaves no back-stack entry.
 */
package com.dorratia.data.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.prefs.AppDataStore;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i;
        if (AppDataStore.isFirstTime(getApplicationContext())) {
            i = new Intent(this, StartActivity.class);
        } else {
            i = new Intent(this, PresenterActivity.class);
        }
        Intent launchIntent = getIntent();
        // The widget id is copied only when present, so the target's hasExtra check stays false
        // for normal launches; -1 is the fallback value.
        if (launchIntent.hasExtra("PICK_APP_FOR_WIDGET_EXTRA")) {
            i.putExtra("PICK_APP_FOR_WIDGET_EXTRA",
                    launchIntent.getIntExtra("PICK_APP_FOR_WIDGET_EXTRA", -1));
        }
        startActivity(i);
        finish();
    }
}
