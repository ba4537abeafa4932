/*
 * Base activity that owns a toolbar and shared window styling. The toolbar is either found by id
 * in the content view or, for the LinearLayout overloads, inflated and inserted at the top. Once
 * found it is cached in mToolbar, and the title, subtitle, navigation and toolbar color helpers do
 * nothing without it. The setContentView overloads must run before those helpers so the lookup can
 * succeed, and they install the toolbar as the support action bar. A static flag records whether
 * the last pause or resume in any subclass was a pause.
 */
package com.support.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.utils.ThemeCompat;
import com.evtavex.anynwfi.utils.ToolbarProgressBar;
import com.evtavex.anynwfi.utils.VersionCompt;
import com.evtavex.vision.R;

public class ActivityCompt extends AppCompatActivity {

    public static final boolean TOOLBAR = true;
    public static final boolean USE_DEFAULT_BACK = true;

    /**
     * Static, so it is shared by every instance: true after any of them pauses, false after any
     * resumes.
     */
    public static boolean hasActivityInBack = false;

    public static final int DEFAULT = 0;
    public Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window and later-inflated views use it.
        ThemeCompat.applyTheme(this);
        super.onCreate(savedInstanceState);
    }

    protected void onCreate(Bundle savedInstanceState, int theme) {
        setTheme(theme);
        super.onCreate(savedInstanceState);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Looks the toolbar up once and caches it. Before setContentView, or in a layout without
     * R.id.toolbar, it stays null and the lookup is repeated on the next call.
     */
    private boolean hasToolbar() {
        if (mToolbar == null) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
        }

        return mToolbar != null;
    }

    public void setTitle(String title) {
        // Kept as the activity title too, which onPostCreate and applyActionBar hand to the toolbar.
        super.setTitle(title);
        if (hasToolbar()) {
            mToolbar.setTitle(title);
        }
    }

    /**
     * Unlike setTitle(String), this leaves the activity title untouched, and applyActionBar
     * re-applies that activity title.
     */
    public void setTitle(String title, int statusColor) {
        if (hasToolbar()) {
            mToolbar.setTitleTextColor(CSSUtilities.getColorOfRecStatus(statusColor));
            mToolbar.setTitle(title);
        }
    }

    public void setSubtitle(String title) {
        if (hasToolbar()) {
            mToolbar.setSubtitle(title);
        }
    }

    public void setSubtitle(String title, int statusColor) {
        if (hasToolbar()) {
            mToolbar.setSubtitleTextColor(CSSUtilities.getColorOfRecStatus(statusColor));
            mToolbar.setSubtitle(title);
        }
    }

    /**
     * Builds a new progress wrapper on each call; returns null without a toolbar.
     */
    public ToolbarProgressBar getProgressToolbar() {
        if (hasToolbar()) {
            return new ToolbarProgressBar(mToolbar, Color.WHITE);
        }
        return null;
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        if (hasToolbar()) {
            mToolbar.setNavigationOnClickListener(listener);
        }
    }

    public void applyActionBar() {
        if (hasToolbar()) {
            super.setSupportActionBar(mToolbar);
            mToolbar.setNavigationIcon(com.DB.android.anywhere.EvtavexDatabase.R.drawable.ic_navigation_back);
            // getTitle returns a CharSequence, so this calls the framework setTitle overload, not
            // setTitle(String) above, to put the current title on the newly installed action bar.
            setTitle(getTitle());
        }
    }

    /**
     * The action bar is wired only after super.setContentView, because hasToolbar searches the new
     * layout. A toolbar cached from an earlier layout is kept rather than searched again.
     */
    public void setContentView(int layoutResID, boolean useToolbar) {
        super.setContentView(layoutResID);
        applyActionBar();
    }

    public void setContentView(int layoutResID, boolean useToolbar, boolean useDefaultBackKey) {
        super.setContentView(layoutResID);
        applyActionBar();

        // Navigation clicks then behave like the back key.
        if (useDefaultBackKey) {
            defaultBackKeyPressed();
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyActionBar();
    }

    @SuppressLint("InflateParams")
    public void setContentView(LinearLayout view, boolean useToolbar) {
        setContentView(view, useToolbar, false);
    }

    @SuppressLint("InflateParams")
    public void setContentView(LinearLayout view, boolean useToolbar, boolean useDefaultBackKey) {
    	super.setContentView(view);
    	// Inflated with no parent and added to the given LinearLayout at index 0. Assigning
    	// mToolbar first means hasToolbar skips the id lookup.
    	mToolbar = (Toolbar) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.DB.android.anywhere.EvtavexDatabase.R.layout.toolbar, null, false);
        applyActionBar();
        view.addView(mToolbar, 0);
        if (useDefaultBackKey) {
            defaultBackKeyPressed();
        }
    }

    /**
     * Replaces any navigation listener set earlier.
     */
    public void defaultBackKeyPressed() {
        if (hasToolbar()) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-bottom transition plays on every finish except finish(boolean), which closes
        // with the default transition.
        overridePendingTransition(com.DB.android.anywhere.EvtavexDatabase.R.anim.slide_bottom_in, com.DB.android.anywhere.EvtavexDatabase.R.anim.slide_bottom_out);
    }

    public void finish(boolean overriden) {
    	super.finish();
    }

    /**
     * apply @param color to status bar if device version is above and equal to version code 21
     */
    @SuppressLint("NewApi")
    public void applyStatusBarColor(int color) {
        if (VersionCompt.hasLollipop()) {
            // The window must draw system bar backgrounds for the status bar color to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * apply @param color to navigation bar if device version is above and equal
     * to version code 21
     */
    @SuppressLint("NewApi")
    public void applyNavigationBarColor(int color) {
        if (VersionCompt.hasLollipop()) {
            getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * apply @param color to toolbar
     */
    public void applyToolbarColor(int color) {
        // A color of 0 falls back to the configured primary color; if that is 0 too, the toolbar
        // is left as is.
        if (color == 0) {
            color = SyncSettings.getInstance().getColorPrimary();
        }

        if (color == 0) {
            return;
        }

        if (hasToolbar()) {
            mToolbar.setBackgroundColor(color);
        }
    }

    /**
     * apply @param color to Tab bar
     */
    public void applyTabBarColor(int color) {
        // The tabs view is looked up on each call; when the layout has none, only the color is
        // resolved.
        TabLayout tab = (TabLayout) findViewById(com.DB.android.anywhere.EvtavexDatabase.R.id.tabs);

        if (color == 0) {
            color = SyncSettings.getInstance().getColorPrimary();
        }

        if (color == 0) {
            return;
        }

        if (tab != null) {
            tab.setBackgroundColor(color);
        }
    }

    /**
     * apply shadow for custom form header
     */
    public void applyShadow() {
        // The shadow view is shown only on versions below Lollipop; on newer ones it stays as the
        // layout defines it.
        if (VersionCompt.hasBelowLollipop()) {
            View v = findViewById(com.DB.android.anywhere.EvtavexDatabase.R.id.shadow_below_tab);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hasActivityInBack = true;
    }

    public boolean isAppBackground(){
        return hasActivityInBack;
    }

    @Override
    protected void onResume() {
        super.onResume();
        hasActivityInBack = false;
    }

    @SuppressLint("NewApi")
    @Override
    public void recreate() {
        // Below Honeycomb the activity restarts by finishing and relaunching its own intent with
        // animations suppressed. super.finish avoids the slide transition that finish() adds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.recreate();
        } else {
            final Intent intent = getIntent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            super.finish();
            overridePendingTransition(0, 0);
            super.startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }
}
