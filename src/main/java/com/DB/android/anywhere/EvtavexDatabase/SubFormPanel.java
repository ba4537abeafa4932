/*
 * RelativeLayout with a fixed background color that can be laid out at the origin with a given
 * size; it never intercepts touches, so child views receive them.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class SubFormPanel extends RelativeLayout {
	SubFormPanel(Context cont, int color){
		super(cont);
		setBackgroundColor(color);
	}
	
	public void setCordinates(int w,int h){
		layout(0,0,w,h);
		setLayoutParams(new RelativeLayout.LayoutParams(w,h));
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
