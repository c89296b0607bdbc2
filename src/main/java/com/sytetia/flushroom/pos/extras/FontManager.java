package com.sytetia.flushroom.pos.extras;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import java.util.HashMap;

/**
 * Icon font helper, the one-typeface twin of FontManagerText; typefaces are loaded once per path.
 */
public class FontManager {

    private static final HashMap<String, Typeface> typefaces = new HashMap<>();

    public static Typeface getTypeface(Context context, String font) {
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), font);
            typefaces.put(font, typeface);
        }
        return typeface;
    }

    /** Gives every TextView under v the typeface, bold ones included. */
    public static void markAsIconContainer(View v, Typeface typeface) {
        FontManagerText.markAsIconContainer(v, typeface, typeface);
    }
}
