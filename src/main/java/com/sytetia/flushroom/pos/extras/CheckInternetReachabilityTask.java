/*
 * Runs Utils.isInternetReachable on a worker thread in doInBackground. onPostExecute then copies
 * the result on the main thread into Singleton.getInstance().isNetworkAvailable, so the shared
 * flag changes only after the check finishes.
 */
package com.sytetia.flushroom.pos.extras;

import android.content.Context;
import android.os.AsyncTask;

import com.sytetia.flushroom.pos.utils.Utils;

public class CheckInternetReachabilityTask extends AsyncTask<Void, Void, Boolean> {
    private Context context;

    public CheckInternetReachabilityTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return Utils.isInternetReachable();
    }

    @Override
    protected void onPostExecute(Boolean isNetworkAvailable) {
        super.onPostExecute(isNetworkAvailable);
        Singleton.getInstance().isNetworkAvailable = isNetworkAvailable;
    }
}
