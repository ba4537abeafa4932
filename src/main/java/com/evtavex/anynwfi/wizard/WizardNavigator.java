package com.evtavex.anynwfi.wizard;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageButton;
import android.text.SpannableString;
import android.view.View;

import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.ui.UserInterfaceUtils;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.PermissionHandler;
import com.evtavex.anynwfi.utils.VersionCompt;
import com.support.widget.ActivityCompt;
import com.support.widget.ViewPagerCompt;

import java.util.ArrayList;

public class WizardNavigator
{
    /**
     * These indexes are shared by the pager pages, mCircleViews and the colors array.
     */
    public static final int USAGE_PERMISSION = 0;
    public static final int DOZE_PERMISSION = 1;
    public static final int USER_PERMISSION = 2;

    /**
     * Last selected page. onPageSelected compares the new page with it to decide the direction
     * before updating it.
     */
    public int mPosition = USAGE_PERMISSION;

    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * One background colour per page. While scrolling, neighbouring entries are blended: an offset
     * of 0.5 between pages 0 and 1 gives the midpoint of colors[0] and colors[1].
     */
    private int[] colors = {0xffb1deda, 0xffeedeb1, 0xffb1eaf1};


    private Context mContext;
    private UserPermsStateAdapter mAdapter;
    private ViewPagerCompt mPager;
    private AppCompatImageButton mNextButton;

    private View[] mCircleViews;

    public WizardNavigator(Context context, View view)
    {
        mContext = context;
        mAdapter = new UserPermsStateAdapter(context, ((ActivityCompt) context).getSupportFragmentManager());

        mPager = (ViewPagerCompt) view.findViewById(R.id.pager_wizard);
        mPager.setPagingSwipeable(true);
        mPager.setAdapter(mAdapter);

        mCircleViews = new View[3];
        mCircleViews[USAGE_PERMISSION] = view.findViewById(R.id.wb_circle_1);
        mCircleViews[DOZE_PERMISSION] = view.findViewById(R.id.wb_circle_2);
        mCircleViews[USER_PERMISSION] = view.findViewById(R.id.wb_circle_3);

        AppCompatImageButton mPrevButton = (AppCompatImageButton) view.findViewById(R.id.btn_wizard_prev);
        mNextButton = (AppCompatImageButton) view.findViewById(R.id.btn_wizard_next);

        mPrevButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int position = mPager.getCurrentItem();

                // Back on the first page closes the activity.
                if (position <= USAGE_PERMISSION)
                    ((ActivityCompt) context).finish();
                else
                    mPager.setCurrentItem(position - 1, true);
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int position = mPager.getCurrentItem();

                // With a single page (below Marshmallow), Next finishes the wizard at once.
                if (mAdapter.getCount() <= 1)
                    openHomeScreen();
                else if (position >= mAdapter.getCount() - 1)
                    openRequestPermissionDialogs();
                else
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);

            }
        });
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Blends only while both a next page and a next colour exist. Otherwise the last
                // colour is used.
                if (position < (mAdapter.getCount() - 1) && position < (colors.length - 1))
                {
                    view.setBackgroundColor((Integer) argbEvaluator.evaluate(positionOffset, colors[position], colors[position + 1]));
                    ((ActivityCompt) context).applyStatusBarColor((Integer) argbEvaluator.evaluate(positionOffset, colors[position], colors[position + 1]));
                }
                else
                {
                    view.setBackgroundColor(colors[colors.length - 1]);
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                // Any selection that is not forward, including the same page, goes to
                // onMovePrevious.
                if (position > mPosition)
                    onMoveNext();
                else
                    onMovePrevious();

                // Updated after the direction handlers, so they still see the page being left.
                mPosition = position;
                handleCircleColor();
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        handleCircleColor();
        if (VersionCompt.hasLollipop())
            ((ActivityCompt) context).applyStatusBarColor(colors[0]);
    }


    private void handleCircleColor()
    {
        for (View view : mCircleViews)
        {
            // Every circle is greyed first, then only the current one is set to black.
            Drawable drawable = view.getBackground();
            if (JavaCompt.hasNotNull(drawable))
                drawable.setColorFilter(0xffc5c5c5, PorterDuff.Mode.SRC_IN);
        }

        Drawable drawable = mCircleViews[mPosition].getBackground();
        if (JavaCompt.hasNotNull(drawable))
            drawable.setColorFilter(0xff000000, PorterDuff.Mode.SRC_IN);

        // Shows an arrow before the last page on Marshmallow and above, and the done icon
        // otherwise.
        if (mPosition < USER_PERMISSION && VersionCompt.isMarshmallow())
            mNextButton.setImageResource(R.drawable.ic_keyboard_arrow_right_white);
        else
            mNextButton.setImageResource(R.drawable.ic_done_all_white);
    }

    private void onMovePrevious()
    {
        switch (mPosition)
        {
            // Reached only when page 0 was the previous page and the selection did not move
            // forward. This closes the activity.
            case USAGE_PERMISSION:
                ((ActivityCompt)mContext).finish();
                break;


        }
    }

    private void onMoveNext()
    {
        switch (mPosition)
        {
            case USAGE_PERMISSION:
                if (mAdapter.getCount() <= 1)
                    openHomeScreen();
                else
                {
                    // Saves the usage page answer. This needs the fragment to be instantiated,
                    // otherwise get returns null.
                    UsagePermsFragment fragment = (UsagePermsFragment) mAdapter.get(mPosition);
                    SyncSettings.getInstance().setUsagePermission(fragment.isAcceptedPermission());
                    mPager.setCurrentItem(1);
                }
                break;
            case DOZE_PERMISSION:
                mPager.setCurrentItem(2);
                break;

            case USER_PERMISSION:
                openRequestPermissionDialogs();
                break;
        }
    }


    private void openRequestPermissionDialogs()
    {
        // The cast assumes mPosition is USER_PERMISSION. Next calls this only on the last page.
        UserPermsFragment fragment = (UserPermsFragment) mAdapter.get(mPosition);
        ArrayList<UserPermissionData> mDataList = fragment.getDataList();

        ArrayList<Integer> mUserPermList = new ArrayList<>();
        // Only checked rows are requested, using their ids.
        for (UserPermissionData data : mDataList)
        {
            if (data.isChecked())
                mUserPermList.add(data.getPermId());
        }

        boolean isReqRemaining = PermissionHandler.reqPermission((ActivityCompt) mContext, mUserPermList);

        // When reqPermission reports requests still pending, the answer arrives in
        // onRequestPermissionsResult, which then opens the home screen.
        if (!isReqRemaining)
            openHomeScreen();
    }

    private void showErrorMessage()
    {
        // Try Again repeats the request for all checked rows.
        SpannableString message = UserInterfaceUtils.getTfText(10, 1.0f, "Oops! you may need to tap on allow in box");
        Snackbar.make(mPager, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("Try Again", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openRequestPermissionDialogs();
                    }
                })
                .show();
    }

    private void openHomeScreen()
    {
        // The API level is stored before the activity is recreated.
        SyncSettings.getInstance().setApiLevel(Build.VERSION.SDK_INT);
        ((ActivityCompt) mContext).recreate();
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults)
    {
        switch (requestCode)
        {
            case 7:
                // One denied result shows the snackbar and keeps the wizard open. A null array or
                // no denials falls through to the home screen.
                if (JavaCompt.hasNotNull(grantResults))
                {
                    for (int result : grantResults)
                    {
                        if (result == PackageManager.PERMISSION_DENIED)
                        {
                            showErrorMessage();
                            return;
                        }
                    }
                }
                break;
        }

        // Also reached for every request code other than 7.
        openHomeScreen();
    }
}
