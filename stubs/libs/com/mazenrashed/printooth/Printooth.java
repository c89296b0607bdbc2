// Stand-in for the Printooth library's Printooth object: remembers the chosen Bluetooth printer's address in SharedPreferences.
package com.mazenrashed.printooth;

import android.content.Context;
import android.content.SharedPreferences;

import com.mazenrashed.printooth.utilities.Printing;

public final class Printooth {
    public static final Printooth INSTANCE = new Printooth();

    private final Printing printing = new Printing();
    private SharedPreferences preferences;
    private String printerAddress;

    private Printooth() {
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("printooth", Context.MODE_PRIVATE);
        printerAddress = preferences.getString("address", null);
    }

    public void setPrinter(String name, String address) {
        printerAddress = address;
        if (preferences != null) {
            preferences.edit().putString("address", address).apply();
        }
    }

    public boolean hasPairedPrinter() {
        return printerAddress != null;
    }

    public String getPrinterAddress() {
        return printerAddress;
    }

    public Printing printer() {
        return printing;
    }
}
