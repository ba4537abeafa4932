package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void newUserGoesThroughTheWizardToBothTabs() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		Activity home = AppStart.launch();
		assertNotNull(home.findViewById(R.id.pager_wizard));
		for (int i = 0; i < 3; i++) {
			home.findViewById(R.id.btn_wizard_next).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		home = AppStart.current;
		AppStart.show(home, new File("target/home.png"));
		TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
		assertNotNull(tabs);
		assertEquals("FORMS", tabs.getTabAt(0).getText());
		assertEquals("PROFILES", tabs.getTabAt(1).getText());
	}
}
