package com.evtavex.anynwfi.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.DB.android.anywhere.EvtavexDatabase.ImageViewTouch;

/**
 * The zoomable image view of the layouts: ImageViewTouch under the name the layouts use; it
 * fits the bitmap to the view.
 */
public class TouchImageView extends ImageViewTouch {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
