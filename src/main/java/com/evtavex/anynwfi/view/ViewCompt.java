package com.evtavex.anynwfi.view;

import android.view.View;

public class ViewCompt
{
    /**
     * True only when v is null; nothing else about the view is checked.
     */
    public static boolean hasNull(View v)
    {
        return v == null;
    }
}
