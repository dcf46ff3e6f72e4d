/*
 * Checks HomeActivity's home screen and drawer navigation. It covers the selected child's details
 * from the local database and the server, and the spinner changing the child. It also checks every
 * drawer entry's title, the notification list with its empty and offline toasts, leaving screens
 * before a reply, and push subtitles routed through SplashActivity to their screens. Titles are
 * checked both on the action bar and in Staticvars.title, since PlainFragment sets the two
 * together.
 */
package com.galbeno.coaching;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.Spinner;

import com.galbeno.coaching.Activity.HomeActivity;
import com.galbeno.coaching.Activity.SplashActivity;
import com.galbeno.coaching.Classes.Staticvars;
import com.galbeno.coaching.ExamModule.ExamListFragment;
import com.galbeno.coaching.Fragment.*;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

public class HomeTest extends ServerTest {

    @Test
    public void homeShowsTheSelectedChildsLocalAndServerDetails() throws Exception {
        final HomeActivity home = home();
        // Waits until the server's reply has filled txtMobile before the fields are read.
        waitFor(() -> text(home, R.id.txtMobile).length() > 0);
        // Texts are compared exactly, including the double space inside the child's name.
        assertEquals("Asha  Verma", text(home, R.id.txtChildName));
        assertEquals("5th", text(home, R.id.txt_class));
        assertEquals("45 Civil Lines, Jabalpur", text(home, R.id.txtAddress));
        assertEquals("Route 7", text(home, R.id.txtBusName));
        assertEquals("Green Valley Public School", text(home, R.id.txtSchoolName));
        assertEquals("Welcome Ravi Verma", text(home, R.id.tv_parentname));
        // Home reads the child on each view, resume and answer, and closes each cursor it opens.
        assertEquals(0, ShadowCloseGuard.getErrors().stream().filter(leak -> leak.getMessage().contains("Cursor")
                && Arrays.stream(leak.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("setChilldData"))).count());
    }

    @Test
    public void theSpinnerSwitchesTheChildAndHomeShowsAMissingBusAsADash() throws Exception {
        final HomeActivity home = home();
        ((Spinner) home.findViewById(R.id.sp_childnames)).setSelection(1);
        // Running the looper lets the spinner's selection reach the selectedchildid preference
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("C2", PreferenceManager.getDefaultSharedPreferences(home).getString("selectedchildid", ""));
        openDrawer(home, "Home", null);
        // Reopening Home shows the second child, whose missing bus data appears as a dash in both
        // the stop and the bus fields.
        waitFor(() -> text(home, R.id.txtStopName).equals("-"));
        assertEquals("Rohan Kumar Verma", text(home, R.id.txtChildName));
        assertEquals("-", text(home, R.id.txtBusName));
    }

    @Test
    public void everyDrawerEntryOpensItsScreenWithItsTitle() throws Exception {
        HomeActivity home = home();
        String[][] entries = {
                {"Assignment", null, "Assignment"}, {"Notice", "Teacher Notice", "Teacher Notice"},
                {"Notice", "School Notice", "School Notice"}, {"Attendance", null, "Attendance"},
                {"Video Lectures", null, "Video Lectures"}, {"Exam Time Table", null, "Exam Time Table"},
                {"Exam Result", null, "Exam Result"}, {"Events", "Teacher Event", "Teacher Event"},
                {"Events", "School Event", "School Event"}, {"Teacher Message", null, "Teacher Message"},
                {"Bus Details", "Current Location", "Current Location"}, {"Bus Details", "Driver Details", "Driver Details"},
                {"Bus Attendance", "Home To School", "Home To School"}, {"Bus Attendance", "School To Home", "School To Home"},
                {"Class Test", null, "Class Test"}, {"Class Report", null, "Class Report"}, {"Fees", null, "Fees"},
                {"Vacations", null, "Vacations"}, {"Remark", "Send Remark", "Send Remark"},
                {"Remark", "View Replies", "View Replies"}, {"OnlineExam", "Online Test", "Online Test"},
                {"Notifications", null, "Notifications"}, {"Notification Settings", null, "Notification Settings"},
                {"About School", null, "About School"}, {"Home", null, "Home"}};
        // Each entry is the drawer group, the child item (null for a top-level entry) and the
        // expected title. The group and child also label any failure.
        for (String[] entry : entries) {
            openDrawer(home, entry[0], entry[1]);
            // The action bar and Staticvars.title must both carry the entry's title.
            assertEquals(entry[0] + " " + entry[1], entry[2], home.getSupportActionBar().getTitle().toString());
            assertEquals(entry[2], Staticvars.title);
        }
    }

    @Test
    public void notificationsListTheChildsNotificationsFromTheDrawerAndTheToolbar() throws Exception {
        HomeActivity home = home();
        openDrawer(home, "Notifications", null);
        final ListView list = screen(home).getView().findViewById(R.id.notificationListView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The first row prefixes its subject and sent time, and the time reads as day, short
        // month, year and a 12-hour clock.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Subject : Sports Day", ((android.widget.TextView) row.findViewById(R.id.txtNotiSubject)).getText().toString());
        assertEquals("Sent Time : 1 Dec, 2026 09:30 AM", ((android.widget.TextView) row.findViewById(R.id.txtNotiTime)).getText().toString());

        openDrawer(home, "Home", null);
        // The toolbar's notification item opens the same NotificationFragment as the drawer entry.
        shadowOf(home).clickMenuItem(R.id.action_notification);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NotificationFragment.class, screen(home).getClass());
    }

    @Test
    public void notificationsSayWhenThereAreNoneOrNoConnection() throws Exception {
        HomeActivity home = home();
        ((Spinner) home.findViewById(R.id.sp_childnames)).setSelection(1);
        // The second child has no notifications, so the server's answer yields a toast instead of
        // a list.
        openDrawer(home, "Notifications", null);
        waitFor(() -> "Notifications Not Available".equals(latestToast()));

        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen toasts at once, so the check needs no wait.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openDrawer(home, "Notifications", null);
        assertEquals("Please check internet connection...", latestToast());
    }

    @Test
    public void leavingHomeOrNotificationsBeforeTheAnswerComesIsSafe() throws Exception {
        HomeActivity home = home();
        ((Spinner) home.findViewById(R.id.sp_childnames)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // commitNow swaps screens synchronously before either fragment's request returns. The
        // replies then reach fragments that are already gone, and the test passes as long as
        // nothing throws while they settle.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commitNow();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new NotificationFragment()).commitNow();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeFragment()).commitNow();
        waitFor(() -> text(home, R.id.txtStopName).equals("-"));
        settle();
    }

    @Test
    public void aTappedPushNotificationOpensItsScreenAboveHome() throws Exception {
        login();
        // Each push subtitle maps to the screen it should open, and two subtitles both open
        // FeesFragment. LinkedHashMap keeps the run order as written.
        Map<String, Class<? extends Fragment>> screens = new LinkedHashMap<>();
        screens.put("SchoolBusNotification", NotificationFragment.class);
        screens.put("Assignment", AssignmentFragment.class);
        screens.put("New Test", ClassTest_Fragment.class);
        screens.put("Exam Time Table", ExamTimeTableFragment.class);
        screens.put("Teacher Notice", TeacherNoticeFragment.class);
        screens.put("School Notice", SchoolNoticeFragment.class);
        screens.put("Attendance", AttendanceFragment.class);
        screens.put("Teacher Event", TeacherEventFragment.class);
        screens.put("School Events", EventsFragment.class);
        screens.put("Class Report", Class_ReportFragment.class);
        screens.put("School Fees", FeesFragment.class);
        screens.put("Message", Teacher_ListFragment.class);
        screens.put("Fees notification", FeesFragment.class);
        screens.put("School Message", ViewReplies_Msg.class);
        for (Map.Entry<String, Class<? extends Fragment>> entry : screens.entrySet()) {
            // The subtitle rides on the splash intent, and the intent SplashActivity starts is
            // handed to HomeActivity. That screen is opened above Home, so Back returns to
            // HomeFragment.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                    new android.content.Intent().putExtra("subtitle", entry.getKey())).setup().get();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextActivity(splash)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(entry.getKey(), entry.getValue(), screen(home).getClass());
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(HomeFragment.class, screen(home).getClass());
        }
    }
}
