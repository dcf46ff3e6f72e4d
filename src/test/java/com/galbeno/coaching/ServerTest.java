package com.galbeno.coaching;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galbeno.coaching.Activity.HomeActivity;
import com.galbeno.coaching.Adaptor.SampleTO;
import com.galbeno.coaching.Classes.Staticvars;
import com.galbeno.coaching.Activity.LoginActivity;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * Runs each test against a fresh school server stand-in on this machine, on a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected SchoolServer server;
    protected String appUrl;

    @Before
    public void startServer() throws Exception {
        // A new process would start with nothing from a notification.
        Staticvars.notificationSubtitle = "";
        server = new SchoolServer(Paths.get("stubs/server/school-data.txt"));
        appUrl = "http://127.0.0.1:" + server.start(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static Intent nextActivity(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Logs the parent in through the login screen, as after school verification. */
    protected void login() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("appurl", appUrl).commit();
        final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.edtMobile, "9876543210");
        type(login, R.id.edtPassword, "ravi123");
        click(login, R.id.btnLogin);
        waitFor(() -> login.isFinishing());
    }

    /** Logs in and opens Home, once it shows the child's details. */
    protected HomeActivity home() throws InterruptedException {
        login();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home asks for the child's details twice; a parent sees them before going on.
        waitFor(() -> text(home, R.id.txtMobile).length() > 0);
        settle();
        return home;
    }

    /** Runs the main looper for a second, for answers that should change nothing. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a drawer group, then one of its children, by their titles, as a parent would. */
    protected static void openDrawer(HomeActivity home, String group, String child) {
        ExpandableListView list = home.findViewById(R.id.nav_left_drawer);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (((SampleTO) adapter.getGroup(g)).getTitle().equals(group)) {
                if (child == null || !list.isGroupExpanded(g)) {
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                }
                for (int c = 0; child != null && c < adapter.getChildrenCount(g); c++) {
                    if (adapter.getChild(g, c).equals(child)) {
                        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    }
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment screen(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The shown dialog whose message is the given one, or null. */
    protected static Dialog dialogWithMessage(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && view != null && view.getText().toString().equals(message)) {
                return dialog;
            }
        }
        return null;
    }
}
