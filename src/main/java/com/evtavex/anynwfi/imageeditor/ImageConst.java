/*
 * Shared constants for the image editor: result codes for the editor screen and for activity
 * requests, plus two parallel arrays that give each feature's toolbar icon and title, indexed by
 * the feature constants below.
 */
package com.evtavex.anynwfi.imageeditor;

import com.DB.android.anywhere.EvtavexDatabase.R;

public interface ImageConst {

    public static final int IE_CANCEL = 0, EDITOR_FUNCTION = 1,ACTIVITY_PICK_IMAGE = 2,ACTIVITY_TAKE_PHOTO = 3;

    /**
     * Entry i here pairs with featureTitle[i] and the constant of value i; for example, index 2 is
     * CROP, with the cut icon and the title "Crop".
     */
    public static final int[] iconResId = {
            R.drawable.ie_photo_camera_white,
            R.drawable.ie_photo_size_select_large_white,
            R.drawable.ie_content_cut_white,
            R.drawable.ie_delete_white,
            R.drawable.ie_brightness_low_white,
            R.drawable.ie_screen_rotation_white,
            R.drawable.ie_filter_vintage_white,
            R.drawable.ie_mouse_white

    };
    public static final String[] featureTitle = {
            "Image Editor",
            "Compression",
            "Crop",
            "Delete",
            "Brightness",
            "Rotation",
            "Filter",
            "Drawing"
    };

    /**
     * Selection View Constants
     */
    static final int SELECTION = 0x0;
    static final int SIZE = 0x1;
    static final int CROP = 0x2;
    static final int DELETE = 0x3;
    static final int BRIGHTNESS = 0x4;
    static final int ROTATION = 0x5;
    static final int FILTER = 0x6;
    static final int HANDSDRAW = 0x7;
}
