/*
 * Fragment that rotates the shared ImageProcessor's image with a seek bar running from 0 to 360.
 * Each user move of the slider builds a RotateCommand, registers this fragment as the process
 * listener and runs the command; onProcessEnd then shows the returned bitmap in the
 * TouchImageView. The options menu's done item saves the processor's result, and cancel resets the
 * last result to the processor's current bitmap; both then ask the listener to switch to tab 0.
 * The listener comes from onAttach when the host is an ImageEditor, or from
 * setOnImageEditorListener, and is null-checked before each use.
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
import com.drabevan.photoeditor.graphics.commands.RotateCommand;

public class ImageEditorRotation extends Fragment implements ImageProcessorListener{
	private TextView tvSlider;
	private SeekBar slider;
	private TouchImageView imageView;
	private ImageProcessor imageProcessor;
	/**
	 * Reacts only to user drags on this fragment's own slider, so the setProgress(0) in
	 * onCreateView runs no command.
	 */
	private SeekBar.OnSeekBarChangeListener sliderChangeListener = new SeekBar.OnSeekBarChangeListener(){
		@Override 
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(sliderMovedByUser(seekBar, fromUser)){
				runImageProcessor(progress);
				// The label shows the raw progress, so 360 reads "360 deg" even though the command
				// gets 0.
				tvSlider.setText(progress + " deg");
			}
		}
		@Override public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override public void onStopTrackingTouch(SeekBar seekBar) {}
		private boolean sliderMovedByUser(SeekBar seekBar, boolean fromUser) {
			return fromUser && seekBar.getId() == slider.getId();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Uses the processor returned by getInstance, so the bitmap, the last result and the
		// listener live in that object rather than in this fragment.
		imageProcessor = ImageProcessor.getInstance();
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if(context instanceof ImageEditor) {
			ieListener = (ImageEditorListener) context;
		}
	}
	@Override public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The bitmap is still set when it is null, after the listener has been told noImage.
		if(!ViewCompt.hasNull(imageView)){
			Bitmap bmp = imageProcessor.getBitmap();
			if(bmp == null && isAttachedListener()) {
				ieListener.noImage();
			}
			imageView.setImageBitmap(bmp);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater inflate = (inflater == null) ? LayoutInflater.from(getActivity()) : inflater;
		RelativeLayout rootLayout = (RelativeLayout)inflate.inflate(R.layout.layout_ie_brightness, null, false);
		imageView = (TouchImageView)rootLayout.findViewById(R.id.ie_brightness_imgview);
		imageView.setImageBitmap(imageProcessor.getBitmap());
		tvSlider = (TextView)rootLayout.findViewById(R.id.ie_brightness_txtView);
		tvSlider.setTypeface(EvtavexDatabase.getTypeFace(6));
		slider = (SeekBar)rootLayout.findViewById(R.id.ie_brightness_seekbar);
		slider.setProgress(0);
		// Progress 0 is already within any max, so setting it first is harmless; the top value 360
		// maps to angle 0 in runImageProcessor.
		slider.setMax(360);
		slider.setOnSeekBarChangeListener(sliderChangeListener);
		return rootLayout;
	}
	@Override
	public void onProcessStart() {
	}

	@Override
	public void onProcessEnd(Bitmap processedImageInBmp) {
		imageView.setImageBitmap(processedImageInBmp);
	}
	private void runImageProcessor(int angle){
		RotateCommand rc = new RotateCommand();
		// The angle is the absolute slider value, not a step: 270 stays 270, while 360 % 360 gives
		// 0, the same as no rotation.
		rc.setAngle(angle % 360);
		// Registered before every run so that onProcessEnd reaches this fragment and not another
		// user of the shared processor.
		imageProcessor.setProcessListener(this);
		imageProcessor.runCommand(rc);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onPrepareOptionsMenu(menu);
		inflater.inflate(R.menu.image_editor, menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		switch(itemId){
			case R.id.action_ie_done :
				imageProcessor.save();
				if(isAttachedListener()) ieListener.onTabChangeListener(0);
				break;
			case R.id.action_ie_cancel :
				// Cancel puts the processor's current bitmap back as the last result.
				imageProcessor.setLastResultBitmap(imageProcessor.getBitmap());
				if(isAttachedListener()) ieListener.onTabChangeListener(0);
				break;
		}
		// Returns true for every item, including ids not matched above.
		return true;
	}
	private ImageEditorListener ieListener;
	public void setOnImageEditorListener(ImageEditorListener ieListener) {
		this.ieListener = ieListener;
	}
	private boolean isAttachedListener() {
		return ieListener != null;
	}
}
