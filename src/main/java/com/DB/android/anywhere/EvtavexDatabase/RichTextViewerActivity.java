/*
 * Lets the user view and edit an HTML string passed in the intent extras "HtmlData", "FontSize"
 * and "Mode". The screen has a two-tab row that swaps a WebView rendering the HTML with an
 * EditText holding the raw markup, and a Done button below. Mode 1 opens on the rendered view; any
 * other value opens on the editor. The editor's text is the working copy: switching to Rich Text
 * copies it into htmlData and reloads the WebView. Done returns that text and the unchanged mode
 * with RESULT_OK.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.support.widget.ActivityCompt;

public class RichTextViewerActivity extends ActivityCompt{

	private String htmlData;
	private int fontSize=15;
	private LinearLayout mainLayout;
	private byte Mode;//1:=view, otherwise edit
	private int width;	
	private int height;

	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			Intent intentMsg = null;Bundle getBDL = new Bundle();
			intentMsg = getIntent();
			getBDL = intentMsg.getExtras();

			// A missing extras bundle throws here; the catch only logs it, so the content view is
			// never set.
			htmlData = getBDL.getString("HtmlData");
			// Bundle.getInt returns 0 when the key is absent, which replaces the default of 15.
			fontSize= getBDL.getInt("FontSize");
			Mode=getBDL.getByte("Mode");

			mainLayout = new LinearLayout(this);
			mainLayout.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
			mainLayout.setOrientation(LinearLayout.VERTICAL);

			mainLayout.setBackgroundColor(Color.WHITE);

			// Display size in pixels, used to split the tab row into halves and to size the web
			// area.
			width=getWindowManager().getDefaultDisplay().getWidth();
			height=getWindowManager().getDefaultDisplay().getHeight();
			
			createRichTextView();
			setContentView(mainLayout, true);
			// Makes the toolbar's navigation icon act like the back key, which leaves without
			// setting a result the way Done does.
			mToolbar.setNavigationOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
			
		}catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SLA.SLA>" + e.toString());
		}
	}

	
	@SuppressLint("SetJavaScriptEnabled")
	private void createRichTextView(){
		LayoutParams param=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LinearLayout base=new LinearLayout(this);
		base.setLayoutParams(param);
		base.setOrientation(LinearLayout.VERTICAL);

		//*******************************************************
		//Show Two Button Rich Text and Plain Text
		//*******************************************************

		LinearLayout row=new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundColor(0xFFCCCCCC);

		final Button btnRichText=new Button(this);
		btnRichText.setText("Rich Text");
		btnRichText.setBackgroundDrawable(null);
		// Each tab button takes half the screen width, so the two fill the row.
		btnRichText.setWidth(width/2);
		btnRichText.setHeight(CSSUtilities.dpToPx(50));
		btnRichText.setTextSize(17.0f);
		row.addView(btnRichText);

		final Button btnPlainText=new Button(this);
		btnPlainText.setText("Plain Text");
		btnPlainText.setBackgroundDrawable(null);
		btnPlainText.setWidth(width/2);
		btnPlainText.setHeight(CSSUtilities.dpToPx(50));
		btnPlainText.setTextSize(17.0f);
		row.addView(btnPlainText);

		// The row is 51dp, one more than the 50dp buttons.
		base.addView(row,new LayoutParams(LayoutParams.FILL_PARENT, CSSUtilities.dpToPx(51)));

		//****************************************************
		//WebView Area
		//***************************************************

		final LinearLayout webLayout=new LinearLayout(this);
		webLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The web area gets the screen height minus 190dp for the rows and bars around it; if
		// dpToPx(190) gives 570 on a 1920-pixel screen, the area is 1350 pixels tall.
		base.addView(webLayout,new LayoutParams(LayoutParams.FILL_PARENT,height-CSSUtilities.dpToPx(190)));

		final WebView wbRichText=new WebView(this);
		wbRichText.getSettings().setJavaScriptEnabled(true);
		wbRichText.getSettings().setSupportZoom(true);
		wbRichText.getSettings().setBuiltInZoomControls(true);

		// The HTML is loaded as inline data with no base URL, so relative links and images in it
		// have nothing to resolve against.
		wbRichText.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
		//******************************************************
		//EditText Area
		//******************************************************

		final EditText edRichText=new EditText(this);
		edRichText.setGravity(Gravity.TOP |Gravity.LEFT);
		// Multi-line input with sentence capitalisation, so the raw markup can span lines.
		edRichText.setInputType(EditorInfo.TYPE_CLASS_TEXT|EditorInfo.TYPE_TEXT_VARIATION_POSTAL_ADDRESS|EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES|EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
		edRichText.setBackgroundColor(Color.WHITE);
		edRichText.setTextSize(fontSize);
		// The editor starts with the raw markup, not the rendered text.
		edRichText.setText(htmlData);


		//To Controls default display set mode
		if(Mode==1){
			btnRichText.setBackgroundColor(0xFFF4F4F4);
			btnPlainText.setBackgroundColor(0xFF595959);
			btnPlainText.setTextColor(0xFFF4F4F4);
			//Initially show Rich Text view
			edRichText.setFocusable(false);
			edRichText.setFocusableInTouchMode(false);
			webLayout.addView(wbRichText);
		}
		else{
			btnRichText.setBackgroundColor(0xFF595959);
			btnPlainText.setBackgroundColor(0xFFF4F4F4);
			btnRichText.setTextColor(0xFFF4F4F4);

			//Initially show Plain Text view
			webLayout.addView(edRichText,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));

		}

		//****************************************************
		//Last Button Row
		//***************************************************

		LinearLayout lastRow=new LinearLayout(this);
		lastRow.setGravity(Gravity.BOTTOM |Gravity.CENTER_HORIZONTAL);
		lastRow.setOrientation(LinearLayout.HORIZONTAL);
		lastRow.setBackgroundColor(0xFFE5E5E5);
		lastRow.setPadding(CSSUtilities.dpToPx(10), CSSUtilities.dpToPx(5), CSSUtilities.dpToPx(10), CSSUtilities.dpToPx(5));

		final Button okButtton=new Button(this);
		okButtton.setText("Done");

		// Half the screen width less the 20dp of row padding.
		okButtton.setWidth((width-CSSUtilities.dpToPx(20))/2);
		okButtton.setHeight(CSSUtilities.dpToPx(50));

		lastRow.addView(okButtton);
		base.addView(lastRow);

		//***************************************************************
		//Event Handling
		//***************************************************************

		//Rich Text Button
		btnRichText.setOnClickListener(
			new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					//color
					btnRichText.setBackgroundColor(0xFFF4F4F4);
					btnPlainText.setBackgroundColor(0xFF595959);
					btnPlainText.setTextColor(0xFFF4F4F4);
					btnRichText.setTextColor(0xFF000000);
					//changes in Stack
					webLayout.removeViewAt(0);
					webLayout.addView(wbRichText);
					//Text Manipulation
					htmlData=edRichText.getText().toString();
					wbRichText.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
				}
			});

		//Plain Text Button
		btnPlainText.setOnClickListener(
			new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					//color
					btnRichText.setBackgroundColor(0xFF595959);
					btnPlainText.setBackgroundColor(0xFFF4F4F4);
					btnRichText.setTextColor(0xFFF4F4F4);
					btnPlainText.setTextColor(0xFF000000);
					//changes in Stack
					webLayout.removeViewAt(0);
					// The editor is not reloaded from htmlData; it keeps its own text, which stays
					// the source of truth.
					webLayout.addView(edRichText,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));

				}
			});

		//Ok Button
		okButtton.setOnClickListener(
			new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					//save changes
					try
					{
						Intent data = new Intent();
						Bundle bdl = new Bundle();
						// The editor's text is returned whichever tab is showing, since it holds
						// every edit.
						bdl.putString("HtmlData",edRichText.getText().toString());
						// The mode is echoed back unchanged; this screen never alters it.
						bdl.putByte("Mode", Mode);
						data.putExtras(bdl);
						setResult(Activity.RESULT_OK,data);
						finish();
					}
					catch(Exception e)
					{}
				}
			});

		//Add content to main layout
		mainLayout.addView(base);
	}
}
