package com.jaldavex.buraco;

import android.content.Intent;
import android.os.Bundle;

import com.utils.CommonData;
import com.utils.Fonts;
import com.utils.SoundManager;

/**
 * The launcher: measures the screen for CommonData, loads the fonts and sounds, then opens the
 * Dashboard. Every screen comes back here when CommonData's sizes are unset.
 */
public class Login extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen sizes must be set before any screen lays itself out; every onResume checks for
        // them.
        CommonData.getInstance(this).initScreen(this);
        new Fonts(this);
        SoundManager.getInstance(this);
        startActivity(new Intent(this, Dashboard.class));
        // Finishing removes Login, so Back from the Dashboard does not return here.
        finish();
    }
}
