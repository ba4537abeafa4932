/*
 * Declares getBitmap, letting implementers hand their Bitmap to callers.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.graphics.Bitmap;

interface IBitmapDrawable {
    Bitmap getBitmap();
}
