/*
 * Loads a button's logo bitmap off the UI thread and then attaches it to the button on the UI
 * thread. doInBackground reads the logo name from the button's info and pairs the drawable with
 * the button in a DrawableResult. onPostExecute sizes that drawable, places it according to
 * ImagePosition and, for ButtonType 1, hides the text and background. Errors in either step are
 * logged under their own tags.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.DB.android.anywhere.EvtavexLibrary.ButtonLogoInfo;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.evtavex.anynwfi.formcontrol.FormButton;

public class ButtonImageLoader extends AsyncTask<FormButton, Integer, DrawableResult>{

	@Override
	protected DrawableResult doInBackground(FormButton... params) {
		DrawableResult dres = null;
		try {
			FormButton refBtn = params[0];
			ButtonLogoInfo btnLogoInfo = refBtn.Info.BtnLogoInfo;
			// A null name or "`None`" (in any case) gives a null result, which onPostExecute
			// skips.
			if(btnLogoInfo.LogoName!=null && !btnLogoInfo.LogoName.equalsIgnoreCase("`None`")){
				Bitmap bmp = getLogoBitmap(btnLogoInfo.LogoName);
				Drawable bimapDrw = new BitmapDrawable(refBtn.getContext().getResources(), bmp);
				dres = new DrawableResult(refBtn, bimapDrw);
			}
		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog("BTN_LDR", e);
		}	
		
		return dres;
	}
	
	@Override
	protected void onPostExecute(DrawableResult drawableResult) {
		super.onPostExecute(drawableResult);
		if(drawableResult!=null){
			try {
				Drawable drawable = drawableResult.drawable;
				FormButton refBtn = drawableResult.btn;
				if(drawable!=null){
					
					int imageHSize = drawable.getIntrinsicHeight();
					int imageWSize = drawable.getIntrinsicWidth();
					// ImageQuality 1 stretches the image to the button's current size; other
					// values keep the drawable's intrinsic size.
					if(refBtn.Info.BtnLogoInfo.ImageQuality == 1){
						imageHSize= refBtn.getHeight();
						imageWSize= refBtn.getWidth();
					}

					drawable.setBounds(0, 0, imageWSize, imageHSize);
					// Positions 0, 2, 1 and 3 put the image left, top, right and bottom; any other
					// value takes the centering path below.
					switch (refBtn.Info.BtnLogoInfo.ImagePosition) {
					case 0:
						refBtn.setCompoundDrawables(drawable, null, null, null);
						break;
					case 2:
						refBtn.setCompoundDrawables(null, drawable, null, null);
						break;
					case 1:
						refBtn.setCompoundDrawables(null, null, drawable, null);
						break;
					case 3:
						refBtn.setCompoundDrawables(null, null, null, drawable);
						break;
					default:
						// For quality 1 the bounds shift up and left by 1 pixel, e.g. a 100x40
						// button gives bounds (-1,-1,99,39).
						if(refBtn.Info.BtnLogoInfo.ImageQuality == 1){
							int halfpadding = 1;
							int halfHPadding = 1;
							drawable.setBounds(-halfpadding, -halfHPadding, imageWSize-halfpadding, imageHSize-halfHPadding);
							refBtn.setCompoundDrawables(drawable, null, null, null);
						}
						else{
							// The offset is half the spare height minus 10, e.g. button height 80
							// and image 40 give (80-40)/2-10 = 10.
							int hPadding = calculateCenter(refBtn.height,imageHSize, 10);
							drawable.setBounds(0, hPadding,  imageWSize,imageHSize+hPadding);
							refBtn.setCompoundDrawables(null, drawable, null, null);
						}
						// The touch listener darkens the image with a translucent black filter
						// while pressed and clears it on up or cancel. It returns false so the
						// button's normal click handling still runs; only the default-position
						// case installs it.
						if(!refBtn.Info.isDisabled){
							refBtn.setOnTouchListener(new View.OnTouchListener() {
							    @Override
							    public boolean onTouch(View v, MotionEvent event) {
							        switch (event.getAction()) {
							            case MotionEvent.ACTION_DOWN:
							                // Apply a color filter
							                drawable.setColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
							                break;
							            case MotionEvent.ACTION_CANCEL:
							            case MotionEvent.ACTION_UP:
							                drawable.clearColorFilter();
							                break;
							        }
							        return false; 
							    }
							});
						}
					}
					// ButtonType 1 shows only the image, with the text cleared and a fully
					// transparent background.
					if(refBtn.Info.ButtonType==1){
						refBtn.setText("");
						// setBackground exists from API 16 onward; older versions fall back to
						// setBackgroundDrawable.
						if(Build.VERSION.SDK_INT>=16){
							refBtn.setBackground(new ColorDrawable(0x00FFFFFF));
						}
						else{
							refBtn.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
						}
					}
				}
			}
			catch (Exception e) {
				logHandler.getInstance().appendErrorLog("BIL_PST", e);
			}
		}
	}
	
	/**
	 * This function reading bitmap from the path or asset
	 * @param logoName
	 * @return Bitmap instance
	 */
	private Bitmap getLogoBitmap(String logoName){
		Bitmap bmp=null;
		try {
			// The logo name is turned into a path by DBProfileHandler and decoded; a failure is
			// logged and gives null.
			bmp = CSSUtilities.getBitmap(EvtavexDatabase.contextForLog,DBProfileHandler.getLogoPath(logoName));
		} catch (Exception e) {
			logHandler.getInstance().appendErrorLog("BTN_LOG", e);
		}  
		return bmp;
	}
	
	/**
	 * The function is used to set to the center of the button content
	 *
	 * @param ButtonSize
	 * @param ImageSize
	 * @param padding
	 * @return offset of the image from the button edge
	 */
	private int calculateCenter(int ButtonSize, int ImageSize, int padding) {
		// Float division keeps the half pixel and the cast then truncates toward zero; the result
		// goes negative when the image plus 2×padding exceeds the button.
		float remMargin = (ButtonSize - ImageSize);
		remMargin = remMargin / 2;
		return ((int) (remMargin - padding));
	}
}
