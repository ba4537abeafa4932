package com.evtavex.anynwfi.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.evtavex.anynwfi.dialog.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    /**
     * Writes the bitmap as tempImage.png on the external storage and opens the send chooser with
     * it attached.
     */
    public static void sendPNG(Context context, Bitmap bitmap) {
        try {
            File imageFile = new File(Environment.getExternalStorageDirectory(), "tempImage.png");
            writePNG(bitmap, imageFile);

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("image/png");
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            context.startActivity(Intent.createChooser(emailIntent, "Send mail"));
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<BMU.SPN>" + e);
        }
    }

    /**
     * Writes the bitmap to the file as PNG and tells the user where it went.
     */
    public static void savePNG(Context context, Bitmap bitmap, File file) {
        String str;
        try {
            writePNG(bitmap, file);
            str = "Saved image successfully.\nPath: " + file.getAbsolutePath();
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<BMU.SVP>" + e);
            str = "Sorry, Failed to save image.";
        }
        MessageDialog.show(context, "Save", str);
    }

    private static void writePNG(Bitmap bitmap, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * The drawable resource with the colour laid over it (its alpha decides how much of the
     * picture shows through).
     */
    public static Drawable getTintBitmap(Context context, int resId, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    /**
     * A copy of the bitmap with its corners rounded by the given radius in pixels.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
