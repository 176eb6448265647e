/*
 * First-run flow: it shows a splash fragment with the action bar hidden and waits for navigation
 * events from it. Kind 1 marks first run done, stores the current version code, opens the
 * presenter screen passing on any widget id kept in the process variables, and finishes. Kind 2
 * opens the terms screen on top. The widget id stays in process variables from a launch with the
 * widget extra until back or a finishing destroy resets it.
 */
package com.dorratia.data.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.helper.ClearDataHelper;
import app.main.SplashFragment;
import app.model.NavigationEvent;
import app.prefs.AppDataStore;

import com.dorratia.data.R;
import com.dorratia.data.application.ClearDataApplication;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // First creation only: after recreation the fragment manager restores the splash and the
        // id is already stored.
        if (findViewById(R.id.fragmentMainContainer) != null && savedInstanceState == null) {
            final Fragment splashFragment = new SplashFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentMainContainer, splashFragment);
            transaction.commit();

            if (getIntent().hasExtra("PICK_APP_FOR_WIDGET_EXTRA")) {
                // Kept in process variables, not a field, so the id survives until navigation
                // reads it. Back and a finishing onDestroy reset it to -1.
                ClearDataApplication.getInstance().getProcessVariables().widgetId = getIntent().getIntExtra("PICK_APP_FOR_WIDGET_EXTRA", -1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreation (rotation) keeps the id: its onCreate skips the launch intent.
        if (isFinishing()) {
            ClearDataApplication.getInstance().getProcessVariables().widgetId = -1;
        }
    }

    @Override
    public void onBackPressed() {
        ClearDataApplication.getInstance().getProcessVariables().widgetId = -1;
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(NavigationEvent event) {
        switch (event.kind) {
            case 1:
                AppDataStore.markFirstTimeDone(getApplicationContext());
                AppDataStore.setVersionCode(this, ClearDataHelper.getVersionCode(this));
                Intent mainIntent = new Intent(this, PresenterActivity.class);
                // -1 means no pick, so no extra is added and the presenter scans instead of asking
                // for an app.
                if (ClearDataApplication.getInstance().getProcessVariables().widgetId != -1) {
                    mainIntent.putExtra("PICK_APP_FOR_WIDGET_EXTRA",
                            ClearDataApplication.getInstance().getProcessVariables().widgetId);
                }
                // CLEAR_TOP removes any presenter instance and the screens above it before the new
                // one starts.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
                break;
            case 2:
                startActivity(new Intent(this, TosActivity.class));
                break;
        }
    }


}
