/*
 * Loads a record's image off the main thread and shows it in an ImageView. The background step
 * picks the source by content type: type 0 reads an image from the profile database, type 2 reads
 * a stored file path and decodes that file, and type 1 reads a logo either by path or from the
 * database. A null result is replaced by a bundled no-preview drawable. The bitmap and path then
 * go to the UI thread, which sets the view and notifies the optional listener.
 */
package com.evtavex.anynwfi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;
import android.widget.ImageView;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ImageOpenInfo;
import com.evtavex.anynwfi.common.BitmapGeneralInfo;

public class ImageLoader {
    /**
     * Private constructor, so the class is used only through the static loadImage.
     */
    private ImageLoader() {
    }

    public static void loadImage(final ImageView imageView, final ImageOpenInfo imgIfo,
                                 final int rs, final int rId, final Listener listener) {
        // executeParallel runs this task on the parallel executor, so several images can load at
        // once instead of queuing one after another.
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, BitmapGeneralInfo>() {
            @Override
            protected BitmapGeneralInfo doInBackground(Void... params) {
                Bitmap bmp = null;
                // Stays empty unless the type-2 branch reads a stored file path, and the listener
                // receives it as it is.
                String path = "";
                if (imgIfo.ContentType == 0) {
                    bmp = DBProfileHandler.getImage(imgIfo.pInfo.ProfileID, rId,
                            rs, imgIfo.ImageColumnName);
                } else if (imgIfo.ContentType == 2) { // stored as a file path

                    path  = DBProfileHandler.getBlobData(imgIfo.pInfo, rId,rs,imgIfo.ImageColumnName);
                    bmp = CSSUtilities.getBitmap(imageView.getContext(),path);

                }

                // Checked apart from the chain above, but type 1 matches neither earlier branch,
                // so each call reads from at most one source.
                if (imgIfo.ContentType == 1) { // logo
                    if (imgIfo.isRestriction)
                        bmp = CSSUtilities.DecodeImage(DBProfileHandler
                                .getLogoPath(imgIfo.ImageColumnName));
                    else
                        bmp = DBProfileHandler.getLogo(imgIfo.pInfo.ProfileID,
                                imgIfo.ImageColumnName);
                }

                // An unknown content type or a failed read ends up here, and the bundled
                // no-preview image takes the place of the missing bitmap.
                if (bmp == null)  {

                    bmp= BitmapFactory.decodeResource(EvtavexDatabase.contextForLog.getResources(),
                            R.drawable.ic_image_no_preview);

                }

            BitmapGeneralInfo bitmapInfo= new BitmapGeneralInfo(bmp,path);



            return bitmapInfo;
            }

            @Override
            protected void onPostExecute(BitmapGeneralInfo bitmapInfo) {
                Bitmap bitmap = bitmapInfo.bitmap;
                imageView.setImageBitmap(bitmap);

                // Because of the fallback above, the listener is also called when the placeholder
                // image is shown.
                if (bitmap != null && listener != null) {
                    listener.onImageLoaded(bitmap,bitmapInfo.path);
                }
            }
        });
    }

    /**
     * Called on the UI thread after the view has been set; path is empty unless the image came
     * from a stored file path.
     */
    public interface Listener {
        void onImageLoaded(Bitmap bitmap,String path);
    }
}
