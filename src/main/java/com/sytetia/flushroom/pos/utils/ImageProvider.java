/*
 * Loads a country flag bitmap from the app's bundled assets and estimates how much heap headroom
 * remains, as a percentage.
 */
package com.sytetia.flushroom.pos.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Debug;

import java.io.IOException;
import java.io.InputStream;

public class ImageProvider {
    /**
     * @param flag    - E.g. for China : "CN"
     */
    public static Bitmap getFlagBitmapFromAssets(Context context, String flag) {

        // Returned as null when flag is null, when the asset cannot be opened or when decoding
        // runs out of memory; both failures are only logged.
        Bitmap flagImage = null;
        if (flag != null) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;

            AssetManager assets = context.getAssets();
            InputStream istr;
            try {
                // For "CN" this opens flags/cn, with no file extension added.
                istr = assets.open("flags/" + flag.toLowerCase());
                bmOptions.inJustDecodeBounds = false;
                flagImage = BitmapFactory.decodeStream(istr, new Rect(-1, -1, -1, -1), bmOptions);

            } catch (IOException e) {
                LoggerClass.printError("error", e.getMessage());
            } catch (OutOfMemoryError e) {
                LoggerClass.printError("error", e.getMessage());
            }
        }
        return flagImage;
    }


    public static double remainingHeapMemoryPercentage() {
        Runtime runtime = Runtime.getRuntime();
        double maxHeapSize = runtime.maxMemory();
        double allocatedHeapSize = ((double) runtime.totalMemory() - runtime.freeMemory()) + Debug.getNativeHeapAllocatedSize();
        // Example: a 256 MB max with 100 MB of Java heap and 28 MB of native heap in use gives
        // (256-128)/256*100 = 50.0. Native usage can push the result below zero.
        return ((float)(maxHeapSize - allocatedHeapSize) / maxHeapSize) * 100.0;
    }
}
