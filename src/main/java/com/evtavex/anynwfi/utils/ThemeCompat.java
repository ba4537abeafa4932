/*
 * Maps the theme mode stored in SyncSettings to style resources for activities and alert dialogs,
 * and builds a tint list from the saved primary color. applyTheme must run before a context
 * inflates its views for the style to take effect. It also stores the theme colors through
 * ColorCompt.
 */
package com.evtavex.anynwfi.utils;

import android.content.Context;
import android.content.res.ColorStateList;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

public class ThemeCompat {

    /**
     * Theme mode values as returned by SyncSettings.getThemeMode(); the style lookups treat any
     * unknown mode like DEFAULT.
     */
    public static final int DEFAULT = 0;
    public static final int INDIGO = 1;
    public static final int RED = 2;
    public static final int BLUE = 3;
    public static final int BLUE_GREY = 4;

    public static void applyTheme(Context context) {
        context.setTheme(getThemeColor());
        ColorCompt.saveThemeColor(context);
    }

    public static int getThemeColor() {
        switch (SyncSettings.getInstance().getThemeMode()) {
            case ThemeCompat.INDIGO:
                return  R.style.ThemeCompat_Indigo;
            case ThemeCompat.RED:
                return  R.style.ThemeCompat_Red;
            case ThemeCompat.BLUE:
                return  R.style.ThemeCompat_Blue;
            case ThemeCompat.BLUE_GREY:
                return  R.style.ThemeCompat_BlueGrey;
            case ThemeCompat.DEFAULT:
            default:
                return  R.style.ThemeCompat_Default;
        }
    }

    /**
     * Returns 0, meaning no dialog style, below Lollipop, so callers have to handle that value. On
     * Lollipop and later the mode picks the alert style, and unknown modes get the default one.
     */
    public static int getDialogThemeColor() {
        int styleId = 0;

        if (VersionCompt.hasLollipop()) {
            switch (SyncSettings.getInstance().getThemeMode()) {
                case ThemeCompat.INDIGO:
                    styleId = R.style.ThemeCompat_Dialog_Alert_Indigo;
                    break;
                case ThemeCompat.RED:
                    styleId = R.style.ThemeCompat_Dialog_Alert_Red;
                    break;
                case ThemeCompat.BLUE:
                    styleId = R.style.ThemeCompat_Dialog_Alert_Blue;
                    break;
                case ThemeCompat.BLUE_GREY:
                    styleId = R.style.ThemeCompat_Dialog_Alert_BlueGrey;
                    break;
                case ThemeCompat.DEFAULT:
                default:
                    styleId = R.style.ThemeCompat_Dialog_Alert_Default;
                    break;
            }
        }
        return styleId;
    }

    /**
     * Focused and pressed states use the primary color. The empty state array matches every state,
     * so it has to stay last, because ColorStateList uses the first entry that matches.
     */
    public static ColorStateList getThemeTint() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused}, // focused
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{}, // any other state
        };

        int[] colors = new int[]{
                ColorCompt.COLOR_PRIMARY,
                ColorCompt.COLOR_PRIMARY,
                -4868683,
        };

        return new ColorStateList(states, colors);
    }
}
