/*
 * Lets the user paint over the shared processor's bitmap in a HandDrawingView. This fragment
 * creates the view's public mPaint and then changes it from three buttons: blur and emboss toggle
 * a mask filter on the paint, and color opens a picker. On done, the view's mBitmap becomes both
 * the processor's bitmap and its last result and is saved, and then the host is asked to leave the
 * tab. Cancel leaves the processor untouched. The paint and both filters are created in
 * onCreateView, so the button handlers depend on the view having been built, and their errors are
 * swallowed.
 */
package com.evtavex.anynwfi.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.DB.android.anywhere.EvtavexDatabase.ColorPickerDialog;
import com.DB.android.anywhere.EvtavexDatabase.ImageEditor;
import com.DB.android.anywhere.EvtavexDatabase.OnColorChangedListener;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.evtavex.anynwfi.utils.ScreenSizeHandler;
import com.evtavex.anynwfi.view.ViewCompt;
import com.drabevan.photoeditor.graphics.ImageProcessor;

public class ImageEditorHandDrawing extends Fragment {

    private ImageProcessor imageProcessor;
    /**
     * Both mask filters are created once per view creation and are compared by identity in the
     * toggle handlers.
     */
    private MaskFilter     mEmboss;
    private MaskFilter     mBlur;
    private ImageEditorListener listener;
    private HandDrawingView pView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        imageProcessor = ImageProcessor.getInstance();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ImageEditor)
            listener = (ImageEditorListener) context;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on return so that edits from other tabs show; this is skipped before the view
        // exists.
        if (!ViewCompt.hasNull(pView)) {
            Bitmap bmp =  imageProcessor.getBitmap();
            if(bmp == null && isAttachedListener()){
                listener.noImage();
            }
            pView.setImageBitmap(bmp);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other tabs, this one inflates against the container and does not fall back
        // when the inflater is null.
        RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.layout_image_hand_drawing, container, false);

        Bitmap mBitmap = imageProcessor.getBitmap();

        pView = (HandDrawingView) rootLayout.findViewById(R.id.ie_paint_view);
        pView.setImageBitmap(mBitmap);

        // The view is sized to the full screen width and to the screen height minus 144dp,
        // converted to pixels.
        Point size = ScreenSizeHandler.getScreenSize(getActivity());
       int offset = CSSUtilities.dpToPx(144);
        pView.setLayoutParams(new RelativeLayout.LayoutParams(size.x, size.y - offset));

        // Blur filter Button
        ImageButton btnBlur = (ImageButton) rootLayout.findViewById(R.id.ie_blur_btn);
        btnBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBlur();
            }
        });

        // Color Change Button
        ImageButton btnColor = (ImageButton) rootLayout.findViewById(R.id.ie_color_btn);
        btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onColorChange();
            }
        });

        // Emboss Button
        ImageButton btnEmboss = (ImageButton) rootLayout.findViewById(R.id.ie_embross_btn);
        btnEmboss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEmboss();
            }
        });
        // Default brush: black, anti-aliased, with round joins and caps, 2dp wide.
        pView.mPaint = new Paint();
        pView.mPaint.setAntiAlias(true);
        pView.mPaint.setDither(true);
        pView.mPaint.setColor(0xFF000000);
        pView.mPaint.setStyle(Paint.Style.STROKE);
        pView.mPaint.setStrokeJoin(Paint.Join.ROUND);
        pView.mPaint.setStrokeCap(Paint.Cap.ROUND);
        pView.mPaint.setStrokeWidth(CSSUtilities.dpToPx(2));
        // Light comes from direction (1,1,1) with ambient 0.4, specular 6 and a blur radius of
        // 3.5. The blur filter uses radius 8 with NORMAL style.
        mEmboss = new EmbossMaskFilter(new float[]{1, 1, 1},        0.4f, 6, 3.5f);
        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        return rootLayout;
    }


    /**
     * This Method use to apply blur effect over the image
     * Show user a message about update the painted image
     */
    public void onBlur() {
        try {
            // A paint holds one mask filter, so selecting blur replaces emboss, and pressing blur
            // again clears the filter. A null pView throws, and the exception is ignored.
            if (pView.mPaint.getMaskFilter() != mBlur) {
                pView.mPaint.setMaskFilter(mBlur);
                showMessage("Blur option selected successfully.");
            } else {
                showMessage("Blur option deselected successfully.");
                pView.mPaint.setMaskFilter(null);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * This Method use to apply Emboss Filter before painting the image
     * Show message to user about the update of the painted image
     */
    public void onEmboss() {
        try
        {
            // Mirrors onBlur: emboss replaces any other filter, and a second press removes it.
            if (pView.mPaint.getMaskFilter() != mEmboss) {
                pView.mPaint.setMaskFilter(mEmboss);
                showMessage("Emboss option selected successfully.");
            } else {
                showMessage("Emboss option deselected successfully.");
                pView.mPaint.setMaskFilter(null);
            }
        }
        catch (Exception ex)
        {
        }

    }

    /**
     * This method use to select other colors rather than Default
     */
    public void onColorChange() {
        try
        {
            // The picker opens on the current brush color and writes the chosen color straight
            // into the paint.
            ColorPickerDialog sd = new ColorPickerDialog(getActivity(), new OnColorChangedListener() {
                @Override
                public void colorChanged(int color) {
                    pView.mPaint.setColor(color);
                }
            }, pView.mPaint.getColor());

            sd.show();
        }
        catch (Exception ex)
        {
        }

    }

    /**
     * @param message This method show a specify message to user
     */
    public void showMessage(String message) {
        // Uses getActivity(), so it needs the fragment to be attached.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This method use for deleting portion of the painted image
     */
    public void openDeleteMenu() {
        try
        {
            // CLEAR makes later strokes wipe pixels to transparent instead of painting; the mode
            // stays on the paint once it is set.
            pView.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
        catch (Exception ex)
        {
        }

    }

    //<editor-fold desc="Action Bar">
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onPrepareOptionsMenu(menu);
        inflater.inflate(R.menu.image_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_ie_done:
                // Both setters get the view's mBitmap before save, and then the host is asked to
                // leave the tab.
                Bitmap mBitmap = pView.mBitmap;
                imageProcessor.setBitmap(mBitmap);
                imageProcessor.setLastResultBitmap(mBitmap);
                imageProcessor.save();
                if (isAttachedListener())
                    listener.onTabChangeListener(ImageConst.IE_CANCEL);
                break;
            case R.id.action_ie_cancel:
                // Cancel only asks the host to switch tabs; the processor is not updated.
                if (isAttachedListener())
                    listener.onTabChangeListener(ImageConst.IE_CANCEL);
                break;
        }
        return true;
    }
    //</editor-fold>


    /**
     * Listener For When User Done with hand drawing
     * @param ieListener
     */
    public void setOnImageEditorListener(ImageEditorListener ieListener) {
        this.listener = ieListener;
    }

    private boolean isAttachedListener() {
        return listener != null;
    }

}
