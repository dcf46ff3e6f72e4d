/*
 * Keeps a static reference to itself, set in onCreate, and creates the one Volley queue lazily on
 * the first request. getInstance returns null if called before the application's onCreate has run.
 */
package com.galbeno.coaching.Classes;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that every screen sends through.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public <T> void addToReqQueue(Request<T> request) {
        if (requestQueue == null) {
            // Uses the application context, so the queue does not keep the activity that sent the
            // first request alive.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
