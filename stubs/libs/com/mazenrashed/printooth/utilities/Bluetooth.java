// Stand-in for the Printooth library's Bluetooth helper: paired devices, scanning and pairing through Android's BluetoothAdapter.
package com.mazenrashed.printooth.utilities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.mazenrashed.printooth.data.DiscoveryCallback;

import java.util.Set;

public class Bluetooth {
    private final Context context;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DiscoveryCallback discoveryCallback;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (discoveryCallback == null) {
                return;
            }
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                discoveryCallback.onDeviceFound(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                discoveryCallback.onDiscoveryFinished();
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                int previous = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                if (state == BluetoothDevice.BOND_BONDED) {
                    discoveryCallback.onDevicePaired(device);
                } else if (state == BluetoothDevice.BOND_NONE && previous == BluetoothDevice.BOND_BONDED) {
                    discoveryCallback.onDeviceUnpaired(device);
                } else if (state == BluetoothDevice.BOND_NONE) {
                    discoveryCallback.onError("Pairing failed");
                }
            }
        }
    };

    public Bluetooth(Context context) {
        this.context = context;
    }

    public void onStart() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public void onStop() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
        adapter.cancelDiscovery();
    }

    // onDiscoveryStarted is posted to the main thread, so a callback set right after this call receives it.
    public void startScanning() {
        if (adapter.startDiscovery()) {
            mainHandler.post(() -> {
                if (discoveryCallback != null) {
                    discoveryCallback.onDiscoveryStarted();
                }
            });
        }
    }

    public void setDiscoveryCallback(DiscoveryCallback callback) {
        discoveryCallback = callback;
    }

    public Set<BluetoothDevice> getPairedDevices() {
        return adapter.getBondedDevices();
    }

    public void pair(BluetoothDevice device) {
        if (!device.createBond() && discoveryCallback != null) {
            discoveryCallback.onError("Pairing could not start");
        }
    }
}
