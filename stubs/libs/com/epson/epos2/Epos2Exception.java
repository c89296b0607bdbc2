// Stand-in for a device SDK (Epson ePOS2 Epos2Exception): no device library here, only what the app calls.
package com.epson.epos2;

public class Epos2Exception extends Exception {
    public static final int ERR_PROCESSING = 1;

    private final int errorStatus;

    public Epos2Exception(int errorStatus) {
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }
}
