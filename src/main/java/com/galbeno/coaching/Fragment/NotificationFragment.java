/*
 * Lists the selected child's notifications, fetched from the server each time the fragment
 * resumes. onCreateView creates an empty list and binds the list view and a non-cancellable
 * spinner. onResume checks connectivity and, if online, posts the child id. The response builds a
 * fresh list of ObjectNoti and installs a new NotiAdapter, whose rows reformat the send time for
 * display. Every callback path hides the spinner.
 */
package com.galbeno.coaching.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.galbeno.coaching.Classes.MyApplication;
import com.galbeno.coaching.Classes.SessionManager;
import com.galbeno.coaching.Classes.Staticvars;
import com.galbeno.coaching.Classes.Utils;
import com.galbeno.coaching.Classes.WebServices;
import com.galbeno.coaching.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    // Object
    Context ctx;
    /**
     * Not cancellable, so it stays until one of the request callbacks dismisses it.
     */
    KProgressHUD hud;
    // View components
    ListView notificationListView;

    /**
     * Replaced with a new list on each response; the adapter keeps the reference it was given.
     */
    ArrayList<ObjectNoti> notiList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        notiList = new ArrayList<ObjectNoti>();

        initializeView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check connection and if available then get the notifications from server.
        Utils utils = new Utils(getActivity());
        // When offline, only a toast is shown and the list keeps its previous contents.
        if (utils.checkInternetConenction()) {
            getNotificationDetails();
        } else {
            Toast.makeText(getActivity(), "Please check internet connection...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Initialise the view
     *
     * @param view
     */
    private void initializeView(View view) {
        // Set the action bar title.
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Notifications");
        // The title is also kept in the shared static field used by the home screen.
        Staticvars.title = "Notifications";

        notificationListView = view.findViewById(R.id.notificationListView);

        ctx = getActivity();
        // Built once per view creation and reused by every request.
        hud = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait..")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);
    }

    /**
     * Get the Notification details from the server by calling the API.
     */
    private void getNotificationDetails() {
        // Show Progress Dialog.
        hud.show();

        // The spinner is shown before queueing; the success and error paths both hide it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServices.getNotifications,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The isShowing check makes each dismiss a no-op if an earlier path
                        // already hid the spinner.
                        if (hud.isShowing()) {
                            hud.dismiss();
                        }

                        try {
                            // A new list is created before parsing, so malformed JSON leaves an
                            // empty field list while the old adapter stays on screen.
                            notiList = new ArrayList<>();

                            // Response is being sent in the JSON Format.
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing success key throws and lands in the catch block.
                            int success = jsonObject.getInt("success");

                            if (success == 1) {
                                JSONArray notifications = jsonObject.getJSONArray("notificationinfo");
                                // When success is 1 but the array is empty, an empty list replaces
                                // the previous one and no message is shown.
                                if (notifications.length() > 0) {
                                    // Each entry needs all three keys; one missing key aborts the
                                    // loop, and no adapter is set.
                                    for (int i = 0; i < notifications.length(); i++) {

                                        String notifSubject = notifications.getJSONObject(i).getString("notif_subject");
                                        String notifMessage = notifications.getJSONObject(i).getString("notif_message");
                                        String sendTime = notifications.getJSONObject(i).getString("send_time");
                                        notiList.add(new ObjectNoti(notifSubject, notifMessage, sendTime));
                                    }
                                }
                                // A new adapter is installed on every success instead of notifying
                                // the old one.
                                notificationListView.setAdapter(new NotiAdapter(ctx, notiList));
                            } else {
                                if (hud.isShowing()) {
                                    hud.dismiss();
                                }
                                // Any success value other than 1 is shown as "Notifications Not
                                // Available", unless the screen has been left.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Notifications Not Available", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            if (hud.isShowing()) {
                                hud.dismiss();
                            }
                            // Parse failures only hide the spinner and log; the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only hide the spinner; no message is shown and the list is unchanged.
                if (hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The child id is read from the session when Volley builds the body.
                params.put("student_id", new SessionManager(getActivity()).getselectedchildid());
                return params;
            }
        };
        // One attempt with a 30 second timeout, never cached.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        MyApplication.getInstance().addToReqQueue(stringRequest);
    }

    /**
     * Object class for Notification details.
     */
    public class ObjectNoti {
        /**
         * The three values are held as received; send_time stays in server form until the adapter
         * formats it.
         */
        String notif_subject;
        String notif_message;
        String send_time;

        public ObjectNoti(String notif_subject, String notif_message, String send_time) {
            this.notif_subject = notif_subject;
            this.notif_message = notif_message;
            this.send_time = send_time;

        }

        public String getNotif_subject() {
            return notif_subject;
        }

        public String getNotif_message() {
            return notif_message;
        }

        public String getSend_time() {
            return send_time;
        }
    }

    /**
     * Adapter class for Noti List View.
     */
    public class NotiAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        /**
         * The list passed in, read on every getCount and getView.
         */
        ArrayList<ObjectNoti> notiList;

        public NotiAdapter(Context context, ArrayList<ObjectNoti> notiList) {
            this.context = context;
            this.notiList = notiList;
        }

        @Override
        public int getCount() {
            return notiList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the notification object.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused; the holder lives
            // only for this call.
            View view = View.inflate(context, R.layout.noti_row_layout, null);

            Holder holder = new Holder();

            holder.txtNotiSubject = view.findViewById(R.id.txtNotiSubject);
            holder.txtNotiMsg = view.findViewById(R.id.txtNotiMsg);
            holder.txtNotiTime = view.findViewById(R.id.txtNotiTime);

            // Subject and message get fixed text labels in front of them.
            holder.txtNotiSubject.setText("Subject : " + notiList.get(position).getNotif_subject());
            holder.txtNotiMsg.setText("Notification : " + notiList.get(position).getNotif_message());

            String send_time = notiList.get(position).getSend_time();
            // The input pattern reads a 24-hour hour and the output prints a 12-hour hour with AM
            // or PM, so hour 14 shows as 02 PM; both use the default locale and time zone.
            SimpleDateFormat outputFormat = new SimpleDateFormat("d MMM, yyyy hh:mm a");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date = null;
            try {
                // A value that does not match the input pattern throws ParseException, which
                // leaves date null.
                date = inputFormat.parse(send_time);

            } catch (ParseException e) {
            }

            // Fall back to the raw time when it could not be parsed.
            String str = date != null ? outputFormat.format(date) : send_time;
            // The formatted time, or the raw value if parsing failed, is shown after its label.
            holder.txtNotiTime.setText("Sent Time : " + str);


            return view;
        }
    }

    /**
     * Holder class for the XML Items.
     */
    public class Holder {
        /**
         * Groups the three row text views for one row.
         */
        TextView txtNotiSubject, txtNotiMsg, txtNotiTime;
    }
}
