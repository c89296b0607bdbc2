/*
 * Keeps Singleton.isNetworkAvailable in step with connectivity broadcasts, and starts
 * OrderOfflineSyncService whenever a broadcast finds the network available.
 */
package com.sytetia.flushroom.pos.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytetia.flushroom.pos.extras.Singleton;
import com.sytetia.flushroom.pos.utils.Utils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (Utils.isNetWorkAvailable(context)) {
            Singleton.getInstance().isNetworkAvailable = true;
            // Runs on every broadcast that finds a network, not only on a change from offline.
            startOfflineSyncServices(context);
        } else {
            Singleton.getInstance().isNetworkAvailable = false;
        }

    }

    private void startOfflineSyncServices(Context context) {
        context.startService(new Intent(context, OrderOfflineSyncService.class));
    }

}
