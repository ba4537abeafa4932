/*
 * Shows a form field's value, either a web address or rich-text HTML, in a bordered scroll view,
 * and lets the user edit the address in a dialog that can offer lookup completions. The current
 * value lives in Text: setText stores and loads it, and map, Reset and the dialog's Ok button all
 * go through setText. When lookup mapping applies in navigation mode, setText also queries the
 * database and passes the cursor to the search listener. A double tap opens ShowDialog for
 * addresses or raises a global action for rich text, and a long press offers page scaling, which
 * is saved in SyncSettings.
 */
package com.evtavex.anynwfi.formcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;

import com.DB.android.anywhere.EvtavexDatabase.FormUtils;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.SyncSettings;
import com.DB.android.anywhere.EvtavexLibrary.TextBoxInfo;
import com.evtavex.anynwfi.listener.GlobalActionListener;
import com.evtavex.anynwfi.listener.MacroEventListener;
import com.evtavex.anynwfi.listener.SearchTextListener;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.MasterControl;

import java.net.URLEncoder;

public class FormWebView extends ScrollView implements MasterControl
{
	/**
	 * Content type codes compared against Info.ContentType; only RICHTEXT is tested in this class,
	 * and every other type is treated as an address.
	 */
	public static int WEBVIEW = 7, RICHTEXT = 8;
	private GlobalActionListener globeActions;
	private SearchTextListener searchTextListener;
	private MacroEventListener macroEventListener;
	private SimpleCursorAdapter listAdapter;
	/**
	 * Raw value of the control, either an address (before getPrefix is applied) or HTML markup for
	 * rich text.
	 */
	public String Text;
	public TextBoxInfo Info;
	private WebView mWebView;
	private GestureDetector gestureDetector;
	private String prefix;
	/**
	 * Enabled flag kept apart from the View's own state; the overridden setEnabled only records
	 * it, so the view itself stays enabled.
	 */
	boolean isEnable = true;
	private Context ctx ; 
	private AutoCompleteTextView editText;

	@SuppressLint({ "SetJavaScriptEnabled", "ClickableViewAccessibility" })
	public FormWebView(Context ctx, TextBoxInfo Info,int tabID, int minWidth, int minHeight)
	{
		super(ctx);
		try
		{
			// INVISIBLE rather than GONE, so the hidden control still keeps its space in the form
			// layout.
			if (!Info.isVisible) setVisibility(View.INVISIBLE);
			this.ctx = ctx; 
			this.Info = Info;
			prefix = Info.Prefix;
			// Calls the superclass setEnabled directly, because the overridden setEnabled only
			// records the flag.
			sete();
			// Normalised to empty so that getPrefix can call length() and return addresses
			// unchanged.
			if (prefix == null) prefix = "";
			setPadding(1, 1, 1, 1);
			setBackgroundResource(R.drawable.img_border);
			mWebView = new WebView(ctx);
			mWebView.setBackgroundColor(Color.WHITE);
			mWebView.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mWebView.setMinimumHeight(minHeight);
			mWebView.setMinimumWidth(minWidth);
			
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setAppCacheEnabled(true);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			// LOAD_NO_CACHE makes each load fetch the page again instead of using cached copies.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			
			mWebView.setWebViewClient(new WebViewClient()
			{
				public void onPageStarted(WebView view, String url,
						Bitmap favicon)
				{
					super.onPageStarted(view, url, favicon);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					// Returning true means the WebView does not load the link itself, so clicking
					// links inside the page does not navigate.
					return true;
				}

			});

			// One detector serves both the scroll view and the web view, so a double tap on either
			// reaches ScrollViewGesture.
			gestureDetector = new GestureDetector(new ScrollViewGesture());
			setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return gestureDetector.onTouchEvent(event);
				}
			});

			mWebView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					return gestureDetector.onTouchEvent(event);
				}
			});
			
			mWebView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					
					// The long press always opens the scaling menu and is consumed.
					return handleWebScaling();
				}
			});
			addView(mWebView);
			// Initial scaling comes from the shared setting, so each new control follows the
			// user's last choice from the scaling menu.
			if(SyncSettings.getInstance().getFitToScreen()){

				webSettings.setLoadWithOverviewMode(true);
				webSettings.setUseWideViewPort(true);
			} else {
				webSettings.setLoadWithOverviewMode(false);
				webSettings.setUseWideViewPort(false);
			}

		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FWV.FWV>" + e.toString());
		}
	}

	public void setGlobalActionListener(Object globeAction)
	{
		// The one object is cast to all three listener types, so it must implement each interface
		// or a ClassCastException is thrown here.
		globeActions = (GlobalActionListener) globeAction;
		macroEventListener = (MacroEventListener) globeAction;
		searchTextListener = (SearchTextListener) globeAction;
	}

	/**
	 * Menu for scaling of web page.
	 */
	
	private boolean handleWebScaling(){
		String[] option = {"Fit to Control","Default"};
		ArrayAdapter<String> adapter= new ArrayAdapter<String>(getContext(),android.R.layout.simple_list_item_1, option);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		new AlertDialog.Builder(getContext()).setTitle("Web Scaling")
		.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 ("Fit to Control") turns overview mode and wide viewport on, and item 1
				// ("Default") turns them off.
				if(which == 0){
					applyWebScaling(true);
				}else{
					applyWebScaling(false);
				}
				// reload url
				loadUrl(Text);
				dialog.dismiss();
			}
		}).show();
		return true;
	}

	private void applyWebScaling(boolean isScaling){
		// Stored globally, so the choice also applies to controls built later through the
		// constructor check.
		SyncSettings.getInstance().setFitToScreen(isScaling);
		mWebView.getSettings().setLoadWithOverviewMode(isScaling);
		mWebView.getSettings().setUseWideViewPort(isScaling);
		loadUrl(Text);
	}
	
	public String getPrefix(String url)
	{
		String Prefix = url;
		if (prefix.length() == 0) return url;
		if (url.indexOf(":/") != -1)
		{
			int nIndex = url.indexOf(":/");
			String value = url.substring(0, nIndex);
			if(value.isEmpty()){

				if(prefix.contains(":/")){
					Prefix = prefix.substring(0, prefix.indexOf(":/")) +url;
				}
			} else if (prefix.indexOf(value + ":/") != -1)
			{
				Prefix = value + ":/" + url.substring(nIndex + 2);
			}

		}
		else
			Prefix = prefix + url;
		return Prefix;
	}

	public void loadUrl(String url){
		// Rich text is loaded as HTML markup with no base URL; every other type is treated as an
		// address and completed by getPrefix.
		if(Info.ContentType == RICHTEXT) mWebView.loadDataWithBaseURL(null,url,"text/html","utf-8",null);
		else mWebView.loadUrl(getPrefix(url));
	}

	public void stopLoading()
	{
		mWebView.stopLoading();
	}

	public String getText()
	{
		return Text;
	}

	public String getPDFData()
	{
		// Placeholder shown instead of loading a PDF; the PDF itself is opened from the buttons in
		// ShowDialog.
		return "<html><body><center></br>Press to show PDF</center></body></html>";
	}

	public String getLoadData()
	{
		return "<html><body><center></br>.</center></body></html>";
	}

	public String getImageData(String path)
	{
		// Uses the control's configured width as the image width.
		return "<html><body><img width=\""+ Info.Width +"\" src=\""+ path +"\" Alt=\"aa\"/></body></html>";
	}

	public void setText(String text)
	{
		try
		{
			Text = text;
			// Stops any running load and clears the view before the new content is loaded.
			mWebView.stopLoading();
			mWebView.clearView();
			// Rich text is checked first, so HTML that happens to end in ".pdf" is still rendered
			// as markup. A null value for the other types fails at endsWith and is only logged by
			// the catch.
			if(Info.ContentType == RICHTEXT) loadUrl(Text);
			else if (text.endsWith(".pdf") || text.endsWith(".PDF"))
			{
				mWebView.loadData(getPDFData(), "text/html", null);
			}
			else if(Text.length() == 0) mWebView.loadData(getLoadData(), "text/html", null);
			else loadUrl(Text);
			
			if(searchTextListener != null && Info.isLFieldMapped && isNavigationMode())
			{
				String RecordText = searchTextListener.getValueFromRecordData(Info.Index);
				// When the listener returns this marker value, the control's own text is used as
				// the lookup key instead.
				if (RecordText.equals("CELLDEBUE#@$%#CELL")) RecordText = Text;
				// Single quotes are doubled for the SQL literal, so O'Neil becomes 'O''Neil'.
				String Query = Info.LQuery + " FROM [" + Info.LProfile + "] WHERE [" + Info.LColumn + "] = '" + RecordText.replace("'", "''") + "'";
				Cursor autoCompleteCursor = DatabaseHandler.getInstance().rawQuery(Query,Info.LProfileDest);
				if(autoCompleteCursor != null)
				{
					int nVal = 3;
					// Passes 3, or 4 when Info.version is above 8, to the listener.
					if (Info.version > 8) nVal = 4;
					searchTextListener.mapLookupDataAtNavigation(autoCompleteCursor, Info.LTargetControl,nVal);
				}
				else searchTextListener.setEmptyLookupAtNavigation(Info.LTargetControl);
			}
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FWV.ST>" + e.toString());
		}
	}
	
	private boolean isNavigationMode()
	{
		// Navigation mode means the listener reports mode 1 and the control is mapped to a record
		// column (Index not -1).
		return (searchTextListener.getMode() == 1 && Info.Index != -1);
	}

	public void executeMacro(int _macroType)
	{
		if (macroEventListener != null)
		{
			// Type 1 runs the got-focus macro and type 2 the lost-focus macro; other values and
			// null macros do nothing.
			switch (_macroType)
			{
			case 1:
				if (Info.GotFocusMacro != null)
					macroEventListener.executeMacro(Info.GotFocusMacro);
				break;
			case 2:
				if (Info.LostFocusMacro != null)
					macroEventListener.executeMacro(Info.LostFocusMacro);
				break;
			}
		}
	}

	public void sete()
	{
		super.setEnabled(true);
	}

	@Override
	public void map(String text)
	{
		setText(text);
	}

	@Override
	public void map(String[] recordData)
	{
		// FormUtils.hasMapped is checked first, so the record array is only indexed for mapped
		// controls.
		if (FormUtils.hasMapped(Info))
			setText(recordData[Info.Index]);
	}

	@Override
	public String get()
	{
		return getText();
	}


	@Override
	public void applyData(String[] dataArray)
	{
		// A negative Index marks an unmapped control, which writes nothing into the record.
		if (Info.Index >= 0)
		{
			dataArray[Info.Index] = getText();
		}
	}

	@Override
	public Object applyGlobal(Object request, int type) {
		return null;
	}

	@Override
	public void applyMandotary(boolean mandatory) {
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only stores the flag. It decides whether the dialog's field accepts input and which
		// argument the double-tap global action receives.
		isEnable = enabled;

	}

	@Override
	public void setTextSize(float size) {
	}

	@Override
	public void setTextColor(int color) {
	}

	@Override
	public void setTypeface(Typeface typeface) {
	}

	@Override
	public void applyFocus() {
	}

	class ScrollViewGesture extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			if(Info.ContentType == RICHTEXT)
			{
				// In rich-text mode the got-focus macro runs outside navigation mode, then the
				// global action receives "2" when the control is enabled and "1" when it is not.
				if(!globeActions.isNavigationMode()) executeMacro(1);
				globeActions.ExecuteGlobalAction(FormWebView.this,
						1, "", (isEnabled()?2:1) + "");
			}
			else ShowDialog();
			return true;
		}
	}
	@Override
	public boolean isEnabled()
	{
		return isEnable;
	}

	/**
	 * Mode 1 leaves the enabled state unchanged; any other mode sets it from isReadOnly. Data is
	 * reset only when withData is true.
	 */
	public void Reset(boolean withData, int Mode)
	{
		Info.AllowNull = Info.OCAllowNull;
		if (withData) setText(Info.DefaultValue);
		if (Info.isVisible) setVisibility(View.VISIBLE);
		else setVisibility(View.INVISIBLE);

		if (Mode != 1)
		{
			if (Info.isReadOnly) setEnabled(false);
			else setEnabled(true);
		}
	}
	public void Reset(int Mode, String Data)
	{
		Info.AllowNull = Info.OCAllowNull;
		// Mode 2 restores the default value; every other mode loads the given Data.
		if (Mode == 2) setText(Info.DefaultValue);
		else setText(Data);

		if (Info.isVisible) setVisibility(View.VISIBLE);
		else setVisibility(View.INVISIBLE);

		if (Mode != 1)
		{
			if (Info.isReadOnly) setEnabled(false);
			else setEnabled(true);
		}
	}
	public void ShowDialog()
	{
		final WebView previewWeb;
		try
		{
			LinearLayout layout = new LinearLayout(ctx);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			layout.setPadding(10, 0, 10, 0);

			editText = new AutoCompleteTextView(ctx);
			editText.setText(Text);
			editText.setSingleLine();

			if (!isEnabled())
			{
				// TYPE_NULL stops keyboard input, but the dialog still opens so the value can be
				// previewed.
				editText.setInputType(InputType.TYPE_NULL);
			}
			else
			{

				if (Info.isLFieldMapped)
				{
					// The value column falls back to the lookup column when none is configured.
					if(Info.LVColumn == null)Info.LVColumn = Info.LColumn;
					// A threshold of 1 starts filtering from the first character, although the
					// query itself waits for two.
					editText.setThreshold(1);
					editText.setAdapter(getAdapter());
				}
			}
			layout.addView(editText);

			// Uses contains rather than endsWith, so any address with ".pdf" anywhere gets the PDF
			// buttons instead of a preview.
			if (!editText.getText().toString().contains(".pdf") && !editText.getText().toString().contains(".PDF"))
			{
				final Button btn = new Button(ctx);
				btn.setText("Preview");
				layout.addView(btn);

				previewWeb = new WebView(ctx);
				previewWeb.getSettings().setJavaScriptEnabled(true);
				previewWeb.getSettings().setAllowFileAccess(true);
				previewWeb.getSettings().setSupportZoom(true);
				previewWeb.getSettings().setBuiltInZoomControls(true);

				previewWeb.setWebViewClient(new WebViewClient()
				{
					public void onPageStarted(WebView view, String url,
							Bitmap favicon)
					{
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url)
					{
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url)
					{
						super.onPageFinished(view, url);
					}

				});
				String url = editText.getText().toString();
				// The preview loads the current value as soon as the dialog opens; the button
				// reloads whatever has been typed since.
				previewWeb.loadUrl(getPrefix(url));

				btn.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						String url = editText.getText().toString();
						previewWeb.loadUrl(getPrefix(url));
					}
				});

				btn.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						String url = editText.getText().toString();
						previewWeb.loadUrl(getPrefix(url));
					}
				});
				layout.addView(previewWeb);
			}
			else
			{
				Button btn = new Button(ctx);
				btn.setText("Open as Google Docs");
				layout.addView(btn);
				btn.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						// The completed address is URL-encoded and passed as a query parameter to
						// the public Google Docs viewer.
						Uri uri = Uri.parse("http://docs.google.com/viewer?url=" + URLEncoder.encode(getPrefix(editText.getText().toString())));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						ctx.startActivity(intent);
					}
				});

				Button btnDownload = new Button(ctx);
				btnDownload.setText("Open as Default PDF");
				layout.addView(btnDownload);
				btnDownload.setOnClickListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						String url = editText.getText().toString();
						// Hands the completed address to whichever app handles ACTION_VIEW for it.
						Uri uri = Uri.parse(getPrefix(url));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						ctx.startActivity(intent);
					}
				});
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle("Mobile Forms");
			builder.setIcon(R.drawable.wdbvpo);
			builder.setView(layout);

			builder.setCancelable(true);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();	
							// Committing through setText reloads the control and, where mapping
							// applies, reruns the navigation lookup.
							setText(editText.getText().toString());
						}
					});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});

			AlertDialog msgDialog = builder.create();
			msgDialog.show();
		}
		catch (Exception e1)
		{
			Logger.e("FWV_SSD", e1);
		}
	}
	
	/**
	 * Builds the lookup completion adapter. It starts with no cursor, and each filter pass runs a
	 * LIKE query on the field's current text. The text put in the field for a chosen row comes
	 * from cursor column 2.
	 */
	public SimpleCursorAdapter getAdapter()
	{
		try
		{
			String[] from = new String[] { Info.LColumn };
			int[] to = new int[] { android.R.id.text1 };
			listAdapter = new SimpleCursorAdapter(ctx,R.layout.simple_list_item, null, from, to);
			listAdapter.setStringConversionColumn(2);

			listAdapter.setFilterQueryProvider(new FilterQueryProvider()
			{
				public Cursor runQuery(CharSequence constraint)
				{
					Cursor cursor = null;
					try
					{
						if (!isNavigationMode())
						{
							String RecordText = editText.getText().toString();
							// Queries only when more than one character has been typed and the
							// form is not in navigation mode; otherwise returns a null cursor. For
							// example, "ab" becomes LIKE 'ab%'.
							if (RecordText.length() > 1)
							{
								String Query = Info.LQuery + " FROM [" + Info.LProfile + "] WHERE [" + Info.LColumn + "] LIKE '" + RecordText.replace("'", "''") + "%'";
								cursor = DatabaseHandler.getInstance().rawQuery(Query,Info.LProfileDest);
							}
						}
					}
					catch (Exception e)
					{
						logHandler.getInstance().appendLogEntry("<FWV.RQ>" + e.toString());
					}
					return cursor;
				}
			});

			editText.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3)
				{
					// Passes the clicked row position and the adapter's current cursor to the
					// listener, using the same 3 or 4 value rule as setText.
					int nVal = 3;
					if (Info.version > 8) nVal = 4;
					searchTextListener.mapLookupData(listAdapter.getCursor(),
							Info.LTargetControl, Info.ControlID, arg2,
							nVal);
				}
			});
			return listAdapter;
		}
		catch (Exception e)
		{
			logHandler.getInstance().appendLogEntry("<FTB.GA>" + e.toString());
			// A null return leaves the field without an adapter, so no completions appear.
			return null;
		}
	}

}
