/*
 * Base for activities that receive EventBus events: it registers each instance with the default
 * bus on creation and unregisters it on destroy, so subclass @Subscribe methods get events for
 * that whole span. showTitle sets and shows the support action bar title.
 */
package com.dorratia.data.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends AppCompatActivity {

    public void showTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // EventBus throws when an object registers twice, so this only re-registers an instance
        // that is not already on the bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
