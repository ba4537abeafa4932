/*
 * A view pager whose swiping can be switched off. It starts with swiping disabled, and while
 * disabled both touch handlers return false, so touches are neither handled nor intercepted.
 * setPagingSwipeable turns swiping on or off.
 */
package com.support.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerCompt extends ViewPager {

	private boolean mSwipeable;

	public ViewPagerCompt(Context context) {
		super(context);
		mSwipeable = false;
	}

	public ViewPagerCompt(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSwipeable = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return (mSwipeable) ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return (mSwipeable) ? super.onInterceptTouchEvent(event) : false;
	}

	public void setPagingSwipeable(boolean swipeable) {
		mSwipeable = swipeable;
	}
}
