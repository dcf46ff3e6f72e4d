/*
 * Opens the PDF at the "imgur" extra's address in whichever installed app handles application/pdf
 * views, or shows a toast when none does. Either way it finishes at once, so it never shows a
 * screen of its own.
 */
package com.galbeno.coaching.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Hands the PDF at the address in extra "imgur" to the phone's PDF viewer.
 */
public class ViewPdfActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(getIntent().getStringExtra("imgur")), "application/pdf");
        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // throws when no app matches.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "No PDF viewer on this phone", Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
