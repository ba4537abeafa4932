/*
 * Holder pairing a bitmap with a flag marking the image empty.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.graphics.Bitmap;

public class ImageDetails {

    public Bitmap bitmap;
    public boolean isImageEmpty = false;
}
