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
import android.widget.Button;
import android.widget.LinearLayout;

import com.DB.android.anywhere.EvtavexDatabase.ImageEditor;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.evtavex.anynwfi.ui.TouchImageView;
import com.evtavex.anynwfi.view.ViewCompt;
import com.drabevan.photoeditor.graphics.ImageProcessor;
import com.drabevan.photoeditor.graphics.ImageProcessorListener;
import com.drabevan.photoeditor.graphics.commands.EmptyCommand;
import com.drabevan.photoeditor.graphics.commands.ImageProcessingCommand;
import com.drabevan.photoeditor.graphics.commands.MirrorCommand;

/**
 * Filter tool. Each button runs its command on the saved bitmap and previews the result; Done
 * saves it, Cancel drops it. Both return to the first tab.
 */
public class ImageEditorFilter extends Fragment implements ImageProcessorListener {

    private static final String[] FILTER_TITLES = {"Original", "Mirror", "Flip"};

    private ImageEditorListener listener;
    private ImageProcessor imageProcessor;
    private TouchImageView imageView;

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
    public void onResume() {
        super.onResume();
        if (!ViewCompt.hasNull(imageView)) {
            Bitmap bmp = imageProcessor.getBitmap();
            if (bmp == null && listener != null) {
                listener.noImage();
            }
            imageView.setImageBitmap(bmp);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootLayout = new LinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        imageView = new TouchImageView(getActivity(), null);
        imageView.setImageBitmap(imageProcessor.getBitmap());
        rootLayout.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttonBar = new LinearLayout(getActivity());
        for (int i = 0; i < FILTER_TITLES.length; i++) {
            final int filter = i;
            Button btnFilter = new Button(getActivity());
            btnFilter.setText(FILTER_TITLES[i]);
            btnFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    runImageProcessor(getCommand(filter));
                }
            });
            buttonBar.addView(btnFilter, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        rootLayout.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return rootLayout;
    }

    private ImageProcessingCommand getCommand(int filter) {
        switch (filter) {
            case 1:
                return new MirrorCommand(MirrorCommand.FLIP_HORIZONTAL);
            case 2:
                return new MirrorCommand(MirrorCommand.FLIP_VERTICAL);
            default:
                return new EmptyCommand();
        }
    }

    private void runImageProcessor(ImageProcessingCommand command) {
        imageProcessor.setProcessListener(this);
        imageProcessor.runCommand(command);
    }

    @Override
    public void onDestroyView() {
        imageProcessor.setProcessListener(null);
        super.onDestroyView();
    }

    @Override
    public void onProcessStart() {
    }

    @Override
    public void onProcessEnd(Bitmap result) {
        imageView.setImageBitmap(result);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.image_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_ie_done:
                imageProcessor.save();
                break;
            case R.id.action_ie_cancel:
                // The previewed filter is dropped, so a later save keeps the saved bitmap.
                imageProcessor.setLastResultBitmap(imageProcessor.getBitmap());
                imageView.setImageBitmap(imageProcessor.getBitmap());
                break;
            default:
                return false;
        }
        if (listener != null)
            listener.onTabChangeListener(ImageConst.IE_CANCEL);
        return true;
    }
}
