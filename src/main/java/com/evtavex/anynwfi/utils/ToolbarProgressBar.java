/*
 * Puts an indeterminate progress spinner on the right side of a given Toolbar and passes title and
 * navigation calls through to that toolbar. The constructor inflates the spinner, tints it and
 * adds it to the toolbar. After that, show, hide and applyTint all work on that same view.
 */
package com.evtavex.anynwfi.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;

public class ToolbarProgressBar {
    private Toolbar mToolbar;
    private ContentLoadingProgressBar progressBar;

    /**
     * Inflates the spinner with no parent, so the Toolbar.LayoutParams below (right gravity, 24 dp
     * right margin) decide where it sits once it is added.
     */
    public ToolbarProgressBar(Toolbar toolbar, int progressBarColor) {
        mToolbar = toolbar;
        progressBar = (ContentLoadingProgressBar)
                ((LayoutInflater) toolbar.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.progress_bar, null, false);
        applyTint(progressBarColor);

        // add view in right gravity
        Toolbar.LayoutParams lParam = new Toolbar.LayoutParams(Gravity.RIGHT);
        lParam.rightMargin = CSSUtilities.dpToPx(24);
        toolbar.addView(progressBar, lParam);
    }

    public void setTitle(String title) {
        mToolbar.setTitle(title);
    }

    public void setNavigationIcon(final int resIconId) {
        mToolbar.setNavigationIcon(resIconId);
    }

    public void setNavigationOnClickListener(final View.OnClickListener listener) {
        mToolbar.setNavigationOnClickListener(listener);
    }

    /**
     * SRC_IN keeps the spinner's shape and replaces its color with the given one.
     */
    public void applyTint(int color) {
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * GONE also gives up the spinner's space in the toolbar layout, which INVISIBLE would keep.
     */
    public void hide() {
        progressBar.setVisibility(View.GONE);
    }

    public void show() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
