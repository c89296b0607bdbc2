package com.sytetia.flushroom.pos.extras;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows printer errors and messages in a plain dialog with an OK button.
 */
public class ShowMsg {

    public static void showException(Exception e, String method, Context context) {
        showMsg(method + ": " + e.toString(), context);
    }

    public static void showMsg(String msg, Context context) {
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("OK", null).show();
    }
}
