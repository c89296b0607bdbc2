package com.sytetia.flushroom.pos.extras;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

/**
 * Icon font helper, the one-typeface twin of FontManagerText.
 */
public class FontManager {

    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }

    /** Gives every TextView under v the typeface, bold ones included. */
    public static void markAsIconContainer(View v, Typeface typeface) {
        FontManagerText.markAsIconContainer(v, typeface, typeface);
    }
}
