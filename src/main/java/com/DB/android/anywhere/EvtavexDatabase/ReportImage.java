/*
 * Shows a report image field and turns its bitmap into PNG bytes for output. Logo content
 * (ContentType 1) loads its bitmap from the logo path when built, while other content gets it per
 * record through setData. getImageBitmap and createLogoBitmap both scale the bitmap to Info.Width
 * by Info.Height and fill a BitmapInfo with the bytes and size. For logos, getImageBitmap only
 * hands back what createLogoBitmap stored, so createLogoBitmap must run first. cleanUp clears
 * Info, so it belongs after the last call to the others.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ImageInfo;
import com.evtavex.anynwfi.common.BitmapInfo;

import java.io.ByteArrayOutputStream;

@SuppressLint("ViewConstructor")
class ReportImage extends ImageView{
	Bitmap bmp;
	ImageInfo Info;
	/**
	 * Compared with Info.ContentType to tell logo content from per-record images.
	 */
	final byte logo=1;
	BitmapInfo bitInfo;
	/**
	 * Getting the container details for the logo
	 * @param context
	 * @param w
	 * @param h
	 * @param Info
	 * @param color
	 */
	public ReportImage(Context context,int w,int h,ImageInfo Info,int color) {
		super(context);
		this.Info = Info;
		// Only logos get a bitmap here; for anything else bmp stays null until setData runs.
		if(Info.ContentType==logo){ 
			String path = DBProfileHandler.getLogoPath(Info.logoName);
			bmp = CSSUtilities.DecodeImage(path);
		}
		setScaleType(ScaleType.FIT_XY);	
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}
	
	public void setData(int pID,int rID,int rSc) {
		try{
			// If the lookup throws, bmp keeps its earlier value and the error is only logged.
			bmp = DBProfileHandler.getImage(pID, rID, rSc,Info.ControlID);
		} catch(Exception e){
			logHandler.getInstance().appendLogEntry("<RIM.SD>"+e.toString());
		}
	}

	/**
	 * It will return the bitmap data present in the imageView
	 * @return
	 */
	public BitmapInfo getImageBitmap(){
		// Logos skip encoding and return the field set by createLogoBitmap, which is null if that
		// method was never called.
		if(Info.ContentType == logo)
			return bitInfo;
		
		// This local hides the field, so each non-logo call builds a fresh object; on an exception
		// it is still returned, with whatever fields were set before the failure.
		BitmapInfo bitInfo = new BitmapInfo();
		try{
			Bitmap resized_bmp = Bitmap.createScaledBitmap(bmp, Info.Width, Info.Height, true);
			ByteArrayOutputStream byteArrayBitmapStream	= new ByteArrayOutputStream();

			// PNG is lossless, so the quality value 50 has no effect on the output.
			resized_bmp.compress(Bitmap.CompressFormat.PNG,50, byteArrayBitmapStream);
			byteArrayBitmapStream.flush();

			bitInfo.containerData = byteArrayBitmapStream.toByteArray();
			byteArrayBitmapStream.close();

			bitInfo.width = resized_bmp.getWidth();
			bitInfo.height = resized_bmp.getHeight();

			setDrawingCacheEnabled(false);
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<RIM.GIB>"+e.toString());
		}
		return bitInfo;
	}
	
	public void createLogoBitmap(){
		try{
			// Stored in the field so later getImageBitmap calls for a logo return this same
			// encoded result.
			bitInfo = new BitmapInfo();
			Bitmap resized_bmp = Bitmap.createScaledBitmap(bmp, Info.Width, Info.Height, true);
			ByteArrayOutputStream byteArrayBitmapStream	= new ByteArrayOutputStream();

			resized_bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream);
			byteArrayBitmapStream.flush();

			bitInfo.containerData = byteArrayBitmapStream.toByteArray();
			byteArrayBitmapStream.close();

			bitInfo.width = resized_bmp.getWidth();
			bitInfo.height = resized_bmp.getHeight();

			setDrawingCacheEnabled(false);
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<RIM.CLB>"+e.toString());
		}
	}
	
	public void cleanUp(){
		Info=null;
	}
}
