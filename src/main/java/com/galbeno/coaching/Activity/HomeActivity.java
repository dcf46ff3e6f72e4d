/*
 * Main screen after login: it shows one content fragment at a time in R.id.content_frame and
 * switches it from an expandable navigation drawer, the toolbar menu, a tap on the parent's name,
 * or a notification subtitle left in Staticvars. onCreate stops at the verification screen when no
 * app URL is stored. Otherwise it builds the views and drawer, loads the family's children from
 * the local SQLite child table into a spinner, and copies the selected child into SessionManager
 * for the fragments to read. It then starts background requests for an app update check and a
 * missing push token, and asks for runtime permissions. Logout first removes this device's token
 * on the server, and only after a reply clears local data.
 */
package com.galbeno.coaching.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.galbeno.coaching.Adaptor.CustomExpandAdapter;
import com.galbeno.coaching.Adaptor.SampleTO;
import com.galbeno.coaching.Adaptor.StringsSpinnerAdapter;
import com.galbeno.coaching.Classes.MyApplication;
import com.galbeno.coaching.Classes.SQLiteDB;
import com.galbeno.coaching.Classes.SessionManager;
import com.galbeno.coaching.Classes.Staticvars;
import com.galbeno.coaching.Classes.Utils;
import com.galbeno.coaching.Classes.WebServices;
import com.galbeno.coaching.ExamModule.ExamListFragment;
import com.galbeno.coaching.Fragment.AssignmentFragment;
import com.galbeno.coaching.Fragment.AttendanceFragment;
import com.galbeno.coaching.Fragment.BusAttendanceHomeToSchoolFragment;
import com.galbeno.coaching.Fragment.BusAttendanceSchoolToHomeFragment;
import com.galbeno.coaching.Fragment.ClassTest_Fragment;
import com.galbeno.coaching.Fragment.ComplaintFragment;
import com.galbeno.coaching.Fragment.Class_ReportFragment;
import com.galbeno.coaching.Fragment.CurrentLocationFragment;
import com.galbeno.coaching.Fragment.DriverDetailsFragment;
import com.galbeno.coaching.Fragment.EventsFragment;
import com.galbeno.coaching.Fragment.ExamResultFragment;
import com.galbeno.coaching.Fragment.ExamTimeTableFragment;
import com.galbeno.coaching.Fragment.FeesFragment;
import com.galbeno.coaching.Fragment.HomeFragment;
import com.galbeno.coaching.Fragment.NotificationFragment;
import com.galbeno.coaching.Fragment.Notification_SettingsFragment;
import com.galbeno.coaching.Fragment.ParentProfileFragment;
import com.galbeno.coaching.Fragment.SchoolDetailsFragment;
import com.galbeno.coaching.Fragment.SchoolNoticeFragment;
import com.galbeno.coaching.Fragment.TeacherEventFragment;
import com.galbeno.coaching.Fragment.TeacherNoticeFragment;
import com.galbeno.coaching.Fragment.Teacher_ListFragment;
import com.galbeno.coaching.Fragment.VacationFragment;
import com.galbeno.coaching.Fragment.VideoFragment;
import com.galbeno.coaching.Fragment.ViewReplies_Msg;
import com.galbeno.coaching.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HomeActivity extends AppCompatActivity {
    /**
     * Built in intialisedrawer and synced in onPostCreate; it must exist before onPostCreate,
     * onConfigurationChanged or onOptionsItemSelected run, or they throw.
     */
    public ActionBarDrawerToggle mDrawerToggle;
    /**
     * Holds the last query over the child table made by setChilds.
     */
    Cursor cursor;
    SharedPreferences preferences;
    Spinner sp_childnames;
    private DrawerLayout mDrawerLayout;
    private LinearLayout navDrawerView;
    private ExpandableListView mDrawerList;
    private CharSequence mTitle;
    private CharSequence mDrawerTitle;
    /**
     * Set by selectItem to a child index within a drawer group, or 0 on first start; nothing in
     * this class reads it back.
     */
    private int selectedPosition;
    /**
     * Index of the drawer group that is open now, with -1 meaning none has been expanded yet; the
     * expand listener uses it to keep at most one group open.
     */
    private int lastExpandedPosition = -1;
    SharedPreferences.Editor editor;
    /**
     * Parallel lists, one entry per distinct child name, so index i in each list describes the
     * same child; spinner position i maps straight to index i.
     */
    List<String> childid, childname, childimage, childStandardId, childSectionId;
    StringsSpinnerAdapter childadaptor;
    CircleImageView civ_childimage;
    TextView tv_parentname;
    List<SampleTO> listParent;
    /**
     * Maps each drawer group title to its sub-items; groups that act on a single tap get an empty
     * list.
     */
    HashMap<String, List<String>> listDataChild;
    CustomExpandAdapter customAdapter;
    /**
     * Stays null unless updatefirebasetokenifnull runs; it is "" when that call found
     * READ_PHONE_STATE missing, which onRequestPermissionsResult checks to ask again.
     */
    String device_id;
    /**
     * Both handles come from sqLiteDB in initialiseview: reads feed setChilds and writes feed the
     * child-table delete at logout.
     */
    SQLiteDatabase sqLiteDatabaseWrite, sqLiteDatabaseRead;
    SQLiteStatement sqLiteStatement;
    /**
     * Scratch array, refilled from one string-array resource after another while the drawer
     * children are built.
     */
    private String[] notice_array;
    /**
     * Two helpers over the same database class: sqLiteDB, on the application context, supplies the
     * read and write handles, and db, made in onCreate, is used only for clearDB at logout.
     */
    SQLiteDB sqLiteDB,db;


    /**
     * Runs only when SessionManager holds no push token, null or empty. It fetches the current
     * Firebase token, stores it under "firebaseid" in the default preferences, and reports it to
     * the server with the device id and the parent's mobile number. The editor field must already
     * be set, which onCreate does before it calls this method.
     */
    private void updatefirebasetokenifnull() {

        SessionManager sessionManager = new SessionManager(this);
        String fcmToken = sessionManager.getfirebaseidfornoti();
        if (fcmToken == null || fcmToken.equals("")) {

            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            // commit writes synchronously, so the token is stored before the request is queued.
            editor.putString("firebaseid", refreshedToken).commit();
            // When READ_PHONE_STATE is missing this is "" and starts a permission request; the
            // server is then sent an empty device id.
            device_id = loadIMEI();
            String parentid = sessionManager.getparentmobileno();
            updateFirebaseToke(device_id, parentid, refreshedToken);
        }
    }

    /**
     * POSTs the device id, parent mobile number and token as form fields. A reply that is not JSON
     * with an integer "success" field is only logged; a network failure shows a toast.
     */
    private void updateFirebaseToke(final String iMEI, final String id, final String token) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.UpdateFireabseTokenIfNull,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            new JSONObject(response).getInt("success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(HomeActivity.this, "Could not connect", Toast.LENGTH_LONG).show();
                Log.e("Volley", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("parentmobileno", "" + id);
                // The password field is always sent as the fixed text "0" on this call.
                params.put("parentpassword", "0");
                params.put("device_id", iMEI);
                params.put("firebasetoken", token);
                return params;
            }
        };
        // A 60 second timeout with zero retries means one attempt only, and caching is turned off
        // so every call reaches the server.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);

        // singleton
        MyApplication.getInstance().addToReqQueue(stringRequest);

    }


    /**
     * Returns "" and asks for permissions when READ_PHONE_STATE is not granted; the request does
     * not wait for the user's answer. With the permission it returns the telephony device id, and
     * string concatenation turns a null id into the text "null".
     */
    public String loadIMEI() {
        // Check if the READ_PHONE_STATE permission is already available.
        String deviceId = "";
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // READ_PHONE_STATE permission has not been granted.
            requestPermission();
        } else {
            // READ_PHONE_STATE permission is already been granted.
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId() + "";
            Log.v("response", "imei " + deviceId);

        }
        return deviceId;
    }

    public void requestPermission() {
        // Runtime permissions exist only from API 23; below that, install-time grants apply and
        // nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only one request can be pending, so the missing permissions are gathered and asked
            // for together, under code 12.
            List<String> listPermissionsNeeded = new ArrayList<>();

            // Each permission is added only when not yet granted, so a second call asks only for
            // what is still missing.
            if( getApplicationContext().checkSelfPermission( Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
            }


            if( getApplicationContext().checkSelfPermission( Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }


            if( getApplicationContext().checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }


            if( getApplicationContext().checkSelfPermission( Manifest.permission.ACCESS_NETWORK_STATE)
                    != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(Manifest.permission.ACCESS_NETWORK_STATE);
            }


            if( getApplicationContext().checkSelfPermission( Manifest.permission.GET_ACCOUNTS)
                    != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
            }


            if( getApplicationContext().checkSelfPermission( Manifest.permission.RECEIVE_SMS)
                    != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
            }


            if( getApplicationContext().checkSelfPermission( Manifest.permission.READ_SMS)
                    != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(Manifest.permission.READ_SMS);
            }


            if( getApplicationContext().checkSelfPermission( Manifest.permission.ACCESS_WIFI_STATE)
                    != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(Manifest.permission.ACCESS_WIFI_STATE);
            }


            if( getApplicationContext().checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }


            if( getApplicationContext().checkSelfPermission( Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // An empty list means all are granted, and no request is made.
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 12);
            }

        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Tag", "Permission is granted");

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for code 12 fall through with nothing more done here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // loadIMEI's request came while checkIsPermission's (code 1) was pending and was dropped:
        // it is made again now that that one is answered.
        if (requestCode == 1 && "".equals(device_id)) {
            requestPermission();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Opens the helper used later for clearDB at logout.
        db = new SQLiteDB(this);
        Log.v("xxxxxx","notification vale "+new SessionManager(this).getEnableNoti());
        // A flag value of 0 means the auto-start prompt has not been shown yet. The flag is set to
        // 1 right away, before the dialog is answered, so the prompt appears on one launch only,
        // even if the user presses Cancel.
        if (new SessionManager(this).getEnableNoti()==0){
            setNotificationEnable();
            new SessionManager(this).settEnableNoti(1);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        String appUrl = preferences.getString("appurl", "");
        // WebServices gets the stored base URL here, ahead of every request in this class that
        // reads its URL fields.
        new WebServices(appUrl);
        // With no stored URL the verification screen is started and this activity ends, before
        // any setup or request.
        if (appUrl.equals("")) {
            startActivity(new Intent(this, SchoolVerificationActivity.class));
            finish();
            return;
        }

        initialiseview();
        initiaselistitems();
        intialisedrawer();
        // On a fresh start this records position 0 and closes the drawer; after recreation the
        // saved state is kept.
        if (savedInstanceState == null) {
            selectItem(0);
        }
        setChilds();
        // Picking a child copies that child's id, name, image, standard and section from the
        // parallel lists into SessionManager, by the same position, and loads the photo with
        // Glide, showing a placeholder until it arrives or if it fails.
        sp_childnames.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                new SessionManager(HomeActivity.this).setselectedchildid(childid.get(position));
                new SessionManager(HomeActivity.this).setselectedchildname(childname.get(position));
                new SessionManager(HomeActivity.this).setselectedchildimage(childimage.get(position));
                new SessionManager(HomeActivity.this).setStandardId(childStandardId.get(position));
                new SessionManager(HomeActivity.this).setSectionId(childSectionId.get(position));
                Glide.with(HomeActivity.this).load(WebServices.ChildImageUrl + childimage.get(position)).placeholder(R.drawable.dummy_profile_image).into(civ_childimage);
                Staticvars.notificationSubtitle.equals("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Parent's name from the session, drawn red after a grey "Welcome"; Html.fromHtml turns
        // the font tags into spans.
        String text = "<font color='grey'>Welcome</font>    <font color='red'>" + new SessionManager(HomeActivity.this).getparentname() + "</font>";
        tv_parentname.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
        // Opens the profile on the back stack, so Back returns to the page shown before.
        tv_parentname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawer(navDrawerView);
                getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new ParentProfileFragment()).commit();
                Log.v("xxxxxxx", "tv_parentname  ");
            }
        });

        // Both calls only queue network requests; their results arrive later on the main thread.
        autoUpdator();
        updatefirebasetokenifnull();
        // HomeFragment is committed without a back-stack entry, so it is the bottom page.
        // goToFragment's commit is queued after it, so a notification target lands on top and Back
        // returns to Home.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commit();

        goToFragment();
    }

    /**
     * Opens the page that matches Staticvars.notificationSubtitle, adding it to the back stack.
     * Each matching branch resets the subtitle to "", so the same page is not opened again on a
     * later onCreate, and no later check in this method can match. "School Fees" and "Fees
     * notification" both open FeesFragment. A subtitle with no match leaves Home showing. The
     * "subtitle" preference is only logged; it is not used for routing.
     */
    private void goToFragment() {

        Log.v("xxxxxxx", "notificationSubtitle  " + preferences.getString("subtitle", "0"));
        Log.v("xxxxxxx", "notificationSubtitle  " + Staticvars.notificationSubtitle);
        if (Staticvars.notificationSubtitle.equals("SchoolBusNotification")) {
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new NotificationFragment()).commit();
            Staticvars.notificationSubtitle = "";
        }
        if (Staticvars.notificationSubtitle.equals("Assignment")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new AssignmentFragment()).commit();
        }
        if (Staticvars.notificationSubtitle.equals("New Test")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new ClassTest_Fragment()).commit();
        }

        if (Staticvars.notificationSubtitle.equals("Exam Time Table")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new ExamTimeTableFragment()).commit();
        }

        if (Staticvars.notificationSubtitle.equals("Teacher Notice")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new TeacherNoticeFragment()).commit();
        }

        if (Staticvars.notificationSubtitle.equals("School Notice")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new SchoolNoticeFragment()).commit();
        }
        if (Staticvars.notificationSubtitle.equals("Attendance")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new AttendanceFragment()).commit();
        }
        if (Staticvars.notificationSubtitle.equals("Teacher Event")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new TeacherEventFragment()).commit();
        }
        if (Staticvars.notificationSubtitle.equals("School Events")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new EventsFragment()).commit();
        }
        if (Staticvars.notificationSubtitle.equals("Teacher Event")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new TeacherEventFragment()).commit();
        }
        if (Staticvars.notificationSubtitle.equals("Class Report")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new Class_ReportFragment()).commit();
        }
        if (Staticvars.notificationSubtitle.equals("School Fees")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new FeesFragment()).commit();
        }
        if (Staticvars.notificationSubtitle.equals("Message")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new Teacher_ListFragment()).commit();
        }

        if (Staticvars.notificationSubtitle.equals("Fees notification")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new FeesFragment()).commit();
        }

        if (Staticvars.notificationSubtitle.equals("School Message")) {
            Staticvars.notificationSubtitle = "";
            getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new ViewReplies_Msg()).commit();
        }

    }

    /**
     * Fills the spinner from every row of the child table, reading id, name and image by column
     * position 0, 1 and 10 and standard and section by column name. A name seen before is skipped,
     * so the first row wins: rows A, B, A give the spinner entries A and B. An empty table starts
     * LoginActivity without finishing this activity.
     */
    private void setChilds() {
        cursor = sqLiteDatabaseRead.rawQuery("select * from child", null);
        if (cursor.moveToFirst()) {
            new SessionManager(this).setselectedchildid(cursor.getString(0));
            new SessionManager(this).setselectedchildname(cursor.getString(1));
            new SessionManager(this).setselectedchildimage(cursor.getString(10));
            new SessionManager(this).setStandardId(cursor.getColumnIndex("childstandard_id") + "");
            new SessionManager(this).setSectionId(cursor.getColumnIndex("childsection_id") + "");
            childid.clear();
            childname.clear();
            childimage.clear();
            childSectionId.clear();
            childSectionId.clear();
            // The lists are cleared first so a repeat call does not append a second copy of each
            // child.
            do {

                if (!childname.contains(cursor.getString(1))) {
                    childid.add(cursor.getString(0));
                    childname.add(cursor.getString(1));
                    childimage.add(cursor.getString(10));
                    childStandardId.add(cursor.getString(cursor.getColumnIndex("childstandard_id")));
                    childSectionId.add(cursor.getString(cursor.getColumnIndex("childsection_id")));

                }

            } while (cursor.moveToNext());
            // The session is set again from the first kept entry, the same row as the cursor's
            // first, with standard and section ids taken from the lists; an exception here is
            // swallowed.
            try {
                new SessionManager(this).setselectedchildid(childid.get(0));
                new SessionManager(this).setselectedchildname(childname.get(0));
                new SessionManager(this).setselectedchildimage(childimage.get(0));
                new SessionManager(this).setStandardId(childStandardId.get(0));
                new SessionManager(this).setSectionId(childSectionId.get(0));
            } catch (Exception e) {
            }
            // The adapter gets the name list itself, so spinner positions match the indexes of the
            // parallel lists.
            childadaptor = new StringsSpinnerAdapter(this, childname);
            sp_childnames.setAdapter(childadaptor);

        } else {
            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The toggle switches the action bar title between mTitle and mDrawerTitle as the drawer
     * closes and opens. It also invalidates the menu, so onPrepareOptionsMenu can hide the toolbar
     * items while the drawer is open.
     */
    private void intialisedrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    /**
     * Makes the action bar's home button the drawer toggle. It creates the empty child lists and
     * the database handles that setChilds needs, and finds the drawer views. It sets the title
     * used when the drawer is closed, then asks for the core permissions.
     */
    private void initialiseview() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setElevation(0);

        sp_childnames = findViewById(R.id.sp_childnames);
        childid = new ArrayList<String>();
        childname = new ArrayList<String>();
        childimage = new ArrayList<String>();
        childStandardId = new ArrayList<String>();
        childSectionId = new ArrayList<String>();
        civ_childimage = findViewById(R.id.civ_childimage);
        tv_parentname = findViewById(R.id.tv_parentname);
        // toArray results are not kept, so these three calls change nothing.
        childid.toArray();
        childname.toArray();
        childimage.toArray();
        sqLiteDB = new SQLiteDB(getApplicationContext());
        sqLiteDatabaseWrite = sqLiteDB.getWritableDatabase();
        sqLiteDatabaseRead = sqLiteDB.getReadableDatabase();
        mTitle = mDrawerTitle = getTitle();
        navDrawerView = findViewById(R.id.navDrawerView);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.nav_left_drawer);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        listParent = new ArrayList<>();
        listDataChild = new HashMap<>();
        // onPrepareOptionsMenu uses this as the action bar title whenever the drawer is closed.
        Staticvars.title = "Home";
        checkIsPermission();

    }

    /**
     * Returns true when phone state, coarse location and fine location are all granted. Otherwise
     * it asks for the missing ones under request code 1 and returns false, before the user has
     * answered.
     */
    public boolean checkIsPermission() {
        final int accessLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        final int accessFineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        final int accessReadPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (accessReadPhone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (accessLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (accessFineLocationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }

        return true;
    }

    /**
     * Builds the 21 drawer groups in display order and a child list for each group title. Order
     * matters to the child click handler: Home and Assignment have no children, so when Notice is
     * expanded its two children sit at flat positions 3 and 4. Group clicks are matched on title,
     * so a renamed string resource must also change the matching comparison in onResume.
     */
    private void initiaselistitems() {
        listParent.add(new SampleTO(getString(R.string.Home), R.drawable.house));
        listParent.add(new SampleTO(getString(R.string.Assignment), R.drawable.assingment));
        listParent.add(new SampleTO(getString(R.string.Notice), R.drawable.notice));
        listParent.add(new SampleTO(getString(R.string.Attendance), R.drawable.attendance));
        listParent.add(new SampleTO(getString(R.string.video_lectr), R.drawable.video_lectr));
        listParent.add(new SampleTO("Exam Time Table", R.drawable.events));
        listParent.add(new SampleTO("Exam Result", R.drawable.report));
        listParent.add(new SampleTO(getString(R.string.Events), R.drawable.event));
        listParent.add(new SampleTO("Teacher Message", R.drawable.ic_teacher_message));
        listParent.add(new SampleTO(getString(R.string.Bus), R.drawable.bus));
        listParent.add(new SampleTO("Bus Attendance", R.drawable.attendance));
        listParent.add(new SampleTO("Class Test", R.drawable.attendance));
        listParent.add(new SampleTO(getString(R.string.Class_Report), R.drawable.report));
        listParent.add(new SampleTO(getString(R.string.Fees), R.drawable.ic_fees));
        listParent.add(new SampleTO("Vacations", R.drawable.vacations));
        listParent.add(new SampleTO(getString(R.string.complaint), R.drawable.complaint));
        listDataChild.put(getString(R.string.video_lectr), new ArrayList<String>());
        listParent.add(new SampleTO(getString(R.string.OnlineExam), R.drawable.events));
        listParent.add(new SampleTO(getString(R.string.notifications), R.drawable.notification_icon));
        listParent.add(new SampleTO("Notification Settings", R.drawable.icon_notification));
        listParent.add(new SampleTO(getString(R.string.About_School), R.drawable.about_school));
        listParent.add(new SampleTO(getString(R.string.logout), R.drawable.logout));

        listDataChild.put(getString(R.string.logout), new ArrayList<String>());
        // The sub-items come from string-array resources; their text must equal the literals
        // compared in the child click handler, such as "Current Location" or "Send Remark", or a
        // tap does nothing.
        listDataChild.put(getString(R.string.OnlineExam), Arrays.asList(getResources().getStringArray(R.array.onlineExam_array)));
        listDataChild.put(getString(R.string.complaint), Arrays.asList(getResources().getStringArray(R.array.complaint_array)));
        listDataChild.put(getString(R.string.Home), new ArrayList<String>());
        listDataChild.put(getString(R.string.notifications), new ArrayList<String>());
        listDataChild.put(getString(R.string.Assignment), new ArrayList<String>());
        notice_array = getResources().getStringArray(R.array.notice_array);
        listDataChild.put(getString(R.string.Notice), Arrays.asList(notice_array));
        listDataChild.put("Exam Time Table", new ArrayList<String>());
        listDataChild.put("Exam Result", new ArrayList<String>());
        listDataChild.put(getString(R.string.Attendance), new ArrayList<String>());
        notice_array = getResources().getStringArray(R.array.event_array);
        listDataChild.put(getString(R.string.Events), Arrays.asList(notice_array));
        listDataChild.put(getString(R.string.About_School), new ArrayList<String>());
        notice_array = getResources().getStringArray(R.array.bus_array);
        listDataChild.put(getString(R.string.Bus), Arrays.asList(notice_array));
        notice_array = getResources().getStringArray(R.array.bus_attendance_array);
        listDataChild.put("Bus Attendance", Arrays.asList(notice_array));
        listDataChild.put("Teacher Message", new ArrayList<String>());
        listDataChild.put("Class Test", new ArrayList<String>());
        listDataChild.put(getString(R.string.Class_Report), new ArrayList<String>());
        listDataChild.put(getString(R.string.Fees), new ArrayList<String>());
        listDataChild.put("Vacations", new ArrayList<String>());
        listDataChild.put("Notification Settings", new ArrayList<String>());
        // The adapter gets the group list and map themselves; it is given no copy.
        customAdapter = new CustomExpandAdapter(this, listParent, listDataChild);
        mDrawerList.setAdapter(customAdapter);
        // Single choice mode lets the setItemChecked calls in the click listeners highlight one
        // entry at a time.
        mDrawerList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("onActivityResult()", Integer.toString(resultCode));

        switch (requestCode) {
            case 1:  //location
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Toast.makeText(HomeActivity.this, "Location enabled!", Toast.LENGTH_SHORT).show();

                        break;

                    case Activity.RESULT_CANCELED:
                        Log.v("xxxxxxx", "Activity.RESULT_CANCELED:  ");
                        // Location Disabled
                        Toast.makeText(HomeActivity.this, "Please Enable Location to See Bus Location", Toast.LENGTH_SHORT).show();
                        new Utils(HomeActivity.this).Goto(HomeActivity.this, HomeActivity.class, R.anim.pull_in_right, R.anim.push_out_left);

                        break;

                    default:
                        break;
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer, and only a second press reaches the fragment back
        // stack or leaves.
        if (mDrawerLayout.isDrawerOpen(navDrawerView)) {
            mDrawerLayout.closeDrawer(navDrawerView);
        } else {
            super.onBackPressed();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each tap pops one back-stack entry before pushing the new page, so the stack stays one
        // page deep above the Home page. For example, Assignment then Fees leaves Fees on top, and
        // Back returns to Home. A tap on a group that has children, such as Notice, matches no
        // branch but still pops the current page.
        mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int position, long id) {
                long packedPosition = ExpandableListView.getPackedPositionForGroup(position);
                int flatPosition = parent.getFlatListPosition(packedPosition);
                // Highlighting needs the flat list position, which counts group and child rows as
                // the list shows them; the group index alone is not enough.
                parent.setItemChecked(flatPosition, true);
                String value = customAdapter.getGroup(position).getTitle();
                FragmentManager fm = getSupportFragmentManager();
                //check if fragment exist
                int count = fm.getBackStackEntryCount();
                if (count > 0) {
                    fm.popBackStackImmediate();
                }
                // Home is the one page replaced without a back-stack entry, after the pop above
                // has cleared the stack.
                if (value.equals(getResources().getString(R.string.Home))) {

                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment(), "hometag").commit();
                    mDrawerLayout.closeDrawer(navDrawerView);


                }

                if (value.equals(getResources().getString(R.string.About_School))) {

                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new SchoolDetailsFragment(), "schooltag").commit();
                    mDrawerLayout.closeDrawer(navDrawerView);


                }
                if (value.equals(getResources().getString(R.string.Assignment))) {

                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new AssignmentFragment(), "asstag").commit();
                    mDrawerLayout.closeDrawer(navDrawerView);

                }
                if (value.equals(getResources().getString(R.string.Attendance))) {

                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new AttendanceFragment(), "atttag").commit();
                    mDrawerLayout.closeDrawer(navDrawerView);
                }

                if (value.equals("Teacher Message")) {

                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new Teacher_ListFragment(), "teachertag").commit();
                    mDrawerLayout.closeDrawer(navDrawerView);

                }

                if (value.equals("Class Test")) {

                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new ClassTest_Fragment(), "classttag").commit();
                    mDrawerLayout.closeDrawer(navDrawerView);

                }
                if (value.equals(getResources().getString(R.string.Class_Report))) {

                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new Class_ReportFragment(), "reporttag").commit();
                    mDrawerLayout.closeDrawer(navDrawerView);

                }
                if (value.equals(getResources().getString(R.string.Fees))) {

                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new FeesFragment(), "feestag").commit();
                    mDrawerLayout.closeDrawer(navDrawerView);

                }

                if (value.equals("Notification Settings")) {

                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new Notification_SettingsFragment(), "notitag").commit();
                    mDrawerLayout.closeDrawer(navDrawerView);

                }

                if (value.equals("Exam Time Table")) {

                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new ExamTimeTableFragment(), "examtag").commit();
                    mDrawerLayout.closeDrawer(navDrawerView);

                }
                if (value.equals("Exam Result")) {

                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new ExamResultFragment(), "resulttag").commit();
                    mDrawerLayout.closeDrawer(navDrawerView);

                }

                if (value.equals("Vacations")) {

                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new VacationFragment(), "vactag").commit();
                    mDrawerLayout.closeDrawer(navDrawerView);

                }
                if (value.equals(getString(R.string.notifications))) {

                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new NotificationFragment()).commit();
                    mDrawerLayout.closeDrawer(navDrawerView);

                }

                if (value.equals(getResources().getString(R.string.video_lectr))) {
                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new VideoFragment(), "vactag").commit();
                    mDrawerLayout.closeDrawer(navDrawerView);
                }
                if (value.equals(getResources().getString(R.string.logout))) {
                    mDrawerLayout.closeDrawer(navDrawerView);
                    logoutdialog();
                }
                // Returning false lets the list expand or collapse groups that have children.
                return false;
            }
        });
        // Each child tap closes the drawer and pops one entry, then routes by flat position or by
        // the group title and child text. Flat positions 3 and 4 can only be Notice's children:
        // groups 0 and 1 have none, so when Notice is collapsed, position 3 is the Attendance
        // group. Driver Details and View Replies pop a second time through popStack before they
        // push.
        mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                int flatPos = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                parent.setItemChecked(flatPos, true);
                selectItem(childPosition);
                String value = customAdapter.getGroup(groupPosition).getTitle();


                FragmentManager fm = getSupportFragmentManager();
                //check if fragment exist
                int count = fm.getBackStackEntryCount();
                if (count > 0) {
                    fm.popBackStackImmediate();
                }
                String value_child = customAdapter.getChild(groupPosition, childPosition);

                // Flat position 3 is Notice's first child and 4 is its second.
                if (flatPos == 3) {
                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new TeacherNoticeFragment()).commit();
                } else if (flatPos == 4) {
                    getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new SchoolNoticeFragment()).commit();
                } else if (value.equals("Bus Details")) {

                    if (value_child.equals("Current Location")) {
                        getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new CurrentLocationFragment()).commit();
                    } else if (value_child.equals("Driver Details")) {
                        popStack();
                        getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new DriverDetailsFragment()).commit();
                    }

                } else if (value.equals("Bus Attendance")) {
                    if (value_child.equals("Home To School")) {
                        getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new BusAttendanceHomeToSchoolFragment()).commit();
                    } else if (value_child.equals("School To Home")) {
                        getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new BusAttendanceSchoolToHomeFragment()).commit();
                    }
                } else if (value.equals("Events")) {
                    if (value_child.equals("Teacher Event")) {
                        getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new TeacherEventFragment()).commit();
                    } else if (value_child.equals("School Event")) {
                        getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new EventsFragment()).commit();
                    }

                } else if (value.equals("OnlineExam")) {
                    if (value_child.equals("Online Test")) {
                        getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new ExamListFragment()).commit();
                    }

                } else if (value.equals("Remark")) {
                    if (value_child.equals("Send Remark")) {
                        getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new ComplaintFragment()).commit();
                    } else if (value_child.equals("View Replies")) {
                        popStack();
                        getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new ViewReplies_Msg()).commit();
                    }
                }


                return false;
            }

        });
        // Opening a group collapses the one opened before, so at most one group is expanded at a
        // time.
        mDrawerList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    mDrawerList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the drawer is open the title reads "Menu" and the logout and notification items
        // are hidden; setTitle, overridden below, also updates mTitle.
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(navDrawerView);
        if (drawerOpen) {
            setTitle("Menu");
        } else {
            setTitle(Staticvars.title);
        }
        menu.findItem(R.id.action_logout).setVisible(!drawerOpen);
        menu.findItem(R.id.action_notification).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button first, opening or closing the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action buttons
        switch (item.getItemId()) {
            case R.id.action_logout:
                logoutdialog();

                return true;
            case R.id.action_notification:
                // Pops one entry first so the notification page replaces the current page and does
                // not stack on top of it.
                popStack();
                getSupportFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new NotificationFragment()).commit();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A dialog that cannot be cancelled by Back or an outside tap; only its buttons close it.
     * Logout goes ahead only when Utils reports a connection, because local data is cleared only
     * after the server answers.
     */
    public void logoutdialog() {
        final Dialog dialog;
        dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dg_logout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button btncancel = dialog.findViewById(R.id.btncancel);
        Button btnlogout = dialog.findViewById(R.id.btnlogout);


        btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (new Utils(HomeActivity.this).checkInternetConenction()){
                    deleteFirebaseTokenFromWeb();
                }else {
                    Toast.makeText(HomeActivity.this, "Please Connect To Internet To Logout", Toast.LENGTH_SHORT).show();
                }

            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Checks the fields in a fixed order and reports only the first failure: old empty, new empty,
     * repeat empty, mismatch, then length. For example, "abc" typed twice passes the match check
     * but fails at "Password length min 6 character". The dialog stays open until the server
     * accepts the change.
     */
    public void changepassword() {
        final Dialog dialog;
        dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_change_password);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final Button btncancel = dialog.findViewById(R.id.btncancel);
        // The change button uses the layout's btnlogout id.
        final Button btnchange = dialog.findViewById(R.id.btnlogout);


        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clearing FLAG_BLUR_BEHIND keeps the screen behind the centred dialog unblurred.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams. MATCH_PARENT , LinearLayout.LayoutParams. WRAP_CONTENT);

        final EditText  reenternewpassword= dialog.findViewById(R.id.reenternewpassword);
        final EditText  newpassword = dialog.findViewById(R.id.newpassword);
        final EditText  oldpassword = dialog.findViewById(R.id.oldpassword);
        final TextView  tv_error = dialog.findViewById(R.id.tv_error);


        btnchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_error.setText("");
                if (oldpassword.getText().toString().length() == 0) {
                    oldpassword.setError("not empty");
                } else if (newpassword.getText().toString().length() == 0) {
                    newpassword.setError("not empty");
                } else if (reenternewpassword.getText().toString().length() == 0) {
                    reenternewpassword.setError("not empty");

                } else if (!reenternewpassword.getText().toString().equals(newpassword.getText().toString())) {
                    reenternewpassword.setError("password not match");
                } else if (reenternewpassword.getText().toString().length() < 6) {
                    tv_error.setText("Password length min 6 character");
                } else {
                    changePasswordCheck(oldpassword.getText().toString(),newpassword.getText().toString(), dialog,tv_error);

                }
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Sends the parent id with the old and new passwords. The server's "msg" is always shown in
     * the dialog, which closes only when "status" is "1". A reply that cannot be parsed and a
     * network failure both show "Could not connect". The request has a 30 second timeout, no retry
     * and no cache.
     */
    private void changePasswordCheck( final String oldpass, final String newpass, final Dialog dialog, final TextView tverr) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.changePasswrod,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            tverr.setText(jsonObject.getString("msg"));
                            if (jsonObject.getString("status").equals("1")){
                                dialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Password change successfully", Toast.LENGTH_LONG).show();
                            }



                        } catch (Exception e) {
                            tverr.setText("Could not connect");
                            Log.e("Volley", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tverr.setText("Could not connect");
                Log.e("Volley", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("parent_id", new SessionManager(HomeActivity.this).getparentid());
                params.put("oldpassword", oldpass);
                params.put("newpassword", newpass);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);

        // singleton
        MyApplication.getInstance().addToReqQueue(stringRequest);
    }



    /**
     * Asks the server to forget this device for the parent. Any successful HTTP reply counts as
     * done, and its body is not checked: session preferences, the child table and the rest of the
     * database are wiped, then SplashActivity is shown.
     */
    private void deleteFirebaseTokenFromWeb() {


        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // As in loadIMEI, the id is read only with READ_PHONE_STATE, else "" is sent, and a null
        // device id is sent as the text "null": Volley refuses null params.
        final String deviceIMEI = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED ? tm.getDeviceId() + "" : "";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.deleteFirebaseTokenFromWeb,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        new SessionManager(HomeActivity.this).clearPreference();
                        // The child table is emptied through the write handle, so setChilds finds
                        // no rows on the next login and sends the user to LoginActivity.
                        sqLiteStatement = sqLiteDatabaseWrite.compileStatement("delete from child");
                        sqLiteStatement.executeUpdateDelete();
                        db.clearDB();
                        new Utils(HomeActivity.this).Goto(HomeActivity.this, SplashActivity.class, R.anim.fadein, R.anim.fadeout);
                    }
                }, new Response.ErrorListener() {
            // On failure nothing is cleared and the user stays logged in, told that it failed.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(HomeActivity.this, "Could not connect", Toast.LENGTH_LONG).show();
                Log.e("Volley", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("parent_id", new SessionManager(HomeActivity.this).getparentid());
                params.put("device_id", deviceIMEI);

                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);

        // singleton
        MyApplication.getInstance().addToReqQueue(stringRequest);

    }

    /**
     * Records the chosen child index and closes the drawer; no page is changed here.
     */
    private void selectItem(int position) {
        selectedPosition = position;
        mDrawerLayout.closeDrawer(navDrawerView);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeping mTitle in step lets onDrawerClosed restore the latest title.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon with the drawer's restored open or closed state once the activity
        // state is restored.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its font settings to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Pops the top back-stack entry right away, not later, so a transaction committed right after
     * it applies on top of the result; with an empty stack it does nothing.
     */
    public void popStack() {
        FragmentManager fm = getSupportFragmentManager();
        //check if fragment exist
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            fm.popBackStackImmediate();
        }
    }

    /**
     * Shown once per install, from onCreate; Ok calls enableNoti and logs any exception, so a
     * missing settings screen never crashes the app.
     */
    public void setNotificationEnable() {
        final String message = "Set Auto Start Permission";

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {

                     enableNoti();


                } catch (ActivityNotFoundException e) {
                    Log.e("Error", "Failed to launch AutoStart Screen ", e);

                } catch (Exception e) {
                    Log.e("Error", "Failed to launch AutoStart Screen ", e);
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }
    /**
     * True when at least one activity resolves the intent with MATCH_DEFAULT_ONLY; used as a guard
     * so startActivity is not called for a screen that does not exist on this device.
     */
    private boolean isCallable(Intent intent) {
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Opens a device maker's auto-start or background settings screen, chosen by Build.BRAND and,
     * in one branch, Build.MANUFACTURER. A matched brand returns after one try, whether or not its
     * screen exists. Each fallback inside the nested try blocks runs only when the attempt before
     * it throws, not when isCallable returns false. A device with no matching brand falls through
     * to the last chain of explicit components.
     */
    public void enableNoti() {

        if ("xiaomi".equalsIgnoreCase(android.os.Build.BRAND)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            if (isCallable(intent)){
                Log.e("xxxxxx", "enableNoti: xiaomi" );
                startActivity(intent);
            }
            // Returning here keeps the generic attempts below from also running on a matched
            // brand.
            return;


        } else if ("Letv".equalsIgnoreCase(Build.BRAND)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            if (isCallable(intent)){
                Log.e("xxxxxx", "enableNoti: Letv" );
                startActivity(intent);
            }

            return;


        } else if ("Honor".equalsIgnoreCase(Build.BRAND)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            if (isCallable(intent)){
                Log.e("xxxxxx", "enableNoti: Honor" );
                startActivity(intent);
            }

            return;


        } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                Intent intent = new Intent();
                intent.setClassName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.startup.StartupAppListActivity");
                if (isCallable(intent)){
                    Log.e("xxxxxx", "enableNoti: oppo" );
                    startActivity(intent);
                }

                return;

            } catch (Exception e) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName("com.oppo.safe",
                            "com.oppo.safe.permission.startup.StartupAppListActivity");
                    if (isCallable(intent)){
                        Log.e("xxxxxx", "enableNoti: com.oppo.safe" );
                        startActivity(intent);
                    }

                    return;

                } catch (Exception ex) {
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("com.coloros.safecenter",
                                "com.coloros.safecenter.startupapp.StartupAppListActivity");
                        if (isCallable(intent)){
                            Log.e("xxxxxx", "enableNoti: com.coloros.safecenter" );
                            startActivity(intent);
                        }

                        return;

                    } catch (Exception exx) {
                        //ignore
                    }
                }
            }
        }

        // Reached by devices with no matching brand and by the manufacturer branch when all three
        // of its attempts throw.
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
            if (isCallable(intent)){
                Log.e("xxxxxx", "enableNoti: com.iqoo.secure" );
                startActivity(intent);
            }

            return;

        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                if (isCallable(intent)){
                    Log.e("xxxxxx", "enableNoti: com.vivo.permissionmanager" );
                    startActivity(intent);
                }

                return;

            } catch (Exception ex) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                    if (isCallable(intent)){
                        Log.e("xxxxxx", "enableNoti: com.iqoo.secure" );
                        startActivity(intent);
                    }


                    return;
                } catch (Exception exx) {
                    ex.printStackTrace();
                    Log.e("xxxxxx", "Exception: " + exx);




                }

            }
        }


    }


    /**
     * Sends the package name to the server and compares the returned "versioncode" with the
     * installed versionCode, both as doubles. A server value of "15" against an installed 14 gives
     * 15.0 > 14.0 and shows updateDialog. An unparseable value becomes 0.0 and shows nothing. A
     * missing key is caught by the outer handler, and a network failure shows a toast.
     */
    public void autoUpdator() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.URL_CHECK_UPDATEAvail,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String stringResponse) {

                        try {
                            Log.v("stringResponse", "verosn "+stringResponse);
                            JSONObject jsonObject = new JSONObject(stringResponse);
                            String value = jsonObject.getString("versioncode");
                            Double new_version = 0.0;

                            try {
                                new_version = Double.parseDouble(value);
                            } catch (Exception e) {
                                new_version = 0.0;
                            }

                            int versionCode = 0;
                            try {
                                versionCode = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            Double current_version = 0.0;

                            try {
                                current_version = Double.parseDouble(versionCode + "");
                            } catch (Exception e) {
                                current_version = 0.0;

                            }
                            Log.v("version", "current" + current_version + " new :" + new_version);
                            // Strictly greater, so an equal or older server version shows nothing.
                            if (new_version > current_version) {
                                updateDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(HomeActivity.this, "Could not connect", Toast.LENGTH_LONG).show();
                Log.e("Volley", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("adminid", "12");
                params.put("appPackageName", appPackageName);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);

        // singleton
        MyApplication.getInstance().addToReqQueue(stringRequest);
    }


    /**
     * A dialog that cannot be cancelled. Yes opens the store listing through the market: scheme,
     * falling back to the web page when no app handles that scheme. No closes this activity and
     * the rest of its task, then ends the process, so the app cannot be used without updating.
     */
    public void updateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("New Update available");
        builder.setMessage("Please update your app ..!");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                final String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        }).setNegativeButton("No ", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                HomeActivity.this.finish();
                // finishAffinity also closes the activities under this one in the task before
                // System.exit stops the process.
                finishAffinity();
                System.exit(0);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Set on the built dialog as well as the builder, so neither an outside tap nor Back can
        // close it.
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
    }
}
