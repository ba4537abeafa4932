/*
 * Lets the user pick a compression percentage from 0 to 100 on a slider shown over the current
 * image; the bitmap itself is not processed here. The chosen value lives in imgCompression, which
 * starts at 50, and it is handed to the host through onExchange only when done is pressed. Cancel
 * leaves the value unchanged. Because the field lives in the fragment instance, a recreated view
 * starts from the last accepted value rather than the last slider position.
 */
package com.evtavex.anynwfi.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.ImageEditor;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.evtavex.anynwfi.ui.TouchImageView;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.view.ViewCompt;
import com.drabevan.photoeditor.graphics.ImageProcessor;
import com.drabevan.photoeditor.graphics.ImageProcessorListener;

public class ImageEditorCompression extends Fragment implements ImageProcessorListener{

    private ImageEditorListener    listener;
    private ImageProcessor         imageProcessor;
    private SeekBar                slider;
    private TextView               tvSlider;
    private TouchImageView         imageView;
    /**
     * Last accepted compression in percent; it seeds both the slider and its label each time the
     * view is built.
     */
    private int imgCompression = 50;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        imageProcessor = ImageProcessor.getInstance();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the shared processor's bitmap on return so that edits from other tabs show. A
        // missing bitmap is reported to the host before it is set.
        if (!ViewCompt.hasNull(imageView)) {
            Bitmap bmp =  imageProcessor.getBitmap();
            if(bmp == null && isAttachedListener()){
                listener.noImage();
            }
            imageView.setImageBitmap(bmp);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an ImageEditor context is cast to the listener; otherwise the field keeps any
        // listener set through the setter.
        if (context instanceof ImageEditor)
            listener = (ImageEditorListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the brightness layout and its view ids. Any failure while building is logged, and
        // the method then returns null, leaving the tab without a view.
        RelativeLayout rootLayout = null;
        try{
            LayoutInflater mInflater = inflater == null? LayoutInflater.from(getContext()) : inflater;
            rootLayout = (RelativeLayout) mInflater.inflate(R.layout.layout_ie_brightness, null, false);
            imageView = (TouchImageView) rootLayout.findViewById(R.id.ie_brightness_imgview);

            imageView.setImageBitmap(imageProcessor.getBitmap());

            tvSlider = (TextView) rootLayout.findViewById(R.id.ie_brightness_txtView);
            tvSlider.setTypeface(EvtavexDatabase.getTypeFace(6));
            tvSlider.setText(imgCompression+"%");

            slider = (SeekBar) rootLayout.findViewById(R.id.ie_brightness_seekbar);
            // A max of 100 makes progress equal the percentage directly; for example, progress 75
            // is shown and later passed on as 75.
            slider.setMax(100);
            slider.setProgress(imgCompression);
            slider.setOnSeekBarChangeListener(sliderChangeListener);

        }catch (Exception e){
            Logger.e("IMC_CRT",e );
            rootLayout = null;
        }
        return rootLayout;
    }

    @Override
    public void onProcessStart() {
    }

    @Override
    public void onProcessEnd(Bitmap result) {
        imageView.setImageBitmap(result);
    }
    //<editor-fold desc="Slider Change Listener">
    private SeekBar.OnSeekBarChangeListener sliderChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Only the label follows the slider here; imgCompression changes only on done.
            if (sliderMovedByUser(seekBar, fromUser)) {
                tvSlider.setText(progress+"%");
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        private boolean sliderMovedByUser(SeekBar seekBar, boolean fromUser) {
            return fromUser && seekBar.getId() == slider.getId();
        }
    };
    //</editor-fold>

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onPrepareOptionsMenu(menu);
        inflater.inflate(R.menu.image_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_ie_done:
               // take over the value chosen on the slider
               if (slider != null) {
                   // Guarded because onCreateView may have failed and left the slider null. In
                   // that case the stored value is passed on unchanged.
                   imgCompression = slider.getProgress();
               }
               // The host gets the value first and is then asked to leave the tab.
               if(isAttachedListener()){
                   listener.onExchange(imgCompression);
               }
                if (isAttachedListener()) {
                    listener.onTabChangeListener(ImageConst.IE_CANCEL);
                }
                break;
            case R.id.action_ie_cancel:
                // Cancel skips onExchange, so the host keeps the previously accepted value.
                if (isAttachedListener()) {
                    listener.onTabChangeListener(ImageConst.IE_CANCEL);
                }
                break;
        }
        return true;
    }

    /**
     * Listener For Image Editor Events
     * @param ieListener
     */
    public void setOnImageEditorListener(ImageEditorListener ieListener) {
        this.listener = ieListener;
    }

    /**
     * This method use for checking ImageEditorListener before using
     * @return true or false
     */
    private boolean isAttachedListener() {
        return listener != null;
    }
}
