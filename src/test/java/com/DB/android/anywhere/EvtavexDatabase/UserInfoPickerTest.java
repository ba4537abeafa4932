package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavex.anynwfi.utils.HomeScreenConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static com.DB.android.anywhere.EvtavexDatabase.UserActions.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoPickerTest {

	@Test
	public void theNameAndPhotoSetInThePickerShowInTheDrawer() throws Exception {
		Activity home = AppStart.throughWizard();
		home.findViewById(R.id.user_logo).performClick();
		Activity picker = follow();
		type(picker.getWindow().getDecorView(), "Dana Novak");
		// The gallery hands back a photo.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		find(picker.getWindow().getDecorView(), ImageView.class).get(1).performClick();
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		find(picker.getWindow().getDecorView(), Button.class).get(0).performClick();
		assertTrue(picker.isFinishing());

		// Back on the home screen.
		new Instrumentation().callActivityOnPause(home);
		new Instrumentation().callActivityOnResume(home);
		idle();
		assertEquals("Dana Novak", ((TextView) home.findViewById(R.id.user_name_title)).getText().toString());
		assertEquals(40, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.user_logo)).getDrawable()).getBitmap().getWidth());
	}
}
