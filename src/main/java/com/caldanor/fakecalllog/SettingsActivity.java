/*
 * Shows MyPreferenceFragment as the whole content, adding it only on first creation, since after
 * recreation the fragment manager restores it.
 */
package com.caldanor.fakecalllog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Settings screen: shows MyPreferenceFragment.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MyPreferenceFragment()).commit();
        }
    }
}
