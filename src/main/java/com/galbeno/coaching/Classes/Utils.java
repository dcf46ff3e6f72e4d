package com.galbeno.coaching.Classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Screen changes and the connection check.
 */
public class Utils {

    Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * Opens the given activity with the given transition and finishes the current one.
     */
    public void Goto(Activity activity, Class<?> target, int enterAnim, int exitAnim) {
        activity.startActivity(new Intent(activity, target));
        activity.overridePendingTransition(enterAnim, exitAnim);
        activity.finish();
    }

    public boolean checkInternetConenction() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
