/*
 * Hosts a form screen made of a toolbar, whose back arrow opens the home screen, and a tab strip
 * tied to a view pager. onCreate sets the layout first and then wires the toolbar, tabs and pager,
 * because those views are looked up in that layout. Form settings are read from a serialized
 * FormConfigInfo extra in the launching intent. A scaling step compares the device screen size,
 * turned to match the stored orientation, with the form's width and height to get fractional scale
 * factors.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.ExtraFormInfo;
import com.DB.android.anywhere.EvtavexLibrary.FormConfigInfo;
import com.evtavex.anynwfi.ui.BaseLayout;
import com.evtavex.anynwfi.utils.ScreenInfo;
import com.evtavex.anynwfi.utils.ScreenSizeHandler;

public class NewFormScreen extends AppCompatActivity implements SyncDialogCallBack {
    BaseLayout[] baseLayout;
    private String FormTitle, FormMode;
    private int FormID, CurrentRecordIndex;
    /**
     * perWidth and perHeight hold how much larger the screen is than the form: 0 means equal, 1
     * means twice as large, and a negative value means the screen is smaller.
     */
    private float formwidth, formheight, perWidth, perHeight;
    private int ScreenWidth, ScreenHeight;
    private FormConfigInfo frmConfigInfo;
    /**
     * 0 selects the portrait branch in adjustScreenSize, which keeps width at most height; any
     * other value selects the landscape branch.
     */
    private int orientation;
    /** Fragment's component handler */
    private FormScreen.FormScreenAdapter fsAdapter;
    private Toolbar fsToolbar;
    private TabLayout fsTab;
    private ViewPager fsViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formscreen);
        initUI();
    }

    private void initUI() {
        fsToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(fsToolbar);
        fsToolbar.setNavigationIcon(R.drawable.ic_navigation_back);
        fsToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitForm();
            }
        });
        fsTab = (TabLayout) findViewById(R.id.tabs);
        fsViewPager = (ViewPager) findViewById(R.id.fs_pager);
        // The adapter is set before setupWithViewPager so the tab strip can build its tabs from
        // the pager's pages.
        fsViewPager.setAdapter(fsAdapter);
        fsTab.setupWithViewPager(fsViewPager);
    }

    @Override
    public void onSyncFinish() {

    }

    private void onPreFormScreen() {
        // getExtras() returns null when the intent carries no extras, so a launch without a
        // FormConfigInfo entry fails here.
        frmConfigInfo = (FormConfigInfo) getIntent().getExtras().getSerializable("FormConfigInfo");
        FormTitle = frmConfigInfo.FormTitle;
        FormMode = frmConfigInfo.JumpedMode;
        CurrentRecordIndex = frmConfigInfo.CurrentRecordIndex;
    }


    /**
     * Adjust screen size to the current orientation and compute the scale
     * relative to the form size
     */
    private void adjustScreenSize() {
        ExtraFormInfo eFormInfo = CSSUtilities.getExtraFormInfo(FormID);
        ScreenInfo screenInfo = new ScreenSizeHandler(this).getScreenSize(eFormInfo);
        ScreenWidth = screenInfo.ScreenSize.x;
        ScreenHeight = screenInfo.ScreenSize.y;

        // Example: a reported size of 1280x800 with orientation 0 becomes width 800 and height
        // 1280, while with orientation 1 it stays 1280x800.
        if (orientation == 0) {
            if (screenInfo.ScreenSize.x > screenInfo.ScreenSize.y) {
                ScreenWidth = screenInfo.ScreenSize.y;
                ScreenHeight = screenInfo.ScreenSize.x;
            }
        } else {
            if (screenInfo.ScreenSize.x < screenInfo.ScreenSize.y) {
                ScreenWidth = screenInfo.ScreenSize.y;
                ScreenHeight = screenInfo.ScreenSize.x;
            }
        }

        // With a 400-wide form on an 800-wide screen this gives (800-400)/400 = 1.0, that is 100%
        // wider.
        perWidth = (ScreenWidth - formwidth) / formwidth;
        perHeight = (ScreenHeight - formheight) / formheight;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_homescreen, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Exit the form and open {@link HomeScreen}
     */
    private void exitForm() {
        Intent fIntent = new Intent(this, HomeScreen.class);
        // HomeScreen is started without finishing this activity, so this screen stays on the back
        // stack.
        startActivity(fIntent);
    }
}
