/*
 * Loads the selected child's assignments and lists their dates. onViewCreated wires the list and
 * its adapter over dates, sets up the progress HUD, then getAssignments posts the child id from
 * the session. Each reply is turned into ContentValues rows that replaceAssignments swaps into the
 * table. showDates then re-reads the distinct dates from the database, not from the reply, so the
 * list always matches the table. Tapping a date stores it with SessionManager.setAssignmentDate
 * and swaps AssignmentDetailFragment into content_frame on the back stack.
 */
package com.galbeno.coaching.Fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.galbeno.coaching.Classes.MyApplication;
import com.galbeno.coaching.Classes.SQLiteDB;
import com.galbeno.coaching.Classes.SessionManager;
import com.galbeno.coaching.Classes.WebServices;
import com.galbeno.coaching.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the selected child's assignments into the local assignment table and lists the dates
 * that have any. A tapped date is stored in the session and AssignmentDetailFragment lists it.
 */
public class AssignmentFragment extends PlainFragment {

    // The table columns, which are also the keys of each assignment the server sends.
    private static final String[] COLUMNS = {"assignment_date", "assignment_title", "subject_name",
            "teacher_name", "assignment_detail", "img_url", "img_url_one", "img_url_two"};

    ListView assignmentDateList;
    /**
     * This list backs the adapter, so showDates changes it in place; reassigning it would leave
     * the adapter showing the old list.
     */
    ArrayList<String> dates;
    SQLiteDB db;
    KProgressHUD hud;

    public AssignmentFragment() {
        // Passes the title and the layout PlainFragment inflates.
        super("Assignment", R.layout.fragment_assignment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        db = new SQLiteDB(getActivity());
        dates = new ArrayList<>();
        assignmentDateList = view.findViewById(R.id.assignmentDateList);
        assignmentDateList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, dates));
        assignmentDateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The date is stored before the swap so AssignmentDetailFragment can read it from
                // the session.
                new SessionManager(getActivity()).setAssignmentDate(dates.get(position));
                // addToBackStack means back returns here; the view is then rebuilt and
                // onViewCreated fetches again.
                getFragmentManager().beginTransaction().addToBackStack("").replace(R.id.content_frame, new AssignmentDetailFragment()).commit();
            }
        });
        // Not cancellable, so the user cannot dismiss the HUD while the request runs; both
        // listeners dismiss it.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait..")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
        getAssignments();
    }

    private void getAssignments() {
        hud.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.getAssignments,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hud.dismiss();
                        // The fragment may have been detached by the time the reply arrives; with
                        // no activity, the table and list are left untouched.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ArrayList<ContentValues> rows = new ArrayList<>();
                            // A reply with success other than 1 still reaches replaceAssignments
                            // with no rows. That empties the table, and showDates then clears the
                            // list.
                            if (jsonObject.getInt("success") == 1) {
                                JSONArray assignments = jsonObject.getJSONArray("assignmentinfo");
                                for (int i = 0; i < assignments.length(); i++) {
                                    ContentValues values = new ContentValues();
                                    for (String column : COLUMNS) {
                                        // Every key in COLUMNS must be present. A missing one
                                        // throws before replaceAssignments, so the table and list
                                        // keep their previous contents.
                                        values.put(column, assignments.getJSONObject(i).getString(column));
                                    }
                                    rows.add(values);
                                }
                            } else {
                                Toast.makeText(getActivity(), "Assignments Not Available", Toast.LENGTH_SHORT).show();
                            }
                            db.replaceAssignments(rows);
                            showDates();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hud.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Could not connect", Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley sends the request, so it uses whichever child is selected at
                // that moment.
                params.put("student_id", new SessionManager(getActivity()).getselectedchildid());
                return params;
            }
        };
        // The timeout is 30 s with no retry, so a timeout goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        MyApplication.getInstance().addToReqQueue(stringRequest);
    }

    private void showDates() {
        dates.clear();
        Cursor cursor = db.getAssignmentDates();
        while (cursor.moveToNext()) {
            // Column 0 is assignment_date, the only column the query selects.
            dates.add(cursor.getString(0));
        }
        // Closing the cursor releases the query's resources.
        cursor.close();
        ((ArrayAdapter<?>) assignmentDateList.getAdapter()).notifyDataSetChanged();
    }
}
