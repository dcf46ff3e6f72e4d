/*
 * Shows the assignments stored on the device for one date as a scrolling list, and opens a detail
 * screen for a tapped row. onCreateView builds the views and spinner, reads that date's rows from
 * SQLiteDB, copies each row into an Assignment and hands the list to the inner adapter. The
 * adapter's constructor hides the list and shows a "no assignment" label when the list is empty,
 * so initializeView must run before the adapter is built. Tapping a row packs that row's display
 * strings and three image names into a Bundle for AssignmentExpandFragment, which replaces this
 * fragment in content_frame with a back-stack entry.
 */
package com.galbeno.coaching.Fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.galbeno.coaching.Classes.Assignment;
import com.galbeno.coaching.Classes.SQLiteDB;
import com.galbeno.coaching.Classes.SessionManager;
import com.galbeno.coaching.R;

import java.util.ArrayList;

public class AssignmentDetailFragment extends Fragment{

    ListView assignmentListView;
    SQLiteDB db = null;
    /**
     * Filled on each onCreateView; the adapter keeps this same list object rather than a copy of
     * its contents.
     */
    ArrayList<Assignment> assignmentList;
    TextView txtNoAsignment;
    /**
     * Built in initializeView, which has to run before show() is called on it.
     */
    KProgressHUD hud;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assignment_detail,container,false);
        // Must come before hud.show() and before the adapter is created, because both use fields
        // that are set there.
        initializeView(view);
        db = new SQLiteDB(getActivity());
        hud.show();
        SessionManager sessionManager = new SessionManager(getActivity());
        // The query reads the date from SessionManager, so whatever set that date must run before
        // this fragment is shown.
        Cursor cursor = db.getAssignmentsOnDate(sessionManager.getAssignmentDate());
        assignmentList = new ArrayList<>();
        // moveToFirst returns false on an empty result, so the do-while reads no rows and the list
        // stays empty, which the adapter then turns into the no-assignment label.
        if(cursor.moveToFirst()) {
            assignmentList.clear();
            do {
                // Columns are looked up by name on every row, and the eight values go to
                // Assignment in this order: date, title, subject, teacher, detail, then the three
                // image names.
                String assignmentDate = cursor.getString(cursor.getColumnIndex("assignment_date"));
                String assignmentTitle = cursor.getString(cursor.getColumnIndex("assignment_title"));
                String subjectName = cursor.getString(cursor.getColumnIndex("subject_name"));
                String teacherName = cursor.getString(cursor.getColumnIndex("teacher_name"));
                String assignmentDetails = cursor.getString(cursor.getColumnIndex("assignment_detail"));
                String assignmentImgUrl = cursor.getString(cursor.getColumnIndex("img_url"));
                String assignmentImgUrlOne = cursor.getString(cursor.getColumnIndex("img_url_one"));
                String assignmentImgUrlTwo = cursor.getString(cursor.getColumnIndex("img_url_two"));
                assignmentList.add(new Assignment(assignmentDate,assignmentTitle,subjectName,teacherName,assignmentDetails,assignmentImgUrl,assignmentImgUrlOne,assignmentImgUrlTwo));
            }while (cursor.moveToNext());
        }
        // Closed once every row has been copied; nothing after this point reads the cursor.
        cursor.close();
        AssignmentAdapter assignmentAdapter = new AssignmentAdapter(getActivity(),assignmentList);
        assignmentListView.setAdapter(assignmentAdapter);
        // Checked first so that dismiss is only called on a spinner that is showing.
        if(hud.isShowing()){
            hud.dismiss();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initializeView(View view) {
        assignmentListView = view.findViewById(R.id.assignmentList);
        txtNoAsignment = view.findViewById(R.id.txtNoAssignment);
        // Hidden by default; only the adapter constructor makes it visible, and only when there
        // are no rows.
        txtNoAsignment.setVisibility(View.GONE);
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait..")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
    }

    /**
     * Turns the fragment's Assignment list into one row view per item and uses the fragment's own
     * views for the empty state, which is why it is an inner class.
     */
    private class AssignmentAdapter extends BaseAdapter
    {
        Context context;
        ArrayList<Assignment> assignmentList;
        LayoutInflater inflater;
        public AssignmentAdapter(Context applicationContext, ArrayList<Assignment> assignmentList) {
            this.context = applicationContext;
            this.assignmentList = assignmentList;
            try {
                // An empty list hides the ListView and shows the label, while a non-empty list
                // leaves both as initializeView set them. The catch block shows the same empty
                // state if reading the size throws.
                if (assignmentList.size() == 0) {
                    txtNoAsignment.setVisibility(View.VISIBLE);
                    assignmentListView.setVisibility(View.GONE);
                }
            }catch (Exception ex){
                txtNoAsignment.setVisibility(View.VISIBLE);
                assignmentListView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            return assignmentList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            notifyDataSetChanged();
            view = View.inflate(context,R.layout.assignment_row_layout,null);
            Holder holder = new Holder();
            holder.txtAssignmentDate = view.findViewById(R.id.txtAssignmentDate);
            holder.txtAssignmentTitle = view.findViewById(R.id.txtAssignmentTitle);
            holder.txtSubjectName = view.findViewById(R.id.txtSubjectName);
            holder.txtTeacherName = view.findViewById(R.id.txtTeacherName);
            holder.txtAssignmentDetails = view.findViewById(R.id.txtAssignmentDetails);
            // The date gets a leading space and the other fields get fixed labels; for example,
            // subject "Maths" is shown as "Subject : Maths".
            holder.txtAssignmentDate.setText(" "+assignmentList.get(position).getAssignmentDate());
            holder.txtAssignmentTitle.setText(assignmentList.get(position).getAssignmentTitle());
            holder.txtSubjectName.setText("Subject : "+assignmentList.get(position).getSubjectName());
            holder.txtTeacherName.setText("Teacher Name : "+assignmentList.get(position).getTeacherName());
            holder.txtAssignmentDetails.setText("Assignment : "+assignmentList.get(position).getAssinmentDetails());
            // position is final, so the listener reads the item this row was built for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AssignmentExpandFragment assignmentExpandFragment = new AssignmentExpandFragment();
                    Bundle bundle = new Bundle();
                    // The Bundle carries strings that already have their labels, and
                    // AssignmentExpandFragment displays them as they are; these keys must match
                    // the ones it reads.
                    bundle.putString("txtAssignmentDate"," "+assignmentList.get(position).getAssignmentDate());
                    bundle.putString("txtAssignmentTitle",assignmentList.get(position).getAssignmentTitle());
                    bundle.putString("txtSubjectName", "Subject : " + assignmentList.get(position).getSubjectName());
                    bundle.putString("txtTeacherName", "Teacher Name : " + assignmentList.get(position).getTeacherName());
                    bundle.putString("txtAssignmentDetails", "Assignment : " + assignmentList.get(position).getAssinmentDetails());
                    bundle.putString("AssignmentImageUrl",assignmentList.get(position).getAssignmentImgUrl());
                    bundle.putString("AssignmentImageUrlOne",assignmentList.get(position).getAssignmentImgUrlOne());
                    bundle.putString("AssignmentImageUrlTwo",assignmentList.get(position).getAssignmentImgUrlTwo());
                    assignmentExpandFragment.setArguments(bundle);
                    // Because of addToBackStack, Back returns to this list. Since replace removes
                    // this fragment's view, the list's onCreateView runs again on return and
                    // queries the database again.
                    getFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame,assignmentExpandFragment).commit();
                }
            });
            return view;
        }
    }
    /**
     * Groups a row's text views; getView makes a new one on every call and does not attach it to
     * the view.
     */
    class Holder {
        TextView txtAssignmentDate,txtAssignmentTitle,txtSubjectName,txtTeacherName,txtAssignmentDetails;
    }

}
