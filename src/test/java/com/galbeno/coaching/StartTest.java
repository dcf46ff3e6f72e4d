package com.galbeno.coaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.galbeno.coaching.Activity.HomeActivity;
import com.galbeno.coaching.Activity.LoginActivity;
import com.galbeno.coaching.Activity.SchoolVerificationActivity;
import com.galbeno.coaching.Activity.SplashActivity;
import com.galbeno.coaching.Classes.SQLiteDB;
import com.galbeno.coaching.Classes.SessionManager;
import com.galbeno.coaching.Classes.Staticvars;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ServerTest {

    @Test
    public void splashSendsAFreshInstallToVerificationAndAKnownSchoolHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("subtitle", "Assignment")).setup().get();
        assertEquals("Assignment", Staticvars.notificationSubtitle);
        assertEquals(SchoolVerificationActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertTrue(home.isFinishing());
        assertEquals(SchoolVerificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(home).getNextStartedActivity());

        PreferenceManager.getDefaultSharedPreferences(splash).edit().putString("appurl", appUrl).commit();
        splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(HomeActivity.class.getName(), nextActivity(splash).getComponent().getClassName());
    }

    @Test
    public void verificationStoresTheCheckedAddressAndOpensLogin() throws Exception {
        final SchoolVerificationActivity verification = Robolectric.setupActivity(SchoolVerificationActivity.class);
        type(verification, R.id.edtSchoolUrl, " " + appUrl + "/ ");
        click(verification, R.id.btnVerify);
        waitFor(() -> verification.isFinishing());
        assertEquals(appUrl, PreferenceManager.getDefaultSharedPreferences(verification).getString("appurl", ""));
        assertEquals(LoginActivity.class.getName(), nextActivity(verification).getComponent().getClassName());
    }

    @Test
    public void verificationRefusesAnEmptyUnknownOrUnreachableAddress() throws Exception {
        SchoolVerificationActivity verification = Robolectric.setupActivity(SchoolVerificationActivity.class);
        click(verification, R.id.btnVerify);
        assertEquals("not empty", ((EditText) verification.findViewById(R.id.edtSchoolUrl)).getError().toString());

        type(verification, R.id.edtSchoolUrl, appUrl + "/nowhere");
        click(verification, R.id.btnVerify);
        waitFor(() -> "Could not connect to the school's server".equals(latestToast()));

        ConnectivityManager connectivity = (ConnectivityManager) verification.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(verification, R.id.edtSchoolUrl, appUrl);
        click(verification, R.id.btnVerify);
        assertEquals("Please check internet connection...", latestToast());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(verification).getString("appurl", ""));
        assertTrue(!verification.isFinishing());
    }

    @Test
    public void loginStoresTheSessionAndEveryChildAndOpensHome() throws Exception {
        login();
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(context);
        assertEquals("P1", session.getparentid());
        assertEquals("Ravi Verma", session.getparentname());
        assertEquals("9876543210", session.getparentmobileno());
        assertEquals("Green Valley Public School", session.getSchoolName());
        Cursor rohan = new SQLiteDB(context).getSelectedChild("C2");
        assertTrue(rohan.moveToFirst());
        assertEquals("Kumar", rohan.getString(rohan.getColumnIndex("childmiddlename")));
        assertEquals("2", rohan.getString(rohan.getColumnIndex("childstandard_id")));
        assertEquals("4", rohan.getString(rohan.getColumnIndex("childsection_id")));
        assertTrue(new SQLiteDB(context).getSelectedChild("C1").moveToFirst());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.tokens("P1").get(""));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessage() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("appurl", appUrl).commit();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.btnLogin);
        assertEquals("not empty", ((EditText) login.findViewById(R.id.edtMobile)).getError().toString());
        type(login, R.id.edtMobile, "9876543210");
        click(login, R.id.btnLogin);
        assertEquals("not empty", ((EditText) login.findViewById(R.id.edtPassword)).getError().toString());

        type(login, R.id.edtPassword, "wrong");
        click(login, R.id.btnLogin);
        waitFor(() -> "Wrong mobile number or password".equals(latestToast()));
        assertTrue(!login.isFinishing());
        assertEquals("", new SessionManager(login).getparentid());
    }
}
