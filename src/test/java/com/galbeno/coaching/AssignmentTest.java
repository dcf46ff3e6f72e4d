/*
 * Checks the assignment flow for the selected child: the date list, the rows of a tapped date, the
 * expanded view with its image and PDF attachments, the message for a date with no assignments,
 * and handing a PDF to an outside viewer. Data comes from the server set up by ServerTest, and
 * screens are read back with its helpers after the main looper or a wait has let them load.
 */
package com.galbeno.coaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.galbeno.coaching.Activity.HomeActivity;
import com.galbeno.coaching.Activity.ViewImageActivity;
import com.galbeno.coaching.Activity.ViewPdfActivity;
import com.galbeno.coaching.Classes.SessionManager;
import com.galbeno.coaching.Fragment.AssignmentDetailFragment;
import com.galbeno.coaching.Fragment.AssignmentExpandFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AssignmentTest extends ServerTest {

    /**
     * Returns the date list once its adapter holds count entries, because the dates arrive
     * asynchronously after the screen opens.
     */
    private static ListView dates(HomeActivity home, int count) throws InterruptedException {
        final ListView list = screen(home).getView().findViewById(R.id.assignmentDateList);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    /**
     * Clicks a row the way the list would, with a view built by the adapter. It then runs pending
     * main-looper work so that any replacing fragment is in place before the caller reads the
     * screen.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void assignmentsOfTheSelectedChildOpenByDateWithTheirAttachments() throws Exception {
        HomeActivity home = home();
        openDrawer(home, "Assignment", null);
        ListView dates = dates(home, 2);
        assertEquals("2026-12-14", dates.getAdapter().getItem(0));
        // Tapping a date stores it in the session, and the detail screen reads it from there to
        // pick its rows.
        tap(dates, 1);
        assertEquals("2026-12-10", new SessionManager(home).getAssignmentDate());
        assertEquals(AssignmentDetailFragment.class, screen(home).getClass());
        ListView rows = screen(home).getView().findViewById(R.id.assignmentList);
        assertEquals(2, rows.getAdapter().getCount());

        // Clicking the row's own view, rather than the list item, is what opens the expanded
        // screen.
        rows.getAdapter().getView(0, null, rows).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AssignmentExpandFragment.class, screen(home).getClass());
        View expand = screen(home).getView();
        assertEquals(" 2026-12-10", text(home, R.id.txtAssignmentDate1));
        assertEquals("Subject : Mathematics", text(home, R.id.txtSubjectName1));
        // imgAssignmentOne stays invisible for this row. The other two slots open
        // ViewImageActivity and ViewPdfActivity, each with the file URL built on appUrl in the
        // imgur extra.
        assertEquals(View.INVISIBLE, expand.findViewById(R.id.imgAssignmentOne).getVisibility());
        expand.findViewById(R.id.imgAssignment).performClick();
        Intent image = nextActivity(home);
        assertEquals(ViewImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(appUrl + "/files/assignment/fractions.png", image.getStringExtra("imgur"));
        expand.findViewById(R.id.imgAssignmentTwo).performClick();
        Intent pdf = nextActivity(home);
        assertEquals(ViewPdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(appUrl + "/files/assignment/fractions.pdf", pdf.getStringExtra("imgur"));

        ((Spinner) home.findViewById(R.id.sp_childnames)).setSelection(1);
        // After the spinner moves to the second child, reopening the screen loads only that
        // child's single date.
        openDrawer(home, "Assignment", null);
        assertEquals("2026-12-11", dates(home, 1).getAdapter().getItem(0));
    }

    @Test
    public void aDateWithNoAssignmentSaysSo() throws Exception {
        HomeActivity home = home();
        // Storing a date with no assignments in the session and opening the detail screen directly
        // skips the date list. The screen then shows its message in place of the list.
        new SessionManager(home).setAssignmentDate("2026-01-01");
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AssignmentDetailFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen(home).getView().findViewById(R.id.txtNoAssignment).getVisibility());
        assertEquals(View.GONE, screen(home).getView().findViewById(R.id.assignmentList).getVisibility());
    }

    @Test
    public void aPdfGoesToThePhonesViewerOrTheParentIsTold() {
        String url = appUrl + "/files/assignment/fractions.pdf";
        Intent start = new Intent().putExtra("imgur", url);
        // With no activity resolving a PDF view intent, the viewer toasts and finishes at once.
        ViewPdfActivity none = Robolectric.buildActivity(ViewPdfActivity.class, start).setup().get();
        assertEquals("No PDF viewer on this phone", latestToast());
        assertTrue(none.isFinishing());

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf");
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "org.example.pdf";
        viewer.activityInfo.name = "Viewer";
        // Registering a resolver for that exact intent makes the next launch forward the URL as
        // ACTION_VIEW with the PDF type.
        shadowOf(none.getPackageManager()).addResolveInfoForIntent(view, viewer);
        ViewPdfActivity handed = Robolectric.buildActivity(ViewPdfActivity.class, start).setup().get();
        Intent sent = nextActivity(handed);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("application/pdf", sent.getType());
        assertEquals(url, sent.getDataString());
    }
}
