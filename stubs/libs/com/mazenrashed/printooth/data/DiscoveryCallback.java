// Stand-in for the Printooth library's DiscoveryCallback: the scan and pairing events the app listens to.
package com.mazenrashed.printooth.data;

import android.bluetooth.BluetoothDevice;

public interface DiscoveryCallback {
    void onDiscoveryStarted();

    void onDiscoveryFinished();

    void onDeviceFound(BluetoothDevice device);

    void onDevicePaired(BluetoothDevice device);

    void onDeviceUnpaired(BluetoothDevice device);

    void onError(String message);
}
