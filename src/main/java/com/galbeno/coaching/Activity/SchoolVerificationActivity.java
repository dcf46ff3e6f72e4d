/*
 * Checks a typed server address and, once a school answers there, keeps it as the app's base
 * address. The click handler trims the text, rejects empty input or no network, strips trailing
 * slashes and calls verifySchool. verifySchool points WebServices at the address and posts to its
 * check_school endpoint. Only a reply whose "success" is 1 stores "appurl" in the default
 * preferences, which LoginActivity reads, and moves on to login. Every other reply, an unparsable
 * body included, shows "No school found".
 */
package com.galbeno.coaching.Activity;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galbeno.coaching.Classes.MyApplication;
import com.galbeno.coaching.Classes.Utils;
import com.galbeno.coaching.Classes.WebServices;
import com.galbeno.coaching.R;

import org.json.JSONObject;

/**
 * The parent types the address of the school's server. One request checks that a school answers
 * there; then the address is stored as "appurl" and login opens.
 */
public class SchoolVerificationActivity extends AppCompatActivity {

    EditText edtSchoolUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_verification);
        edtSchoolUrl = findViewById(R.id.edtSchoolUrl);
        findViewById(R.id.btnVerify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appUrl = edtSchoolUrl.getText().toString().trim();
                if (appUrl.length() == 0) {
                    edtSchoolUrl.setError("not empty");
                } else if (!new Utils(SchoolVerificationActivity.this).checkInternetConenction()) {
                    Toast.makeText(SchoolVerificationActivity.this, "Please check internet connection...", Toast.LENGTH_SHORT).show();
                } else {
                    // The regex removes any run of trailing slashes, for example "a/b//" becomes
                    // "a/b", so WebServices does not build addresses with "//api/".
                    verifySchool(appUrl.replaceAll("/+$", ""));
                }
            }
        });
    }

    private void verifySchool(final String appUrl) {
        // Constructed only for its effect on the static addresses; it must come before
        // WebServices.checkSchool is read on the next line. The addresses stay pointed here even
        // if the check fails, until WebServices is constructed again.
        new WebServices(appUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.checkSchool,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The broad catch covers malformed JSON and a missing "success" key;
                            // both fall through to the "No school found" toast.
                            if (new JSONObject(response).getInt("success") == 1) {
                                // commit writes synchronously, so the address is stored before
                                // LoginActivity reads it in onCreate.
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                                        .putString("appurl", appUrl).commit();
                                new Utils(SchoolVerificationActivity.this).Goto(SchoolVerificationActivity.this,
                                        LoginActivity.class, R.anim.pull_in_right, R.anim.push_out_left);
                                // Returning here skips the failure toast below.
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(SchoolVerificationActivity.this, "No school found at this address", Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SchoolVerificationActivity.this, "Could not connect to the school's server", Toast.LENGTH_LONG).show();
            }
        });
        // The timeout is 30 s with no retry, so an unreachable address reports failure after one
        // attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        MyApplication.getInstance().addToReqQueue(stringRequest);
    }
}
