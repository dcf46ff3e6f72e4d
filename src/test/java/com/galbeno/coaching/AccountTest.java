/*
 * Drives the parent's account flows through HomeActivity against the server set up by ServerTest.
 * These flows are logout from the drawer and from the toolbar, the permission request, password
 * change, the update and auto-start prompts, the push-token upload and the location-settings round
 * trip. Each test builds a home screen for parent P1 and then reads back the server's token map
 * for P1, the session, preferences, the local database or the latest toast. Server replies arrive
 * asynchronously, so the checks that follow a request use waitFor.
 */
package com.galbeno.coaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galbeno.coaching.Activity.HomeActivity;
import com.galbeno.coaching.Activity.SplashActivity;
import com.galbeno.coaching.Classes.SQLiteDB;
import com.galbeno.coaching.Classes.SessionManager;
import com.galbeno.coaching.Fragment.ParentProfileFragment;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends ServerTest {

    @Test
    public void logoutDropsTheTokenClearsTheSessionAndStartsAgain() throws Exception {
        // A phone that lets the app read its device id, and answers null for it, as from Android 10 on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the phone-state permission granted, the app sends the device id it reads with the
        // token. A null id reaches the server as the key "null", and logout must later remove that
        // same key.
        final HomeActivity home = home();
        assertTrue(server.tokens("P1").containsKey("null"));
        openDrawer(home, "Logout", null);
        // The confirm button of the logout dialog starts the server call. Waiting for isFinishing
        // lets that call finish before the activity closes and SplashActivity opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlogout).performClick();
        waitFor(() -> home.isFinishing());
        assertEquals(SplashActivity.class.getName(), nextActivity(home).getComponent().getClassName());
        // After logout the token is gone on the server and the parent id is emptied. The appurl
        // preference survives, and the local table no longer holds a selected child C1.
        assertFalse(server.tokens("P1").containsKey("null"));
        assertEquals("", new SessionManager(home).getparentid());
        assertEquals(appUrl, PreferenceManager.getDefaultSharedPreferences(home).getString("appurl", ""));
        assertFalse(new SQLiteDB(home).getSelectedChild("C1").moveToFirst());
    }

    @Test
    public void logoutWithoutThePhoneStatePermissionDropsTheTokenSentWithNoId() throws Exception {
        final HomeActivity home = home();
        // No permission is granted in this test, so the token was registered under the empty key.
        // The shadow's permission flag is also off, so logout sends no id either and removes that
        // same key.
        shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertTrue(server.tokens("P1").containsKey(""));
        openDrawer(home, "Logout", null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlogout).performClick();
        waitFor(() -> home.isFinishing());
        assertFalse(server.tokens("P1").containsKey(""));
    }

    @Test
    public void homeAsksForEveryMissingPermissionInOneRequestAndAgainOnceTheFirstIsAnswered() throws Exception {
        HomeActivity home = home();
        // The first request carries every missing permission together, not one request per
        // permission.
        List<String> asked = Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_SMS, Manifest.permission.READ_EXTERNAL_STORAGE)));
        // A phone drops that request while the first one (code 1) is up, so it is made again after.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Answering request code 1 with grant result 0, PERMISSION_GRANTED, makes the activity ask
        // again. The new request holds only what is still missing: READ_SMS is in it and the
        // now-granted phone-state permission is not.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        asked = Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.READ_SMS));
        assertFalse(asked.contains(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void logoutFromTheToolbarNeedsAConnection() throws Exception {
        HomeActivity home = home();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline. The toolbar logout then stops at a toast, so
        // the activity stays open and the session still holds P1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(home).clickMenuItem(R.id.action_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlogout).performClick();
        assertEquals("Please Connect To Internet To Logout", latestToast());
        assertFalse(home.isFinishing());
        assertEquals("P1", new SessionManager(home).getparentid());
    }

    @Test
    public void changePasswordChecksItsFieldsInOrderThenTheServer() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.tv_parentname).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the parent's name replaces the screen, and the profile is only in place after
        // the main looper runs the pending transaction.
        assertEquals(ParentProfileFragment.class, screen(home).getClass());
        screen(home).getView().findViewById(R.id.btnChangePassword).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // Each row holds the old, new and repeated password, the id name of the field that should
        // carry the error, and its text. Checks stop at the first failing field. For example, row
        // two fills only the old password, so the error lands on newpassword.
        String[][] steps = {
                {"", "", "", "oldpassword", "not empty"}, {"x", "", "", "newpassword", "not empty"},
                {"x", "abc12", "", "reenternewpassword", "not empty"},
                {"x", "abc12", "abc13", "reenternewpassword", "password not match"}};
        for (String[] step : steps) {
            fill(dialog, step[0], step[1], step[2]);
            // The table keeps field ids as names, so each one is resolved to its resource id here.
            int id = home.getResources().getIdentifier(step[3], "id", home.getPackageName());
            assertEquals(step[4], ((EditText) dialog.findViewById(id)).getError().toString());
        }
        final TextView error = dialog.findViewById(R.id.tv_error);
        // Five matching characters pass the field checks but fail the length rule, which reports
        // in tv_error and not on a field.
        fill(dialog, "x", "abc12", "abc12");
        assertEquals("Password length min 6 character", error.getText().toString());

        // A six-character pair with a wrong old password gets as far as the server. Its reply
        // shows in tv_error and the dialog stays open for another try.
        fill(dialog, "wrong1", "abc123", "abc123");
        waitFor(() -> error.getText().toString().equals("Old password is wrong"));
        assertTrue(dialog.isShowing());
        // The right old password closes the dialog, and both the status text and a toast confirm
        // the change.
        fill(dialog, "ravi123", "abc123", "abc123");
        waitFor(() -> !dialog.isShowing());
        assertEquals("Password changed", error.getText().toString());
        assertEquals("Password change successfully", latestToast());
    }

    /**
     * Sets all three fields on each call, so a later step never keeps text left over from an
     * earlier one. It then presses the dialog's submit button, which reuses the btnlogout id.
     */
    private static void fill(Dialog dialog, String old, String typed, String again) {
        ((EditText) dialog.findViewById(R.id.oldpassword)).setText(old);
        ((EditText) dialog.findViewById(R.id.newpassword)).setText(typed);
        ((EditText) dialog.findViewById(R.id.reenternewpassword)).setText(again);
        dialog.findViewById(R.id.btnlogout).performClick();
    }

    @Test
    public void theUpdateDialogShowsOnlyForANewerVersion() throws Exception {
        home();
        assertNull(dialogWithMessage("Please update your app ..!"));
        // Raising the server's versioncode setting to 2 makes a freshly set-up HomeActivity show
        // the prompt, while the first home screen showed none.
        server.setting("versioncode", "2");
        Robolectric.setupActivity(HomeActivity.class);
        waitFor(() -> dialogWithMessage("Please update your app ..!") != null);
    }

    @Test
    public void aMissingPushTokenIsStoredAndSentOnce() throws Exception {
        login();
        // With the server's tokens for P1 cleared, the next HomeActivity uploads one. It lands
        // under the empty key and is also kept in the session as the notification id.
        server.tokens("P1").clear();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        final String token = FirebaseInstanceId.getInstance().getToken();
        waitFor(() -> token.equals(server.tokens("P1").get("")));
        assertEquals(token, new SessionManager(home).getfirebaseidfornoti());

        // On the second start the session already holds the token, so nothing is sent and the
        // cleared map stays empty after settle().
        server.tokens("P1").clear();
        Robolectric.setupActivity(HomeActivity.class);
        settle();
        assertTrue(server.tokens("P1").isEmpty());
    }

    @Test
    public void theAutoStartPromptShowsOnceASession() throws Exception {
        home();
        Dialog prompt = dialogWithMessage("Set Auto Start Permission");
        assertNotNull(prompt);
        prompt.dismiss();
        // A second HomeActivity in the same test shows no prompt, so the shown-once state outlives
        // the first activity.
        Robolectric.setupActivity(HomeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialogWithMessage("Set Auto Start Permission"));
    }

    @Test
    public void busLocationAsksToTurnLocationOnAndReportsTheOutcome() throws Exception {
        HomeActivity home = home();
        LocationManager location = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        // Turning both providers off makes CurrentLocationFragment open the location settings with
        // request code 1.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        openDrawer(home, "Bus Details", "Current Location");
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(1, settings.requestCode);

        // Results come back through that intent and code. RESULT_OK only toasts, while
        // RESULT_CANCELED toasts, finishes the activity and starts HomeActivity again.
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals("Location enabled!", latestToast());
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Please Enable Location to See Bus Location", latestToast());
        assertTrue(home.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextActivity(home).getComponent().getClassName());
    }
}
