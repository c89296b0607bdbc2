/*
 * Reads and writes whole text files in the app's private internal storage by file name. Writing
 * replaces a file, reading returns its full content or null, and two small helpers test for and
 * remove a file. Every exception is logged and swallowed, so callers see only a null read or a
 * missing file.
 */
package com.sytetia.flushroom.pos.databaseClasses;

import android.content.Context;

import com.sytetia.flushroom.pos.utils.LoggerClass;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FlatFileManager {

    public static void writeDBFile(Context context, String FileName, String data){
        try {
            // Any earlier file is removed before the new content is written, so the result holds
            // only this call's data.
            if (fileExist(context,FileName)) {
                deleteFile(context, FileName);
            }
            FileOutputStream fos = context.openFileOutput(FileName, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which is the same one toString uses in
            // readDBFile, so text comes back as it was written.
            fos.write(data.getBytes());
            fos.close();
        } catch (Exception e) {
            LoggerClass.printError("error", e.getMessage());
        }
    }

    public static String readDBFile(Context context, String FileName){
        try {
            if (fileExist(context,FileName)) {
                FileInputStream fis = context.openFileInput(FileName);
                // The bytes are gathered first and decoded once, so a character split across two
                // reads is not garbled.
                ByteArrayOutputStream fileContent = new ByteArrayOutputStream();
                // Reads in 1024-byte chunks. Only the n bytes filled by each read are copied, so a
                // short final chunk adds no stale bytes.
                byte[] buffer = new byte[1024];
                int n;
                while ((n = fis.read(buffer)) != -1)
                {
                    fileContent.write(buffer, 0, n);
                }
                return fileContent.toString();
            }
        } catch (Exception e) {
            LoggerClass.printError("error", e.getMessage());
        }
        // Null means either the file is missing or reading it failed. DatabaseHelper treats both
        // cases as no data.
        return null;
    }

    public static boolean fileExist(Context context, String FileName){
        // getFileStreamPath resolves the name inside the app's private files directory, the same
        // place openFileOutput and openFileInput use.
        return context.getFileStreamPath(FileName).exists();
    }

    public static void deleteFile(Context context, String FileName){
        context.deleteFile(FileName);
    }

}
