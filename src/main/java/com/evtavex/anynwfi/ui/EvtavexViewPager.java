/*
 * A ViewPager that ignores swipe gestures until setPagingSwipeable(true) is called. While
 * mSwipeable is false, both touch methods return false, so the pager neither handles nor
 * intercepts touches and its pages receive them.
 */
package com.evtavex.anynwfi.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EvtavexViewPager extends ViewPager {

    private boolean mSwipeable = false;

    public EvtavexViewPager(Context context) {
        super(context);
    }

    public EvtavexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mSwipeable ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mSwipeable ? super.onInterceptTouchEvent(event) : false;
    }

    public void setPagingSwipeable(boolean swipeable) {
        mSwipeable = swipeable;
    }
}
