/*
 * Lets the user draw a signature with a finger on a white off-screen bitmap and returns it to the
 * caller as JPEG bytes. onCreate sizes the drawing view from the screen, builds the shared stroke
 * paint and locks rotation. MyView turns touches into smoothed paths and commits each one to its
 * bitmap when the finger lifts. The options menu changes that shared paint (color, emboss, blur,
 * erase) or clears the bitmap, and Done packs the result. The isDeletedSignature flag, set by
 * MyView and read by Done, decides whether an image is sent. While resumed, a receiver reacts to
 * sync broadcasts and may send the user back to HomeScreen.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.evtavex.anynwfi.utils.ConversionUtils;
import com.evtavex.anynwfi.utils.ScreenUtils;
import com.evtavex.anynwfi.utils.VersionCompt;
import com.support.widget.ActivityCompt;

import java.io.ByteArrayOutputStream;

public class SignatureActivity extends ActivityCompt {


    /**
     * Item IDs passed to menu.add and matched in onOptionsItemSelected; each must stay distinct.
     */
    private static final int CLEAR_MENU_ID = 6;
    private static final int ERASE_MENU_ID = 5;
    private static final int BLUR_MENU_ID = 4;
    private static final int EMBOSS_MENU_ID = 3;
    private static final int COLOR_MENU_ID = 2;
    private static final int DONE_MENU_ID = 1;

    /**
     * Stroke paint shared by the activity and MyView: onDraw and touch_up draw with it, so menu
     * changes affect the stroke in progress and every later stroke, while strokes already in the
     * bitmap keep their look.
     */
    private Paint mPaint;
    private MaskFilter mEmboss;
    private MaskFilter mBlur;
    private MyView paintView;

    /**
     * Upper bounds in dp for the drawing area, applied only when the screen exceeds both; see
     * onCreate.
     */
    private static final int MAX_HEIGHT = 300;
    private static final int MAX_WIDTH = 550;

    /**
     * True while the bitmap holds no signature: it starts true, MyView sets it false when a finger
     * lifts, and clear() sets it back to true; Done sends image bytes only when it is false.
     */
    private boolean isDeletedSignature = true;

    private IntentFilter mIntentFilter = new IntentFilter("com.DB.android.anywhere.EvtavexDatabase.SYNC_START");
    /**
     * Handles the sync-start broadcast while the activity is resumed; the Action extra selects the
     * case, and a missing extra reads -999, which matches none.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        try
        {
            short action = intent.getShortExtra("Action", (short)-999);
            switch(action) {

                case 255:
                    showMessage("Application is trying to sync data on SD Card. Please make sure that SD Card is mounted.");
                    break;

                case 2:
                    // Only the profile currently open in FormScreen matters; a missing ProfileID
                    // extra reads -999.
                    int deletedProfileID = intent.getIntExtra("ProfileID", -999);
                    if(FormScreen.ProfileID==deletedProfileID)
                        showExitMessage("Profile deleted on request from desktop.");
                    break;

                case 10:
                    showExitMessage("All profiles deleted on request from desktop.");
                    break;

                case 12:
                    int profileIDBlocked = intent.getIntExtra("ProfileID", -999);
                    if(FormScreen.ProfileID==profileIDBlocked)
                    {
                        // Mode 1 shows the password-set message and 2 the password-changed one;
                        // any other mode, including the -127 default, shows nothing.
                        byte profileBlockAction = intent.getByteExtra("Mode", (byte)-127);
                        if(profileBlockAction==1)
                            showExitMessage("Profile is secured with password. Please reopen it to continue");
                        else if(profileBlockAction==2)
                            showExitMessage("Profile password is changed. Please reopen it to continue");
                    }
                    break;

                case 25:

                    short status = 0;
                    status = intent.getByteExtra("Mode", (byte)-127);
                    if(status==1)
                    {
                        showExitMessage("Form view is disabled on request from desktop.");
                    }
                    break;

                case 11:
                    byte appStatus = intent.getByteExtra("Mode", (byte)-127);
                    if(appStatus==1)
                    {
                        // The flag is set before the dialog appears, so it holds whether the user
                        // confirms or cancels.
                        SyncSettings.getInstance().setIsAppStartFlag(true);
                        showExitMessage("Application is secured with password. Please reopen it to continue");
                    }
                    else if(appStatus==2)
                    {
                        SyncSettings.getInstance().setIsAppStartFlag(true);
                        showExitMessage("Application password is changed. Please reopen it to continue");
                    }
                    break;
            }
        }
           catch(Exception ex)
        {
            ex.printStackTrace();
        }
        }
    };

    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause, so the pair stays balanced and broadcasts
        // are handled only while the activity is in the foreground.
        registerReceiver(mIntentReceiver, mIntentFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mIntentReceiver);
        super.onPause();
    }

// Custom User message
    public void showMessage(String msg)
    {
        new AlertDialog.Builder(this)
                .setTitle(EvtavexDatabase.app_name)
                .setIcon(R.drawable.wdbvpo)
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Both the OK button and cancelling the dialog open HomeScreen and finish this activity, so
     * the signature screen cannot be used after the event that raised the message.
     */
    public void showExitMessage(String str)
    {
        new AlertDialog.Builder(this)
                .setMessage(str).setTitle(EvtavexDatabase.app_name)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentHome = new Intent(SignatureActivity.this, HomeScreen.class);
                        startActivity(intentHome);
                        finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent intentHome = new Intent(SignatureActivity.this, HomeScreen.class);
                startActivity(intentHome);
                finish();
            }
        }).show();
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try
        {
            boolean isResizeableImage = false;
            int w = ScreenUtils.getScreenSize(this).x;
            int h = ScreenUtils.getScreenSize(this).y - ConversionUtils.dpToPx(48);
            // The cap applies only when both dimensions exceed it. Example with every dpToPx
            // doubling: a 1280x800 screen less 96 px gives 1280x704, both larger than 1100x600, so
            // the view becomes 1100x600 with a 3 px line below; a 720x1280 screen fails the width
            // test and keeps 720x1184.
            if(h > CSSUtilities.dpToPx(MAX_HEIGHT) && w > CSSUtilities.dpToPx(MAX_WIDTH))
            {
                isResizeableImage = true;
                h = CSSUtilities.dpToPx(MAX_HEIGHT);
                if(w > CSSUtilities.dpToPx(MAX_WIDTH))
                    w = CSSUtilities.dpToPx(MAX_WIDTH);
            }

            // The bitmap is created at exactly w by h and the layout params match, so view touch
            // coordinates land on the same bitmap pixels.
            paintView = new MyView(this, w,h);
            paintView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
            LinearLayout signetureLayout = new LinearLayout(this);
            signetureLayout.setBackgroundColor(0xffeeeeee);
            signetureLayout.setGravity(Gravity.CENTER);
            signetureLayout.setOrientation(LinearLayout.VERTICAL);
            signetureLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            signetureLayout.addView(paintView);

            if(isResizeableImage)
            {
                View vLine = new View(this);
                vLine.setLayoutParams(new ViewGroup.LayoutParams(w, 3));
                vLine.setBackgroundColor(0xff71BFDB);
                signetureLayout.addView(vLine);
            }

            setContentView(signetureLayout, true);
            if(VersionCompt.isGreaterOrEqual(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
            {
                signetureLayout.setFitsSystemWindows(true);
                mToolbar.setFitsSystemWindows(true);
            }
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(0xFF000000);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(CSSUtilities.dpToPx(2));
            // Both filters are built once and kept, because the Emboss and Blur items toggle by
            // comparing the paint's current filter with these exact instances.
            mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
            mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
            lockScreenRotation();
        }
        catch(Exception ex)
        {
        }
    }

    // Locks the orientation to the current display rotation
    private void lockScreenRotation()
    {
        try
        {
            int currentOrientation = getRequestedOrientation();
            int rotaion = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int rotationLock = rotaion;
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Maps display rotation plus current orientation to the fixed orientation that matches
            // the screen: a phone at ROTATION_270 showing landscape falls to default and gets
            // REVERSE_LANDSCAPE, while a device at ROTATION_0 already in landscape gets LANDSCAPE.
            switch (rotationLock) {
                case Surface.ROTATION_0:
                    currentOrientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;

                case Surface.ROTATION_90:
                    currentOrientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;

                case Surface.ROTATION_180:
                    currentOrientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;

                default:
                    currentOrientation = landscape ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }

            setRequestedOrientation(currentOrientation);
        }
        catch(Exception ex)
        {

        }
    }
    /**
     * Drawing surface: mBitmap and mCanvas hold the committed strokes, mPath holds the stroke
     * under the finger, and onDraw layers the path over the bitmap.
     */
    @SuppressLint("ClickableViewAccessibility")
    public class MyView extends View {

        /**
         * Minimum movement in pixels along either axis before a move event extends the path;
         * smaller jitter is dropped.
         */
        private static final float TOUCH_TOLERANCE = 4;
        /**
         * Public so Done can read it; clear() replaces it with a new instance, so references to it
         * must not be cached.
         */
        public Bitmap  mBitmap;
        private Canvas   mCanvas;
        private Path     mPath;
        private Paint    mBitmapPaint;

        /**
         * Creates a fresh white bitmap of the same size, repoints mCanvas at it and resets the
         * signature flag, so Done then returns no image.
         */
        public void clear()
        {
            isDeletedSignature = true;


            mBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(0xffffffff);
            invalidate();
        }

       @SuppressLint("NewApi")
	public MyView(Context c, int w, int h) {
            super(c);

            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(0xffffffff);

            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);



        }

        /**
         * Fills white first because pixels erased with the CLEAR mode are transparent in the
         * bitmap; the path is drawn last so the stroke in progress appears above committed
         * strokes.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFffffff);

            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mPaint);
        }

        private float mX, mY;

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }
        /**
         * Moves shorter than TOUCH_TOLERANCE on both axes are ignored; otherwise a quadratic curve
         * uses the last point as control and the midpoint as end: from (10,10) to (20,12) it adds
         * quadTo(10,10,15,11), and (20,12) becomes the last point.
         */
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;
            }
        }
        private void touch_up() {
            // Extends the path to the last accepted point, which the midpoint curves stopped short
            // of.
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);

            // kill this so we don't double draw
            mPath.reset();
        }

        /**
         * Returning true for every event keeps the whole gesture coming to this view; actions
         * other than down, move and up, such as secondary-pointer events read through getAction,
         * match no case and are ignored.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    // Any completed gesture, even a single tap, marks a signature as present.
                    isDeletedSignature = false;
                    break;
            }

            return true;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Done becomes an action icon on Honeycomb or later; the other items are added with
        // keyboard shortcuts and no action flag.
        if(CSSUtilities.isHoneycombOrAboveDevice())
            menu.add(0, DONE_MENU_ID, 0, "Done").setIcon(R.drawable.ic_save_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        else
            menu.add(0, DONE_MENU_ID, 0, "Done").setShortcut('5', 'z');
        menu.add(0, COLOR_MENU_ID, 0, "Color").setShortcut('3', 'c');
        menu.add(0, EMBOSS_MENU_ID, 0, "Emboss").setShortcut('4', 's');
        menu.add(0, BLUR_MENU_ID, 0, "Blur").setShortcut('5', 'z');
        menu.add(0, ERASE_MENU_ID, 0, "Erase").setShortcut('5', 'z');
        menu.add(0, CLEAR_MENU_ID, 0, "Delete").setShortcut('5', 'z');

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Resetting the transfer mode and alpha on every selection means Erase lasts only until
        // the next menu item is chosen, while color and mask filters persist.
        mPaint.setXfermode(null);
        mPaint.setAlpha(0xFF);

        switch (item.getItemId()) {
            case DONE_MENU_ID:
                Bundle b = new Bundle();
                if(!isDeletedSignature)
                {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The strokes are copied onto a white-filled bitmap because JPEG has no alpha,
                    // so erased, transparent pixels come out white; compression quality comes from
                    // SyncSettings.
                    Bitmap flat = Bitmap.createBitmap(paintView.mBitmap.getWidth(), paintView.mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas flatCanvas = new Canvas(flat);
                    flatCanvas.drawColor(0xffffffff);
                    flatCanvas.drawBitmap(paintView.mBitmap, 0, 0, null);
                    flat.compress(Bitmap.CompressFormat.JPEG,SyncSettings.getInstance().getImageQuality(), baos);
                    b.putByteArray("bitmap", baos.toByteArray());
                }
                // Always present; the bitmap key is added only when a signature exists.
                b.putBoolean("IsDeletedSign", isDeletedSignature);
                Intent result = new Intent();
                result.putExtras(b);
                setResult(RESULT_OK,result);
                finish();
                return super.onOptionsItemSelected(item);
            case COLOR_MENU_ID:
                // The picker starts at the current color and changes only the shared paint, so
                // later strokes use the new color.
                ColorPickerDialog dlg = new ColorPickerDialog(this, new OnColorChangedListener() {
                    @Override
                    public void colorChanged(int color) {
                        mPaint.setColor(color);

                    }
                }, mPaint.getColor());

                dlg.show();

                return true;
            case EMBOSS_MENU_ID:
                // Emboss and Blur toggle: choosing the active one removes it, choosing the other
                // replaces it, since the paint holds a single mask filter.
                if (mPaint.getMaskFilter() != mEmboss) {
                    mPaint.setMaskFilter(mEmboss);
                } else {
                    mPaint.setMaskFilter(null);
                }
                return true;
            case BLUR_MENU_ID:
                if (mPaint.getMaskFilter() != mBlur) {
                    mPaint.setMaskFilter(mBlur);
                } else {
                    mPaint.setMaskFilter(null);
                }
                return true;
            case ERASE_MENU_ID:
                // With CLEAR, a stroke committed on lift wipes the bitmap pixels under it instead
                // of painting.
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                return true;
            case CLEAR_MENU_ID:
                paintView.clear();
                return true;
            // The home button acts like back, so no result is set on this path.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
