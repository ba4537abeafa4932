/*
 * Shows the shared processor's bitmap in a CropImageView built in code and, on done, runs a
 * CropCommand with the region selected on that view. The processor calls back into this fragment.
 * The start callback shows the host's progress, and the end callback saves the processor state,
 * stops the progress and asks the host to leave the tab. Cancel only redraws the current bitmap
 * and stays on the tab.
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

import com.DB.android.anywhere.EvtavexDatabase.ImageEditor;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.evtavex.anynwfi.view.ViewCompt;
import com.drabevan.photoeditor.graphics.ImageProcessor;
import com.drabevan.photoeditor.graphics.ImageProcessorListener;
import com.drabevan.photoeditor.graphics.commands.CropCommand;

/**
 * This Fragment class handles Cropping of the capture image from UI interface.
 */
public class ImageEditorCrop extends Fragment implements ImageProcessorListener {

    //<editor-fold desc="Global Variables">
    private ImageProcessor imageProcessor;
    private ImageEditorListener listener;
    private CropImageView imageView;
    //</editor-fold>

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
        // Reloads on return so that edits saved by other tabs appear; the null check skips this
        // step before onCreateView has run.
        if (!ViewCompt.hasNull(imageView)) {
            Bitmap bmp =  imageProcessor.getBitmap();
            if(bmp == null && isAttachedListener()){
                listener.noImage();
            }
            imageView.setImageBitmap(bmp);
        }
    }

    private void runImageProcessor() {
        // The region comes from the view's current selection. Registering as the listener first is
        // what routes onProcessStart and onProcessEnd to this fragment.
        CropCommand command = new CropCommand(imageView.getRegionOfInterest());
        imageProcessor.setProcessListener(this);
        imageProcessor.runCommand(command);
    }

    @Override
    public void onProcessStart() {
        if (isAttachedListener()) {
            listener.onStartProgress();
        }
    }

    @Override
    public void onProcessEnd(Bitmap result) {
        // The result parameter is not shown here; save is called before the host is told to stop
        // progress and switch tabs.
        imageProcessor.save();
        if (isAttachedListener()) {
            listener.onStopProgress();
        }
        if (isAttachedListener()) {
            listener.onTabChangeListener(ImageConst.IE_CANCEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new CropImageView is made on every view creation and returned as the whole layout.
        imageView = new CropImageView(getActivity());
        imageView.setImageBitmap(imageProcessor.getBitmap());
        imageView.setClickable(true);
        return imageView;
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
                runImageProcessor();
                break;
            case R.id.action_ie_cancel:
                // Cancel reloads the processor's bitmap into the view and does not notify the
                // host, so the user stays on the crop tab.
                imageView.setImageBitmap(imageProcessor.getBitmap());
                break;
        }
        return true;
    }
    //</editor-fold>

    /**
     * Listener For Crop Event
     *
     * @param ieListener
     */
    public void setOnImageEditorListener(ImageEditorListener ieListener) {
        this.listener = ieListener;
    }

    /**
     * This method use for checking ImageEditorListener before using
     *
     * @return true or false
     */
    private boolean isAttachedListener() {
        return listener != null;
    }
}
