/*
 * Both methods write at error level through Log.e only when isDebugging is true; because it is the
 * constant false, every call does nothing.
 */
package com.sytetia.flushroom.pos.utils;

import android.util.Log;

public class LoggerClass {
    private static final boolean isDebugging = false;

    public static void printLog(String tag, String message){
        if(isDebugging) {
            Log.e(tag, message);
        }
    }

    public static void printError(String tag, String message){
        if(isDebugging) {
            Log.e(tag, message);
        }
    }
}
