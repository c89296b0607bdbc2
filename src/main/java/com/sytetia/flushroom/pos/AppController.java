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

    public static final String TAG = AppController.class.getSimpleName();
    public static boolean isApplicationActive;
    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Printooth.INSTANCE.init(this);
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        new DailyAlarmReceiver().setAlarm(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(TAG);
        mRequestQueue.add(req);
    }

    public void cancelPendingRequests() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }

    public static void setApplicationState(boolean isActive) {
        isApplicationActive = isActive;
    }
}
