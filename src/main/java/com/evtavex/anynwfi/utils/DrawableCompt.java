/*
 * Loads drawables by resource id, using the theme-aware getDrawable on Lollipop and later, and
 * optionally wraps them to apply a tint color list and PorterDuff mode.
 */
package com.evtavex.anynwfi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableCompt {

    @SuppressLint("NewApi")
    public static Drawable getDrawable(Context context, int _id) {
        Drawable drawable;
        if (VersionCompt.hasLollipop())
            drawable = context.getResources().getDrawable(_id, context.getTheme());
        else
            drawable = context.getResources().getDrawable(_id);
        return drawable;
    }

    public static Drawable getDrawable(Context context, int _resId, boolean hasDefault) {
        // Applies the theme tint with SRC_IN, which keeps the drawable's shape and fills it with
        // the tint color.
        return getDrawable(context, _resId, ThemeCompat.getThemeTint(), PorterDuff.Mode.SRC_IN);
    }

    public static Drawable getDrawable(Context context, int _resId, ColorStateList cList, PorterDuff.Mode mode) {
        Drawable drawable = getDrawable(context, _resId);
        // The wrapped drawable may be a different object from the loaded one, so callers must use
        // the returned value for tinting to take effect.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, cList);
        DrawableCompat.setTintMode(drawable, mode);
        return drawable;
    }

}
