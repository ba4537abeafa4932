package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavex.anynwfi.utils.ConversionUtils;
import com.evtavex.anynwfi.utils.SendLogsHandler;
import com.support.widget.ActivityCompt;

/**
 * Help & Feedback (drawer): leads to the About screen and to sending the logs.
 */
public class HelpActivity extends ActivityCompt {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			LinearLayout mainLayout = new LinearLayout(this);
			mainLayout.setOrientation(LinearLayout.VERTICAL);

			mainLayout.addView(createRow("About", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// About returns to HomeScreen itself when it knows it was opened from here.
					Intent intent = new Intent(HelpActivity.this, AboutActivity.class);
					intent.putExtra("FromHomeScreen", true);
					startActivity(intent);
					finish();
				}
			}));
			mainLayout.addView(createRow("Send logs / Report an issue", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new SendLogsHandler(HelpActivity.this).send();
				}
			}));

			setContentView(mainLayout, true, true);
			// The activity title, so the toolbar keeps it when onPostCreate re-applies the title.
			setTitle((CharSequence) "Help & Feedback");
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<HLP.ONC>" + e);
		}
	}

	private TextView createRow(String text, View.OnClickListener listener) {
		TextView row = new TextView(this);
		int padding = ConversionUtils.dpToPx(16);
		row.setPadding(padding, padding, padding, padding);
		row.setTextSize(18.0f);
		row.setText(text);
		row.setOnClickListener(listener);
		return row;
	}

	@Override
	public void onBackPressed() {
		// HomeScreen finished itself when it opened this screen.
		startActivity(new Intent(this, HomeScreen.class));
		finish();
	}
}
