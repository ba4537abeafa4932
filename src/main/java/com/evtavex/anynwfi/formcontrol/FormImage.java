/*
 * Shows an image or logo described by ImageInfo. It has no bound data, so its MasterControl and
 * text-styling methods do nothing or return empty values. For content type 1, setLogoImage loads
 * the logo either from a named logo file, when isNewVersion holds, or from the stored logo for
 * FormScreen.ProfileID. Taps go to an OnImageClickListener only in navigation mode, and never in
 * the named-logo case.
 */
package com.evtavex.anynwfi.formcontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.DB.android.anywhere.EvtavexDatabase.FormScreen;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ImageInfo;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.listener.ImageSelectListener;
import com.evtavex.anynwfi.listener.OnImageClickListener;
import com.evtavex.anynwfi.utils.MasterControl;

public class FormImage extends ImageView implements View.OnClickListener,MasterControl{

	public ImageInfo Info;
	public int tabID;

	/**
	 * Returns true only for Version above 9, an enterprise app and a logo name other than `None`
	 * (compared without case). For example, version 10, enterprise and logo header gives true,
	 * while version 9 gives false. A null logo name throws, is caught and gives false.
	 */
	public boolean isNewVersion(boolean isEnterprise) {
		 try {
				if (Info.Version > 9 && isEnterprise
						&& !Info.logoName.equalsIgnoreCase("`None`")) {
    				return true;
				}
		} catch (Exception ex) {
			// do nothing
		}
		return false;
    }
	
    /**
	 * @param isEnterprise enterprise version or not
	 */
    public void setLogoImage(boolean isEnterprise) {
        // Other content types are left untouched, and load errors leave the current image in
        // place.
        try {
             if (Info.ContentType == 1) {
        	   if (isNewVersion(isEnterprise)) {
					Bitmap bmp = CSSUtilities.DecodeImage(DBProfileHandler.getLogoPath(Info.logoName));
        			setImageBitmap(bmp);
        		} else {
					Bitmap bmp = DBProfileHandler.getLogo(FormScreen.ProfileID, Info.ControlID);
        			setImageBitmap(bmp);
        		}
           }
        } catch (Exception ignored) {
        }
    }

  protected OnImageClickListener imgClickListener = null;  
	public FormImage(Context ctx, ImageInfo Info, ImageSelectListener listener,int TabID,int color,OnImageClickListener sListener){
        super(ctx);
        this.tabID = TabID;
        this.Info = Info;
        this.imgClickListener = sListener;
        // INVISIBLE keeps the image's layout space.
        if(!Info.isVisible)
        {
	      this.setVisibility(View.INVISIBLE);	
	    }
        setScaleType(ImageView.ScaleType.FIT_XY);
        setBorder(Info.showBorder);
        setOnClickListener(this);
    }
	
	  /**
     * @param isApplyBorder apply border to the control or not
     */
    public void setBorder(boolean isApplyBorder){
    	if(isApplyBorder){
    		showBorder();
    	}
    	else{
    		hideBorder();
    	}
    }
   /**
    *  Show border for the control
    */
	private void showBorder(){
    	setBackgroundResource(R.drawable.img_border);
    }
	
	/**
	 * Hide border of the control
	 */
    private void hideBorder(){
       	// The white background replaces the border drawable.
       	setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
    
    /**
	 * @param bm image to be set
	 * Override image set function to display blank image, if not found.
	 */
    @Override
    public void setImageBitmap(Bitmap bm) {
    	// A null bitmap shows the no-preview placeholder, so cleanUp also ends on the placeholder.
    	super.setImageBitmap((bm==null)?BitmapFactory.decodeResource(getResources(), R.drawable.ic_image_no_preview):bm);
    } 

    /**
	 * @return whether listener has attached or no
	 */
    private boolean isAttachedListener(){
        return (this.imgClickListener!=null)?true:false;
    }

    @Override
	public void onClick(View v) {
		// An app type of 2 counts as enterprise here, so named enterprise logos ignore taps.
		if (Info.ContentType == 1 && isNewVersion(SyncSettings.getInstance().getAppType()==2)) {
			// no option for enterprise version
			// need to do nothing
		} else {
			if(isAttachedListener() && imgClickListener.isNavigationMode())
				imgClickListener.onShowImage(this);
		}		
	}
	
	
	@Override
	public void map(String text) {
	}

	public void cleanUp(){
		try{
			Info = null;
			setImageBitmap(null);
			destroyDrawingCache();
		}catch(Exception ignored){
			
		}
	}
	
	@Override
	public void map(String[] dataArray) {
	}

	@Override
	public String get() {
		return "";
	}

	@Override
	public void applyData(String[] dataArray) {
	}

	@Override
	public Object applyGlobal(Object request,int type) {
		return null;
	}

	@Override
	public void applyMandotary(boolean mandotary) {
	}

	@Override
	public void setTextSize(float size) {
	}

	@Override
	public void setTextColor(int color) {
	}

	@Override
	public void applyFocus() {
		if(isFocused()){
			clearFocus();
		}
		requestFocus();
	}

	@Override
	public void setTypeface(Typeface typeface) {
	}
}
