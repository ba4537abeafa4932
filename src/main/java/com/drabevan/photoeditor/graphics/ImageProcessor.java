package com.drabevan.photoeditor.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.drabevan.photoeditor.graphics.commands.ImageProcessingCommand;
import com.evtavex.anynwfi.utils.Logger;

/**
 * Holds the image being edited. Commands always run on the saved bitmap, so slider values are
 * absolute; the result is kept as the last result until save() makes it the saved bitmap.
 */
public class ImageProcessor {

	private static ImageProcessor instance;

	private Context context;
	private Bitmap bitmap;
	private Bitmap lastResultBitmap;
	private ImageProcessorListener processListener;
	private boolean isModified;

	public static synchronized ImageProcessor getInstance() {
		if (instance == null)
			instance = new ImageProcessor();
		return instance;
	}

	public void setApplicationCotnext(Context context) {
		this.context = context;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * A new saved bitmap is also the last result, so a save() without a run keeps it.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.lastResultBitmap = bitmap;
	}

	public void setLastResultBitmap(Bitmap bitmap) {
		this.lastResultBitmap = bitmap;
	}

	public void setProcessListener(ImageProcessorListener listener) {
		this.processListener = listener;
	}

	/**
	 * Runs the command off the UI thread; runs are queued one after another. The listener hears
	 * onProcessStart and onProcessEnd(result) on the UI thread. A failed run gives back the saved
	 * bitmap unchanged.
	 */
	public void runCommand(final ImageProcessingCommand command) {
		final ImageProcessorListener listener = processListener;
		final Bitmap source = bitmap;
		if (listener != null)
			listener.onProcessStart();
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					return command.process(source);
				} catch (Exception e) {
					Logger.e("IMP_RUN " + command.getId(), e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				lastResultBitmap = result != null ? result : source;
				if (listener != null)
					listener.onProcessEnd(lastResultBitmap);
			}
		}.execute();
	}

	/**
	 * Makes the last result the saved bitmap.
	 */
	public void save() {
		if (lastResultBitmap != bitmap)
			isModified = true;
		bitmap = lastResultBitmap;
	}

	public void resetModificationFlag() {
		isModified = false;
	}
}
