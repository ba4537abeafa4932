/*
 * An ImageView that holds the bitmap for one report container, described by a ContainerInfo.
 * setInitialData records the original path and loads it; setData replaces the current path and
 * decodes the image with CSSUtilities.DecodeImage. getImageBitmap scales the bitmap to the
 * container's width and height and PNG-encodes it into a BitmapInfo. Errors are printed, not
 * thrown, so a failed call returns a BitmapInfo missing some fields.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.ContainerInfo;
import com.evtavex.anynwfi.common.BitmapInfo;

import java.io.ByteArrayOutputStream;

class ReportContainer extends ImageView {
    
    ContainerInfo Info;
    Bitmap bmp;

    final byte Image = 1;
    final byte Signature = 2;
    final byte Pdf = 3;

    String NewPath;
    String OrignalPath;

    public ReportContainer(Context context, int w, int h, ContainerInfo Info, int mode){
        super(context);

        this.Info = Info;
        NewPath = "Not Available";
        OrignalPath = "Not Available"; 
     // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
     setScaleType(ScaleType.FIT_XY);
    }
    
    /**
     * Sets OrignalPath once; later setData calls change only NewPath, so both paths stay
     * available.
     */
    public void setInitialData(String Path){
        OrignalPath = Path;
        setData(Path);  
    }

    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(String path) {

        NewPath = path;
        try {     
        	bmp = CSSUtilities.DecodeImage(path);
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }
    
    public BitmapInfo getImageBitmap() {
    	
    	BitmapInfo bitInfo = new BitmapInfo();
    	
    	try {

	    	// Scales to exactly Info.Width by Info.Height; for example, a 400x400 bitmap with a
	    	// 200x100 container becomes 200x100. A null bmp, or a null Info after cleanUp, throws
	    	// and returns an empty BitmapInfo.
	    	Bitmap bmp = Bitmap.createScaledBitmap(this.bmp, Info.Width, Info.Height, true);
	    	
			ByteArrayOutputStream  out = new    ByteArrayOutputStream();

			bmp.compress(Bitmap.CompressFormat.PNG,100, out);
            out.flush();
		 	
	    	bitInfo.containerData = out.toByteArray();
	    	out.close();
            
            bitInfo.width = bmp.getWidth();  
            bitInfo.height = bmp.getHeight();    	    
  
            setDrawingCacheEnabled(false);
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return bitInfo;
    }

    public String getData() {
        return NewPath;
    }

    /**
     * clear empties the path but keeps Info and bmp, while cleanUp nulls Info and the path.
     */
    public void clear() {
        NewPath = "";
    }

    public void cleanUp(){
        Info = null;
        NewPath = null;
    }
}
