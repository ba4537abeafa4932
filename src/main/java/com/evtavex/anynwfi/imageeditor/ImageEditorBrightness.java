/*
 * Shows the shared processor's current bitmap and previews a brightness change each time the user
 * moves the slider. Each move runs a BrightnessCommand on the processor singleton, and the result
 * comes back through onProcessEnd to be displayed. Done saves the processor state, resets the
 * slider to its neutral point and asks the host to leave the tab. Cancel hands the current bitmap
 * back as the processor's last result instead of saving. The host is reached only through
 * ImageEditorListener, set in onAttach or by the setter, and every call to it is guarded by a null
 * check.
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
import com.evtavex.anynwfi.view.ViewCompt;
import com.drabevan.photoeditor.graphics.ImageProcessor;
import com.drabevan.photoeditor.graphics.ImageProcessorListener;
import com.drabevan.photoeditor.graphics.commands.BrightnessCommand;

public class ImageEditorBrightness extends Fragment implements ImageProcessorListener {

    //<editor-fold desc="Global Variables">
    private ImageEditorListener listener;
    private ImageProcessor imageProcessor;
    private SeekBar slider;
    private TextView tvSlider;
    private TouchImageView imageView;
    //</editor-fold>

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The processor is a singleton, so this fragment works on the same bitmap that the other
        // editor tabs edit and save.
        imageProcessor = ImageProcessor.getInstance();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment comes back with its view already built, it reloads the processor's
        // bitmap so that changes made in other tabs are shown. A null bitmap is reported to the
        // host but is still set on the view.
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
        // The listener is taken from the context only when the context is the ImageEditor
        // activity; otherwise it stays whatever the setter gave it, possibly null.
        if (context instanceof ImageEditor)
            listener = (ImageEditorListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mInflater = inflater == null? LayoutInflater.from(getActivity()) : inflater;
        RelativeLayout rootLayout =
                (RelativeLayout) mInflater.inflate(R.layout.layout_ie_brightness, null, false);
        imageView = (TouchImageView) rootLayout.findViewById(R.id.ie_brightness_imgview);

        imageView.setImageBitmap(imageProcessor.getBitmap());

        tvSlider = (TextView) rootLayout.findViewById(R.id.ie_brightness_txtView);
        tvSlider.setTypeface(EvtavexDatabase.getTypeFace(6));

        slider = (SeekBar) rootLayout.findViewById(R.id.ie_brightness_seekbar);
        slider.setOnSeekBarChangeListener(sliderChangeListener);

        return rootLayout;
    }

    private void runImageProcessor() {
        // Reads the progress from the slider and maps it with sliderValueToBrightness. Registering
        // this fragment before running the command is what makes onProcessEnd receive the result.
        BrightnessCommand command = new BrightnessCommand(sliderValueToBrightness(slider.getProgress()));
        imageProcessor.setProcessListener(this);
        imageProcessor.runCommand(command);
    }

    @Override
    public void onProcessStart() {
    }

    @Override
    public void onProcessEnd(Bitmap result) {
        imageView.setImageBitmap(result);
    }

    /**
     * Progress is offset by 100, so progress 100 gives 0, 150 gives +50 and 30 gives -70. The done
     * handler resets the slider to 100 to match its "0%" label.
     */
    private int sliderValueToBrightness(int progress) {
        return progress - 100;
    }

    //<editor-fold desc="Slider Change Listener">
    private SeekBar.OnSeekBarChangeListener sliderChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The fromUser check keeps programmatic changes, such as setProgress(100) after done,
            // from starting a new command.
            if (sliderMovedByUser(seekBar, fromUser)) {
                runImageProcessor();
                tvSlider.setText(sliderValueToBrightness(progress) + "%");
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
                // Saves first, then resets the controls so the next visit starts from neutral
                // brightness.
                imageProcessor.save();
                tvSlider.setText("0%");
                slider.setProgress(100);
                if (isAttachedListener()) {
                    listener.onTabChangeListener(ImageConst.IE_CANCEL);
                }
                break;
            case R.id.action_ie_cancel:
                imageProcessor.setLastResultBitmap(imageProcessor.getBitmap());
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
