/*
 * A RelativeLayout that never intercepts touch events, so touches are passed on to its child
 * views.
 */
package com.evtavex.anynwfi.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class BaseLayout extends RelativeLayout {

    public BaseLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
