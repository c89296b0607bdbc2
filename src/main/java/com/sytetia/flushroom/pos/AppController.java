/*
 * Sets up process-wide services when the app starts: it initialises the Printooth printer library,
 * registers a connectivity receiver and schedules the daily alarm. It also keeps the one instance
 * for static access, with a Volley queue that every screen's requests share. The queue is created
 * on first use, so cancelPendingRequests before any request is a no-op.
 */
package com.sytetia.flushroom.pos;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mazenrashed.printooth.Printooth;
import com.sytetia.flushroom.pos.services.DailyAlarmReceiver;
import com.sytetia.flushroom.pos.services.NetworkChangeReceiver;

/**
 * Application class: one Volley queue for the whole app, and the app-wide visible flag.
 */
public class AppController extends Application {

    /**
     * Written through setApplicationState, which screens call from onStart (true) and onStop
     * (false).
     */
    public static boolean isApplicationActive;
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else so getInstance returns this object to any component created
        // afterwards.
        mInstance = this;
        Printooth.INSTANCE.init(this);
        // Registered on the application and never unregistered, so it stays active as long as the
        // process.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        new DailyAlarmReceiver().setAlarm(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            // Built with the application context, so the shared queue holds no activity alive.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }

    /**
     * Cancels the pending reads (GET), which its callers, the searches, send anew; writes still go out.
     */
    public void cancelPendingRequests() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return request.getMethod() == Request.Method.GET;
                }
            });
        }
    }

    public static void setApplicationState(boolean isActive) {
        isApplicationActive = isActive;
    }
}
