/*
 * Signs the parent in against the school's server and fills the local session and child table from
 * the reply. onCreate first rebuilds the static WebServices addresses from the stored "appurl".
 * The button handler then checks that both fields are filled and a network is up before login
 * posts the mobile number, password, device id and Firebase token. A reply with success 1 goes to
 * loginSuccess, which stores the parent and school name in SessionManager, inserts one child row
 * per childinfo entry and opens HomeActivity; any other reply shows the server's own message.
 */
package com.galbeno.coaching.Activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.galbeno.coaching.Classes.MyApplication;
import com.galbeno.coaching.Classes.SQLiteDB;
import com.galbeno.coaching.Classes.SessionManager;
import com.galbeno.coaching.Classes.Utils;
import com.galbeno.coaching.Classes.WebServices;
import com.galbeno.coaching.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parent logs in with mobile number and password. The server answers with the parent, the
 * school and every child, which go into the session and the child table before Home opens.
 */
public class LoginActivity extends AppCompatActivity {

    // Child table columns whose key in the server's childinfo is the same.
    private static final String[] CHILD_COLUMNS = {"childid", "childfirstname", "childmiddlename", "childlastname",
            "childgender", "childemailaddress", "childdob", "childstandard", "childsection", "childrollno", "childimage"};

    /**
     * Read each time the button is tapped, so the values sent are those in the fields at tap time.
     */
    EditText edtMobile, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Needed before login: WebServices.UpdateFireabseTokenNew is a static field set only by
        // the WebServices constructor. With no stored address the fallback "" makes it
        // "/api/parent_login".
        new WebServices(PreferenceManager.getDefaultSharedPreferences(this).getString("appurl", ""));
        edtMobile = findViewById(R.id.edtMobile);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so with both fields empty
                // only the mobile field is marked.
                if (edtMobile.getText().toString().length() == 0) {
                    edtMobile.setError("not empty");
                } else if (edtPassword.getText().toString().length() == 0) {
                    edtPassword.setError("not empty");
                } else if (!new Utils(LoginActivity.this).checkInternetConenction()) {
                    Toast.makeText(LoginActivity.this, "Please check internet connection...", Toast.LENGTH_SHORT).show();
                } else {
                    login(edtMobile.getText().toString(), edtPassword.getText().toString());
                }
            }
        });
    }

    /**
     * The device id stays empty unless READ_PHONE_STATE is granted. The + "" turns a null id into
     * the text "null" rather than a null parameter.
     */
    private void login(final String mobile, final String password) {
        String deviceId = "";
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() + "";
        }
        // Copied into a final local so the anonymous request's getParams can read it.
        final String device_id = deviceId;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.UpdateFireabseTokenNew,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-integer "success" throws JSONException and shows
                            // "Could not connect". So does a JSONException from loginSuccess, for
                            // example a missing child key; anything it stored before the throw
                            // stays.
                            if (jsonObject.getInt("success") == 1) {
                                loginSuccess(jsonObject);
                            } else {
                                Toast.makeText(LoginActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(LoginActivity.this, "Could not connect", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, "Could not connect", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // getParams runs when Volley sends the request, so the Firebase token is read at
                // that moment, not when login was called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("parentmobileno", mobile);
                params.put("parentpassword", password);
                params.put("device_id", device_id);
                params.put("firebasetoken", FirebaseInstanceId.getInstance().getToken());
                return params;
            }
        };
        // The timeout is 60 s with zero retries, so a slow or failed login goes straight to the
        // error listener instead of being posted again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so each tap reaches the server.
        stringRequest.setShouldCache(false);
        MyApplication.getInstance().addToReqQueue(stringRequest);
    }

    /**
     * The parent's fields come from the first childinfo entry, and the school name from the first
     * schoolinfo entry. An empty array therefore throws before anything is stored.
     */
    private void loginSuccess(JSONObject jsonObject) throws JSONException {
        JSONArray childInfo = jsonObject.getJSONArray("childinfo");
        SessionManager sessionManager = new SessionManager(this);
        JSONObject parent = childInfo.getJSONObject(0);
        sessionManager.setparentid(parent.getString("parentid"));
        sessionManager.setparentname(parent.getString("parentname"));
        sessionManager.setparentmobileno(parent.getString("parentmobileno"));
        sessionManager.setSchoolName(jsonObject.getJSONArray("schoolinfo").getJSONObject(0).getString("school_name"));
        SQLiteDB sqLiteDB = new SQLiteDB(this);
        // One row per child, added with insertIntoChild, which inserts and never replaces. The
        // column keys in CHILD_COLUMNS must all be present in each entry.
        for (int i = 0; i < childInfo.length(); i++) {
            JSONObject child = childInfo.getJSONObject(i);
            ContentValues values = new ContentValues();
            for (String column : CHILD_COLUMNS) {
                values.put(column, child.getString(column));
            }
            // Stored with an underscore, as HomeFragment.loginSuccess stores them.
            values.put("childstandard_id", child.getString("childstandardid"));
            values.put("childsection_id", child.getString("childsectionid"));
            sqLiteDB.insertIntoChild(values);
        }
        // Goto finishes LoginActivity, so pressing back on Home does not return to the login form.
        new Utils(this).Goto(this, HomeActivity.class, R.anim.pull_in_right, R.anim.push_out_left);
    }
}
