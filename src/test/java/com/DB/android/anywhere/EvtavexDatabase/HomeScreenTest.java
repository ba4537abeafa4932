package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	@Test
	public void newUserGoesThroughTheWizardToBothTabs() throws Exception {
		Activity wizard = AppStart.launch();
		assertNotNull(wizard.findViewById(R.id.pager_wizard));
		Activity home = AppStart.throughWizard();
		TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
		assertEquals("FORMS", tabs.getTabAt(0).getText());
		assertEquals("PROFILES", tabs.getTabAt(1).getText());
	}
}
