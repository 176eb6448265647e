/*
 * Standalone terms screen that hosts the licence fragment in the shared container layout, with the
 * up button shown in the action bar.
 */
package com.dorratia.data.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.main.LicenceFragment;

import com.dorratia.data.R;

public class TosActivity extends AppCompatActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout provides fragmentMainContainer, the id the transaction below targets.
        setContentView(R.layout.activity_container);
        if (getSupportActionBar() != null) {
            // Shown only when the theme provides a support action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        Fragment tosFragment = new LicenceFragment();
        // After recreation the fragment manager restores the licence fragment.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragmentMainContainer, tosFragment);
            transaction.commit();
        }
    }
}
