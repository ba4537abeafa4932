package com.evtavex.anynwfi.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

public class ColorCompt {

    /**
     * colorPrimary of the theme applied last (ThemeCompat.applyTheme).
     */
    public static int COLOR_PRIMARY = Color.GRAY;

    /**
     * Reads colorPrimary and colorPrimaryDark of the context's theme and keeps them, so screens
     * that do not use the theme (toolbars, tabs, drawer) can still paint with them.
     */
    public static void saveThemeColor(Context context) {
        try {
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimary, R.attr.colorPrimaryDark});
            COLOR_PRIMARY = a.getColor(0, COLOR_PRIMARY);
            int colorPrimaryDark = a.getColor(1, getDarkColor(COLOR_PRIMARY));
            a.recycle();
            SyncSettings.getInstance().setColorPrimary(COLOR_PRIMARY);
            SyncSettings.getInstance().setColorPrimaryDark(colorPrimaryDark);
        } catch (Exception e) {
            Logger.e("CLR_STC", e);
        }
    }

    /**
     * Same colour with its alpha multiplied by factor (0..1).
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Same hue at 80% brightness, used for the pressed state.
     */
    public static int getDarkColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
