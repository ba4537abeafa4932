/*
 * Callbacks for form media: handling images, capturing a signature, picking audio or video, and
 * deleting a FormImage.
 */
package com.evtavex.anynwfi.listener;

import android.view.View;

import com.evtavex.anynwfi.formcontrol.FormContainer;
import com.evtavex.anynwfi.formcontrol.FormImage;

public interface ImageSelectListener {
	void handleImage(FormContainer form);
	void getNewSignature(View v);
	void selectAudio(View v);
	void selectVideo(View v);
	void deleteImage(FormImage formImage);
}
