/*
 * Holds an image as JPEG bytes so it can be serialized, compressed at SyncSettings' image quality.
 * A null bitmap leaves bytedata null, and getBitmap then returns null, as it also does when
 * decoding fails.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class CellImage implements Serializable {

	private static final long serialVersionUID = 1L;

	public byte[] bytedata;
	
	public CellImage(Bitmap bmp){
		
		if(bmp !=null){
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, SyncSettings.getInstance().getImageQuality(), output);
			
			this.bytedata =  output.toByteArray();
		}
	}
	
	public Bitmap getBitmap(){
		Bitmap image=null;
		if(bytedata!=null){
			try {
				image = BitmapFactory.decodeByteArray(bytedata, 0, bytedata.length);
			} catch (Exception e) {
			}
		}
				
		return image;
	}
}
