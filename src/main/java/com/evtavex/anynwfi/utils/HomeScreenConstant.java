/*
 * Integer codes for the home screen: one request code for picking an image, two item kinds and
 * three view modes.
 */
package com.evtavex.anynwfi.utils;

public interface HomeScreenConstant {
    public static final int ACTIVITY_PICK_IMAGE = 1;
    public static final int FORM = 0;
    public static final int PROFILE = 1;

    public static final int VIEW_FORM = 2;
    public static final int VIEW_PROFILE = 1;
    public static final int VIEW_BOTH = 0;


}
