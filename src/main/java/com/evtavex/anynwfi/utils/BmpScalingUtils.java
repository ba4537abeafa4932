/*
 * Finds an image that may start at some offset inside the content behind a URI. The first read of
 * up to 2048 bytes is searched for each of four signature strings in order, and for every hit the
 * stream is reopened, skipped to that offset and handed to BitmapFactory.decodeStream. The first
 * bitmap that decodes is returned; no hit, no successful decode or any exception (which is logged)
 * gives null.
 */
package com.evtavex.anynwfi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BmpScalingUtils {

    public static Bitmap getBMPImage(Context context, Uri photoUri) {
        try {
            // The array order sets which signature is tried first.
            String[] imgFormats = {"BM", "PNG", "GIF", "ÿØ"};

            InputStream fin = context.getContentResolver().openInputStream(photoUri);
            byte[] buffer = new byte[2048];
            int offset = 0;
            String sByteData;

            int read;
            try {
                // Only this single read is searched, so bytes past what it returned are never
                // examined.
                read = fin.read(buffer);
            } finally {
                fin.close();
            }

            if (read != -1) {
                for (String imgFormat : imgFormats) {
                    offset = 0;
                    // ISO-8859-1 maps each byte to one char, so a string index equals a byte
                    // offset in the stream.
                    sByteData = new String(buffer, "ISO-8859-1");
                    while (sByteData.indexOf(imgFormat) != -1) {
                        offset = sByteData.indexOf(imgFormat);
                        InputStream fins = context.getContentResolver().openInputStream(photoUri);
                        Bitmap bitmap;
                        try {
                            // A PNG signature has one byte before the letters "PNG", so the skip
                            // starts one byte earlier for that format.
                            fins.skip((imgFormat.equalsIgnoreCase("PNG") ? (offset - 1) : offset));
                            BitmapFactory.Options option = new BitmapFactory.Options();

                            bitmap = BitmapFactory.decodeStream(fins, null, option);
                        } finally {
                            fins.close();
                        }
                        if (bitmap != null) {
                            return bitmap;
                        }


                        // Overwrites the found occurrence with a same-length filler so the next
                        // indexOf finds a later hit and the loop ends; keeping the length keeps
                        // offsets aligned.
                        sByteData = sByteData.replaceFirst(imgFormat, "ACC".substring(0, imgFormat.length()));
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("BMP_PRS", e);
        }
        return null;
    }
}
