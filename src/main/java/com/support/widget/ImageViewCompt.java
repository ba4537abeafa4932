/*
 * Image view that can tint its drawable from XML attributes and round the corners of a bitmap
 * drawable. Tinting happens once, in the attribute constructor. Rounding goes through BitmapUtils
 * and replaces the bitmap on show.
 */
package com.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.evtavex.anynwfi.ui.BitmapUtils;

public class ImageViewCompt extends ImageView{

	private int mColor;
	private int mFilterMode;
	/**
	 * Corner radius read by setup and getBitmapRoundedCorner; both constructors start it at 0.
	 */
	private int mBitmapConer;
	
	public ImageViewCompt(Context context) {
		// This constructor reads no attributes, so no tint is applied.
		super(context);
		init();
	}
	
	public ImageViewCompt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewCompt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageViewCompt, defStyleAttr, 0);
		
		// A tint color of 0 means no tint; the filter mode is read only when a color is set, and
		// defaults to 1.
		mColor = ta.getColor(R.styleable.ImageViewCompt_compat_tintColor, 0);
		if(mColor != 0){
			mFilterMode = ta.getInt(R.styleable.ImageViewCompt_compat_flitterMode, 1);
			applyColorFilter();
		}
		mBitmapConer = 0;
        ta.recycle();
        setup();
    }
	
	private void init(){
		mColor = 0;
		mBitmapConer = 0;
	}
	
	private void setup(){
		if(mBitmapConer >0){
			setBitmapRoundedCorner(mBitmapConer);
		}
	}
	
	private void applyColorFilter(){
		setColorFilter(mColor, getFilterMode(mFilterMode));
	}
	
	/**
	 * Mode codes: 0 clears the pixels, 1 is SRC_ATOP, and any other value is MULTIPLY.
	 */
	private PorterDuff.Mode getFilterMode(int filterMode){
		switch (filterMode) {
		case 0:
			return PorterDuff.Mode.CLEAR;
		case 1:
			return PorterDuff.Mode.SRC_ATOP;

		default:
			return PorterDuff.Mode.MULTIPLY;
		}
	}
	
	public void setBitmapRoundedCorner(int bitmapRoundedCorner){
		// Only a BitmapDrawable is rounded; a null or any other drawable leaves the image unchanged.
		BitmapDrawable bmp = this.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable)this.getDrawable() : null;
		if(null != bmp){
			// The rounded copy replaces the drawable, so a second call rounds the already rounded
			// bitmap; the radius is not stored in mBitmapConer.
			setImageBitmap(BitmapUtils.getRoundedCornerBitmap(bmp.getBitmap(), bitmapRoundedCorner));
		}
	}

	public int getBitmapRoundedCorner(){
		return mBitmapConer;
	}

}
