/*
 * Shows an About screen with the app's version and build, and decides where the Back key and the
 * toolbar back arrow lead. The launching intent's "FromHomeScreen" extra, read once in onCreate,
 * chooses whether Back reopens HomeScreen or only closes this screen.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.KeyEvent;
import android.view.View;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.evtavex.anynwfi.utils.KeyUtils;
import com.support.widget.ActivityCompt;
import com.support.widget.TextViewCompt;

public class AboutActivity extends ActivityCompt 
{
	private boolean fromHomeScreen = false;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Defaults to false when the extra is absent, so Back then just finishes this activity.
		fromHomeScreen = getIntent().getBooleanExtra("FromHomeScreen", false);

		setContentView(R.layout.activity_about,true);
		appendAppVersion();

		CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
		collapsingToolbarLayout.setTitle(".");


		setTitle(".");
		mToolbar.setNavigationIcon(R.drawable.ic_navigation_back);
		// The toolbar arrow always reopens HomeScreen, whatever the extra said.
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, HomeScreen.class));
				finish();
			}
		});
	}

	private void appendAppVersion()
	{
		TextViewCompt tVersion = (TextViewCompt)findViewById(R.id.abt_app_version);

		// Example: version 3.1 and build 42 give "Version 3.1 Build 42".
		String txt = "Version " + CSSUtilities.getApplicationVersion() + 
				" Build " + CSSUtilities.getBuild();

		tVersion.setText(txt); 

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(KeyUtils.isBackKey(keyCode))
		{
			try
			{
				if(fromHomeScreen)
				{
					Intent i = new Intent(AboutActivity.this, HomeScreen.class);
					startActivity(i);
					finish();
				}
				else
				{
					finish();
				}
			}
			catch (Exception e) 
			{
				logHandler.getInstance().appendErrorLog("ABT_ACT",e);
			}
		}

		// Returns false for every key, so no key event is reported as handled here.
		return false;
	}

}
