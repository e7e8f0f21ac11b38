package com.quaranor.advertising.prd;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The launcher, also opened by the reminder notification. It sets "started" so that the home
 * screen downloads the jobs again, opens the home screen and closes.
 */
public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences.Editor ed = getSharedPreferences("notifications", MODE_PRIVATE).edit();
        ed.putBoolean("started", true);
        ed.commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
