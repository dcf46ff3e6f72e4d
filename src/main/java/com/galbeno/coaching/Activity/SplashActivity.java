package com.galbeno.coaching.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.galbeno.coaching.Classes.Staticvars;

/**
 * The launcher. A tapped push notification starts it with the notification's data as extras:
 * its "subtitle" names the screen HomeActivity then opens. A phone with no school's address
 * stored goes to school verification, any other to Home.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String subtitle = getIntent().getStringExtra("subtitle");
        if (subtitle != null) {
            Staticvars.notificationSubtitle = subtitle;
        }
        String appUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("appurl", "");
        startActivity(new Intent(this, appUrl.equals("") ? SchoolVerificationActivity.class : HomeActivity.class));
        finish();
    }
}
