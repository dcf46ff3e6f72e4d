/*
 * Shows the selected child's profile on the home screen by combining rows from the local SQLite
 * store with contact and transport details fetched from the server. onCreateView binds the views
 * (initialiseview already queues the server request), creates the database helper and fills the
 * profile from the local cursor. onResume refills from the local store, pops the back stack and
 * requests the server details again. The server answer writes contact fields straight into the
 * views and then re-reads the local row. A separate POST path sends the stored push token and, on
 * success, writes each returned child into the local child table and opens the home activity.
 */
package com.galbeno.coaching.Fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.galbeno.coaching.Activity.HomeActivity;
import com.galbeno.coaching.Activity.LoginActivity;
import com.galbeno.coaching.Classes.MyApplication;
import com.galbeno.coaching.Classes.SQLiteDB;
import com.galbeno.coaching.Classes.SessionManager;
import com.galbeno.coaching.Classes.Staticvars;
import com.galbeno.coaching.Classes.Utils;
import com.galbeno.coaching.Classes.WebServices;
import com.galbeno.coaching.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields so the asynchronous Volley callbacks can reach the bound views and
 * the values they fetch.
 */
public class HomeFragment extends Fragment {

    /**
     * These handles are opened anew each time loginSuccess runs; nothing else in this class uses
     * them.
     */
    SQLiteDB sqLiteDB;
    SQLiteStatement sqLiteStatement;
    SQLiteDatabase sqLiteDatabaseWrite, sqLiteDatabaseRead;
    /**
     * Assigned only inside loginSuccess, so it is null before a token update succeeds.
     */
    Context ctx;

    // User interface elements
    CircleImageView imgChildProfile;
    /**
     * Bound in initialiseview; each callback that writes to them assumes that binding has already
     * happened.
     */
    TextView txtChildName, txtClassName, txtSection, txtDOB, txtRollNo, txtSchoolName,
            txtEmail, txtMobile, txtFatherName, txtAddress, txtBusName, txtStopName;
    /**
     * Built in onCreateView and shown only by the token update; the user can cancel it, and both
     * response paths dismiss it.
     */
    KProgressHUD hud;

    // Child details.
    String mobile;
    String device_id;

    /**
     * Helper read by setChilldData; it is assigned after initialiseview, which is sound only
     * because request callbacks arrive later on the main thread.
     */
    SQLiteDB db = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Runs first because it binds the views that setChilldData and the queued request fill; it
        // also queues the first child details request.
        initialiseview(view);
        db = new SQLiteDB(getActivity());

        // Spinner with a dimmed background; it is configured here but only displayed when
        // updateFirebaseToke runs.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait..")
                .setDetailsLabel("Login in progress")
                .setCancellable(true)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);

        // Set Child details
        setChilldData();

        // The view returned here is the one whose children initialiseview bound.
        return view;
    }

    /**
     * Fills the profile from the local row of the child id held in the session; the server request
     * never supplies these fields.
     */
    private void setChilldData() {
        Cursor selectedChild = null;
        try{
           // If the lookup throws, the login screen is opened and the cursor stays null, so the
           // block below is skipped.
           selectedChild = db.getSelectedChild(new SessionManager(getActivity()).getselectedchildid());
        }catch (Exception e){
            startActivity(new Intent(getActivity(),LoginActivity.class));
        }
        if (selectedChild != null) {
            // The first moveToNext moves from before the first row onto it, and the do-while then
            // handles that row; with several rows the last row's values stay on screen.
            if (selectedChild.moveToNext()) {
                do {
                    String childImage = selectedChild.getString(selectedChild.getColumnIndex("childimage"));
                    // The stored file name is appended to the base image URL, and the placeholder
                    // shows until the image loads.
                    Glide.with(getActivity()).load(WebServices.ChildImageUrl + childImage)
                            .placeholder(getResources().getDrawable(R.drawable.dummy_profile_image))
                            .into(imgChildProfile);

                    // The three name parts are joined with single spaces, so an empty middle name
                    // gives two spaces in a row, and a NULL column appears as the word null
                    // through string concatenation.
                    txtChildName.setText(selectedChild.getString(selectedChild.getColumnIndex("childfirstname")) + " "
                            + selectedChild.getString(selectedChild.getColumnIndex("childmiddlename")) + " "
                            + selectedChild.getString(selectedChild.getColumnIndex("childlastname")));
                    txtClassName.setText(selectedChild.getString(selectedChild.getColumnIndex("childstandard")));
                    txtSection.setText(selectedChild.getString(selectedChild.getColumnIndex("childsection")));
                    txtDOB.setText(selectedChild.getString(selectedChild.getColumnIndex("childdob")));
                    txtRollNo.setText(selectedChild.getString(selectedChild.getColumnIndex("childrollno")));

                } while (selectedChild.moveToNext());
            }else{
                // No child found, go to login page.
                startActivity(new Intent(getActivity(),LoginActivity.class));
            }
            // Closed whether or not any row was found, so the cursor is not left open after the
            // login screen is started.
            selectedChild.close();
        }

    }

    /**
     * Update FireBase Token in Server.
     */
    private void updateFirebaseToke() {

        // Show Progress Dialog.
        hud.show();
        // Posts the token to the server with the spinner shown; the success and error listeners
        // each dismiss it before doing anything else.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServices.UpdateFireabseTokenNew,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Hide Progress Dialog.
                        hud.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // If Login is successful, save data to local database.
                            if (jsonObject.getInt("success") == 1) {
                                // Only a success value of 1 leads to storing children; any other
                                // value just hides the spinner.
                                loginSuccess(jsonObject);
                            } else {
                                // Hide Progress Dialog.
                                hud.dismiss();
                            }
                        } catch (JSONException e) {
                            // The spinner was dismissed before parsing, so malformed JSON leaves
                            // no dialog open.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hide Progress Dialog.
                hud.dismiss();

                // Network failure or an HTTP error ends here with a long toast and a log entry.
                Toast.makeText(getActivity(), "Could not connect", Toast.LENGTH_LONG).show();
                Log.e("Volley", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // mobile is set by the child details response; until that arrives, concatenation
                // sends the text null.
                params.put("parentmobileno", mobile + "");
                params.put("parentpassword", "123");
                params.put("device_id", "123");
                // getParams runs when Volley builds the body, so the token is read from the
                // session at send time rather than when the request is created.
                params.put("firebasetoken", new SessionManager(getActivity()).getfirebaseidfornoti());

                return params;
            }
        };

        // A 60 second timeout with zero retries, so exactly one attempt is made.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Disabling the cache makes each call reach the server.
        stringRequest.setShouldCache(false);
        // Requests go through the queue held by the application singleton.
        MyApplication.getInstance().addToReqQueue(stringRequest);
    }

    /**
     * Login Success Callback method.
     *
     * @param jsonObject : Response JSON object
     */
    private void loginSuccess(JSONObject jsonObject) {
        // Opens fresh database handles on every successful response, tied to the current activity.
        ctx = getActivity();
        sqLiteDB = new SQLiteDB(ctx);
        sqLiteDatabaseWrite = sqLiteDB.getWritableDatabase();
        sqLiteDatabaseRead = sqLiteDB.getReadableDatabase();

        try {
            // A missing key throws JSONException, which is caught at the end and skips all child
            // inserts and the navigation.
            JSONArray schoolInfo = jsonObject.getJSONArray("schoolinfo");
            if (schoolInfo.length() > 0) {
                // Only the first school entry is read.
                String schoolname = schoolInfo.getJSONObject(0).getString("school_name");
                String schoolemail = schoolInfo.getJSONObject(0).getString("email_id");
                String schoolcontact = schoolInfo.getJSONObject(0).getString("contact_no");
                String schoolprincipal = schoolInfo.getJSONObject(0).getString("principal_name");
                String schoolwebsite = schoolInfo.getJSONObject(0).getString("website");
                String schooladdress = schoolInfo.getJSONObject(0).getString("school_address");
            }

            // Insert child data.
            JSONArray childInfo = jsonObject.getJSONArray("childinfo");
            // Each childinfo entry becomes one insert; if a later entry lacks a key, the exception
            // stops the loop and earlier inserts stay.
            if (childInfo.length() > 0) {
                for (int i = 0; i < childInfo.length(); i++) {
                    // The parent fields are read and must be present, but they are not written to
                    // the child table.
                    String parentid = childInfo.getJSONObject(i).getString("parentid");
                    String parentname = childInfo.getJSONObject(i).getString("parentname");
                    String parentmobileno = childInfo.getJSONObject(i).getString("parentmobileno");
                    String parentalternatemobile = childInfo.getJSONObject(i).getString("parentalternatemobile");
                    String parentpassword = childInfo.getJSONObject(i).getString("parentpassword");
                    String childid = childInfo.getJSONObject(i).getString("childid");
                    String childfirstname = childInfo.getJSONObject(i).getString("childfirstname");
                    String childmiddlename = childInfo.getJSONObject(i).getString("childmiddlename");
                    String childlastname = childInfo.getJSONObject(i).getString("childlastname");
                    String childgender = childInfo.getJSONObject(i).getString("childgender");
                    String childemailaddress = childInfo.getJSONObject(i).getString("childemailaddress");
                    String childdob = childInfo.getJSONObject(i).getString("childdob");
                    String childstandard = childInfo.getJSONObject(i).getString("childstandard");
                    String childsection = childInfo.getJSONObject(i).getString("childsection");
                    String childrollno = childInfo.getJSONObject(i).getString("childrollno");
                    String childimage = childInfo.getJSONObject(i).getString("childimage");
                    String childstandardid = childInfo.getJSONObject(i).getString("childstandardid");

                    String childsectionid = childInfo.getJSONObject(i).getString("childsectionid");

                    // The standard and section ids are stored under underscored column names,
                    // which differ from the JSON keys childstandardid and childsectionid.
                    ContentValues values = new ContentValues();
                    values.put("childid", childid);
                    values.put("childfirstname", childfirstname);
                    values.put("childmiddlename", childmiddlename);
                    values.put("childlastname", childlastname);
                    values.put("childgender", childgender);
                    values.put("childemailaddress", childemailaddress);
                    values.put("childdob", childdob);
                    values.put("childstandard", childstandard);
                    values.put("childsection", childsection);
                    values.put("childrollno", childrollno);
                    values.put("childimage", childimage);
                    values.put("childstandard_id", childstandardid);
                    values.put("childsection_id", childsectionid);
                    sqLiteDB.insertIntoChild(values);
                }

                // Open the home screen.
                Utils utils = new Utils(getActivity());
                // Navigation happens only when at least one child was returned, and it uses the
                // slide animations given.
                utils.Goto(getActivity(), HomeActivity.class, R.anim.pull_in_right, R.anim.push_out_left);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every return to this screen, after onCreateView the first time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the local row so changes made while the screen was away are shown.
        setChilldData(); // Set Child details

        // popBackStack is asynchronous, so the entry count does not drop during the loop; with 3
        // entries it queues 3 pops.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
        // On first display this is the second queued details request, since initialiseview already
        // sent one.
        getChildDetails();
    }

    /**
     * Get Details of the child.
     */
    private void getChildDetails() {
        // Posts the selected child id and fills the contact and bus fields from the answer; the
        // timeout is 30 seconds with no retry.
        StringRequest getChildData = new StringRequest(Request.Method.POST, WebServices.getChildDetails,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Another screen may have replaced this one before the answer came.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Any value other than 1 leaves the fields as they were.
                            int success = jsonObject.getInt("success");
                            if (success == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("childDetails");
                                if (jsonArray.length() > 0) {
                                    // Every entry overwrites the same views and mobile, so the
                                    // last entry wins.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String email = jsonArray.getJSONObject(i).getString("email_address");
                                        mobile = jsonArray.getJSONObject(i).getString("mobile");
                                        String address = jsonArray.getJSONObject(i).getString("address");
                                        String parentname = jsonArray.getJSONObject(i).getString("parent_name");
                                        String busname = jsonArray.getJSONObject(i).getString("bus_name");
                                        String busstopname = jsonArray.getJSONObject(i).getString("stop_name");

                                        // Email, mobile and parent name are shown as received,
                                        // including the text null.
                                        txtEmail.setText(email);
                                        txtMobile.setText(mobile);
                                        txtAddress.setText(address);
                                        txtFatherName.setText(parentname);
                                        // org.json returns JSON null as the string null, which
                                        // this check catches and shows as a dash; the address set
                                        // just above is replaced either way.
                                        if(address.equals("null"))
                                        {
                                            txtAddress.setText("-");
                                        }else{
                                            txtAddress.setText(address);
                                        }
                                        // Bus name and stop name get the same null-to-dash
                                        // treatment.
                                        if(busname.equals("null"))
                                        {
                                            txtBusName.setText("-");
                                        }else{
                                            txtBusName.setText(busname);
                                        }
                                        if(busstopname.equals("null"))
                                        {
                                            txtStopName.setText("-");
                                        }else{
                                            txtStopName.setText(busstopname);
                                        }
                                    }

                                    // Set the Local details
                                    setChilldData();
                                }
                            }

                        } catch (JSONException e) {
                            // Malformed JSON is only logged, and the local profile is not
                            // refreshed.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Failures are ignored, so the fields keep their previous text.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The child id is read from the session when the body is built.
                params.put("student_id", new SessionManager(getActivity()).getselectedchildid());
                return params;
            }
        };
        // One attempt with a 30 second timeout, uncached.
        getChildData.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getChildData.setShouldCache(false);
        // Queued on the shared application queue like the token request.
        MyApplication.getInstance().addToReqQueue(getChildData);
    }

    /**
     * INitialise the view
     *
     * @param view
     */
    private void initialiseview(View view) {
        // Set the title
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Home");
        // The title is also kept in a shared static field, alongside the action bar.
        Staticvars.title = "Home";

        // User profile data
        imgChildProfile = view.findViewById(R.id.imgChildProfile);
        // Profile fields filled from the local store by setChilldData.
        txtChildName = view.findViewById(R.id.txtChildName);
        txtClassName = view.findViewById(R.id.txt_class);
        txtSection = view.findViewById(R.id.txt_Section);
        txtDOB = view.findViewById(R.id.txt_dob);
        txtRollNo = view.findViewById(R.id.txt_rollNo);

        // Change School Name.
        txtSchoolName = view.findViewById(R.id.txtSchoolName);
        // Contact and bus fields filled by the child details response.
        txtAddress = view.findViewById(R.id.txtAddress);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtFatherName = view.findViewById(R.id.txtFatherName);
        txtMobile = view.findViewById(R.id.txtMobile);

        txtStopName = view.findViewById(R.id.txtStopName);
        txtBusName = view.findViewById(R.id.txtBusName);

        // The school name comes from the session, not from either data source above.
        txtSchoolName.setText(new SessionManager(getActivity()).getSchoolName());

        // Get and set the details of the child.
        getChildDetails();
    }

}
