package com.evtavex.anynwfi.imageeditor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtavex.anynwfi.ui.TouchImageView;
import com.evtavex.anynwfi.view.ViewCompt;
import com.drabevan.photoeditor.graphics.ImageProcessor;

/**
 * First page of the editor (also the page behind Delete): a zoomable preview of the processor's
 * saved bitmap, refreshed whenever the page is shown again.
 */
public class ImageEditorFragment extends Fragment {

    private ImageProcessor imageProcessor;
    private TouchImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageProcessor = ImageProcessor.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new TouchImageView(getActivity(), null);
        imageView.setImageBitmap(imageProcessor.getBitmap());
        return imageView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshImage();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager keeps this page alive while a tool edits, so the preview is renewed on return.
        if (isVisibleToUser)
            refreshImage();
    }

    private void refreshImage() {
        if (!ViewCompt.hasNull(imageView))
            imageView.setImageBitmap(imageProcessor.getBitmap());
    }
}
