/*
 * Loads bundled font files from the app's assets and applies them across a view tree.
 * markAsIconContainer recurses depth-first through every ViewGroup and gives each TextView either
 * the bold typeface or the regular one passed in.
 */
package com.sytetia.flushroom.pos.extras;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontManagerText {
    public final static String ROOT = "fonts/",
            TEXTFONTREGULAR = ROOT + "OpenSans-Regular.ttf",
            TextFONTBOLD =ROOT + "OpenSans-Bold.ttf";

    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }

    public static void markAsIconContainer(View v, Typeface iconTypeface,Typeface boldtypeface) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                markAsIconContainer(child, iconTypeface,boldtypeface);
            }
        } else if (v instanceof TextView) {
            try {
                // Only a style of exactly BOLD (1) gets the bold face; BOLD_ITALIC (3) gets the
                // regular one. If the current typeface is null, this line throws and the catch
                // falls back to the regular face.
                if(((TextView) v).getTypeface().getStyle()== Typeface.BOLD) {
                    ((TextView) v).setTypeface(boldtypeface);
                }else {
                    ((TextView) v).setTypeface(iconTypeface);
                }
            } catch (Exception e) {
                ((TextView) v).setTypeface(iconTypeface);
            }
        }
    }

}
