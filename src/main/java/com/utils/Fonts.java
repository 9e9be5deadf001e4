/*
 * Loads typefaces into static fields the first time each is null, so later constructions reuse
 * them. Both fields read the same asset, and CommonData's dialogs apply them to their text.
 */
package com.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads the shared typefaces from the app's assets once.
 *
 */

public class Fonts {

    public static Typeface titleFont, bodyFont;

    public Fonts(Context context) {
        if (titleFont == null) {
            titleFont = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), "fonts/poetsen.ttf");
        }
        if (bodyFont == null) {
            bodyFont = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), "fonts/poetsen.ttf");
        }

    }

}
