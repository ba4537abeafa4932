/*
 * A multi-line text input control on a form screen that keeps two values apart: mText, the stored
 * value that get, applyData and Copy read, and the displayed text, which may be formatted or
 * replaced by a lookup-mapped view value. When a lookup mapping is attached, typing and touches
 * filter a LookupMappingDialog popup, and a picked row goes through performCompletion, which
 * writes both values and passes the cursor to the SearchTextListener to fill target controls.
 * Focus changes run macros through the MacroEventListener, settled edits notify the
 * ValueChangeListener when one is attached, and barcode or OCR scans start from a touch or the
 * context menu. The touch, focus and text-watcher paths dereference lookupListener and
 * macroEventListener, which setGlobalListener supplies.
 */
package com.evtavex.anynwfi.formcontrol;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.ConversionFormat;
import com.DB.android.anywhere.EvtavexDatabase.FormScreen;
import com.DB.android.anywhere.EvtavexDatabase.FormUtils;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.LookupMappingInfo;
import com.DB.android.anywhere.EvtavexLibrary.MapHandler;
import com.DB.android.anywhere.EvtavexLibrary.TextBoxInfo;
import com.evtavex.anynwfi.dialog.LookupMappingDialog;
import com.evtavex.anynwfi.listener.BarcodeScanListener;
import com.evtavex.anynwfi.listener.ControlListener;
import com.evtavex.anynwfi.listener.MacroEventListener;
import com.evtavex.anynwfi.listener.SearchTextListener;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import com.evtavex.anynwfi.utils.JavaCompt;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.LookupMappingHandler;
import com.evtavex.anynwfi.utils.LookupReturn;
import com.evtavex.anynwfi.utils.MasterControl;
import com.evtavex.anynwfi.utils.ReportLookuMappingParam;
import com.evtavex.anynwfi.utils.TextBoxHelper;
import com.evtavex.anynwfi.utils.TextFormatter;
import com.support.widget.EditTextComptImpl;

public class FormTextBox extends EditTextComptImpl implements ControlListener,
		MasterControl, OnFocusChangeListener, OnTouchListener,
		TextWatcher, OnMenuItemClickListener {

	private boolean isEnabled = true;
	/**
	 * OR'ed into the input type by setEnabled; onCreateContextMenu compares it with 3 to decide
	 * whether the map items appear.
	 */
	public int InputTypeValidation = InputType.TYPE_CLASS_TEXT;

	public TextBoxInfo Info;
	/**
	 * Stored value, kept separately from the displayed text; setText fills it before lookup
	 * mapping and formatting, and a completion replaces it with the cursor's column 2.
	 */
	private String mText;
	private Context ctx;
	private LookupMappingDialog lookupPopup;
	private LookupMappingInfo lmInfo;
	private ValueChangeListener formulalistener;
	private SearchTextListener lookupListener;
	private BarcodeScanListener barcodeScanListener;
	private MacroEventListener macroEventListener;
	/**
	 * Content type that makes a touch start a scan; it is also passed to startScan as the scan
	 * kind.
	 */
	private static final int BARCODE = 2;
	public ConversionFormat formatter;
	public int tabID;
	private TextBoxHelper tHelper;

	// //////// LOOKUP
	private boolean mOpenBefore = false;
	/**
	 * True only while performCompletion writes text, so both text-watcher callbacks ignore that
	 * write.
	 */
	private boolean mBlockCompletion = false;
	/**
	 * Gates filtering through isOpenDropDown; touch-down and lookup edits set it back to true.
	 */
	private boolean mPopupCanBeUpdated = true;

	// //////// LOOKUP

	public FormTextBox(Context ctx, TextBoxInfo Info, int TabID,
			BarcodeScanListener barcodescanlistener) {
		super(ctx);

		try {

			this.ctx = ctx;
			this.Info = Info;
			tabID = TabID;
			// The helper must exist before initializeUI, which reads the text alignment from it.
			tHelper = new TextBoxHelper(Info);
			initializeUI();
			((Activity) ctx).registerForContextMenu(this);

			this.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					return false;
				}
			});
			// Stops the keyboard from switching to a full-screen extracted editor, so the control
			// and its popup stay visible while typing.
			this.setImeOptions(this.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

			if (tHelper.isHideText()) {
				setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}

			setOnFocusChangeListener(this);
			setOnTouchListener(this);
			barcodeScanListener = barcodescanlistener;
			addTextChangedListener(this);

			// Lookup setup runs last, after the listeners it relies on have been attached.
			if (tHelper.isAttachedLMapping()) {
				onAttachLookupMapping();
			}

		} catch (Exception e) {
			Logger.e("FTB_INT", e);
		}
	}

	public boolean hasContentType(short type) {
		return (Info.ContentType == type);
	}

	/**
	 * One object serves as both listeners; if it does not implement both interfaces, the second
	 * cast throws, and nothing here catches it.
	 */
	public void setGlobalListener(Object objListener) {
		lookupListener = (SearchTextListener) objListener;
		macroEventListener = (MacroEventListener) objListener;
	}

	/**
	 * errorType 0 reports an empty field by ControlID; any other value reports an invalid field by
	 * DataColumn. Focus is requested so the error shows at once.
	 */
	public void showErrorMessage(int errorType) {
		String message;
		if (errorType == 0)
			message = Info.ControlID + " field should not be empty";
		else
			message = Info.DataColumn + " is not valid";
		setError(message);
		this.requestFocus();
	}

	@Override
	public void Message(byte msg) {

	}

	private void initializeUI() {

		try {
			applyUISettings(Info);
			setSingleLine(false);
			setHorizontallyScrolling(false);
			setVerticalScrollBarEnabled(true);
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			// A high line cap lets the box grow with its content instead of scrolling inside a
			// fixed height.
			setMaxLines(500);
			setGravity(tHelper.getTextAlignment());
		} catch (Exception e) {
			Logger.e("FTB_IUI", e);
		}

	}

	public boolean onTouch(View v, MotionEvent event) {
		// Runs the normal EditText touch handling first, so cursor placement still works even
		// though this listener consumes every event by returning true.
		super.onTouchEvent(event);
		if (isEnabled) {
			try {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPopupCanBeUpdated = true;
					mOpenBefore = true;
					break;
				case MotionEvent.ACTION_UP:
					// A barcode field starts a scan on release and records itself in
					// FormScreen.SelectedView so the result can be routed back; any other field
					// reopens the popup filtered by its current text.
					if (Info.ContentType == BARCODE) {
						FormScreen.SelectedView = this;
						barcodeScanListener.startScan(this, BARCODE, 3);
					} else {
						String text = getText().toString();
						performFiltering(text);
					}
					break;
				}
			} catch (Exception e) {
				Logger.e("FTB_TCH", e);
			}
		}
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		try {
			if (isEnabled) {
				// The helper picks the macro for gaining or losing focus, and an empty name means
				// no macro.
				String macroName = tHelper.getMacro(hasFocus);
				if (!macroName.isEmpty()) {
					macroEventListener.executeMacro(macroName);
				}
			}
		} catch (Exception e) {
			Logger.e("FTB_OFC", e);
		}
		// Sits outside the enabled check and the try block, so losing focus always hides the
		// keyboard and the popup.
		if (!hasFocus) {
			dismissDropDown();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// remember whether the popup was showing, unless the change comes
		// from a selected completion
		if (!mBlockCompletion)
			mOpenBefore = isPopupShowing();
	}

	@Override
	public void afterTextChanged(Editable s) {
		doAfterTextChanged();
	}

	/**
	 * Example: the popup is showing and a keystroke closes it, so mOpenBefore is true and
	 * isPopupShowing is false, and the edit is skipped. For lookup fields mText is left alone here
	 * and changes only through completion or onNothingSelected.
	 */
	private void doAfterTextChanged() {
		String text = getText().toString();
		// skip changes made by a completion and changes that closed an open
		// popup
		if (!mBlockCompletion && (!mOpenBefore || isPopupShowing())) {
			if (tHelper.isAttachedLMapping()) {
				mPopupCanBeUpdated = true;
				performFiltering(text);
			} else {
				if (!isNavigationMode()) {
					mText = text;
				}
			}
			// Runs for both branches, reporting mText rather than the raw text read above.
			performFormulaAction(mText);
		}
	}

	/**
	 * Only columns mapped to this control are applied, taking the value at Info.Index from the
	 * record.
	 */
	public void setText(String[] recordData) {
		if (FormUtils.hasMapped(Info))
			setText(recordData[Info.Index]);
	}

	public void setText(String text) {
		setText(text, true);
	}

	public void resetNumericFormat() {
		// Shows the raw stored value without the formatter, undoing any numeric formatting.
		setTextString(mText, mText);
	}

	public void setText(String text, boolean isFormatted) {

		try {
			// mText keeps the wrapped value before mapping, while the displayed text may become
			// the mapped view value and then the formatted one.
			text = tHelper.wrapText(text);
			mText = text;
			if (tHelper.isAttachedLMapping()) {
				text = performLMapping(mText, false);
			}
			if (isFormatted)
				text = tHelper.getFormattedText(formatter, text);
			setTextString(mText, text);

		} catch (Exception e) {
			Logger.e("FTB_SET", e);
		}

	}

	public void setTextString(String lookupColumnString, String viewColumnString) {
		try {
			// mText is set before super.setText because the text watcher fires inside that call
			// and may read or overwrite it.
			mText = lookupColumnString;
			setError(null);
			super.setText(viewColumnString);
		} catch (Exception e) {
			Logger.e("FTB_STS", e);
		}
	}

	public String getTextString() {
		// A null stored value reads as an empty string.
		return (mText != null) ? TextFormatter.wrapText(Info.Arg_Int_1, mText)
				: "";
	}

	private void onAttachLookupMapping() {
		try {
			// Defaults the view column to the lookup column before prepareLookupMapping copies
			// both, which also keeps the equals check there off a null.
			if (Info.LVColumn == null) {
				Info.LVColumn = Info.LColumn;
			}
			prepareLookupMapping();
			lookupPopup = new LookupMappingDialog(ctx, this);
			lookupPopup.setLookupProfileDestination(lmInfo.lProfileDest);
			lookupPopup
					.setOnLookupMappingListener(new LookupMappingDialog.OnLookupMappingListener() {

						@Override
						public void onItemClick(Cursor c, int position) {
							performCompletion(c, position);
						}

						@Override
						public String getQuery(String filter) {
							String query = null;
							// Navigation mode yields a null query; otherwise an empty filter
							// selects query type 0 and any other filter type 1.
							if (!isNavigationMode()) {
								int queryType = (filter.isEmpty()) ? 0 : 1;
								query = LookupMappingHandler.getQuery(lmInfo,
										filter, true, (byte) queryType);
							}
							return query;
						}

						@Override
						public void onNothingSelected() {
							// With no row picked, the typed text is resolved in lookup-column mode
							// and the result becomes the stored value.
							mText = performLMapping(getText().toString(), true);
							performFormulaAction(mText);
						}
					});

			lookupPopup.setAdapter(new String[] { Info.LVColumn },
					tHelper.isLatestLookup());

		} catch (Exception e) {
			Logger.e("FTB_ONL | onAttachedLookup", e);
		}
	}

	// /////////////////// Helpers Methods /////////////////////

	private String performLMapping(String text, boolean lColumnMode) {
		try {
			Cursor lCursor = null;
			boolean rMode = isNavigationMode();
			if (!TextUtils.isEmpty(text)) {

				LookupReturn lReturn = LookupMappingHandler.performLMapping(
						lmInfo, text, lColumnMode);
				lCursor = lReturn.getCursor();
				text = lReturn.getText();
			}
			handleLookup(lCursor, 0, rMode);
		} catch (Exception e) {
			Logger.e("FTB_PLM | " + Info.ControlID, e);
		}
		return text;
	}

	private void prepareLookupMapping() {
		lmInfo = new LookupMappingInfo();
		lmInfo.lProfileId = Info.LProfileID;
		lmInfo.lProfile = Info.LProfile;
		lmInfo.lProfileDest = Info.LProfileDest;
		lmInfo.lColumn = Info.LColumn;
		lmInfo.lvColumn = Info.LVColumn;
		lmInfo.lQuery = Info.LQuery;
		if (Info.LVColumn.equals(Info.LColumn)) {
			lmInfo.mLvLcSame = true;
		}
		lmInfo.lVersion = Info.version;

	}

	private void handleLookup(Cursor c, int selPos, boolean rMode) {
		// Hands the cursor to the global listener with the target control, this control's ID, the
		// selected row and the lookup version.
		lookupListener.mapLookupData(c, Info.LTargetControl, Info.ControlID,
				selPos, tHelper.getLookupVersion(), rMode);
	}

	private boolean isOpenDropDown() {
		return (mPopupCanBeUpdated && lookupPopup != null);
	}

	private boolean isPopupShowing() {
		return (lookupPopup != null && lookupPopup.isPopupShowing());
	}

	private void performFiltering(String filter) {
		// Filters only when the field is bound and editable, holds focus, and has a popup that may
		// be updated.
		if (isEditableMode() && isFocused() && isOpenDropDown()) {
			lookupPopup.filter(filter);
		}
	}

	private void dismissDropDown() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
		if (lookupPopup != null) {
			lookupPopup.dismiss();
		}
	}

	private void performCompletion(Cursor c, int position) {
		// Column 2 becomes the stored value and column 3 the displayed one. A null cursor does
		// nothing.
		if (c != null) {
			mBlockCompletion = true;
			replaceText(c.getString(2), c.getString(3));
			mBlockCompletion = false;
			// replaceText has already notified the formula listener; the cursor then goes to the
			// target controls, and the popup closes.
			handleLookup(c, position, false);
			dismissDropDown();
		}
	}

	public void performBarcodeCompletion(String text) {
		try {
			if (!tHelper.isAttachedLMapping()) {
				setText(text);
			} else {
				LookupReturn result = LookupMappingHandler.performLMapping(
						lmInfo, text, true);
				// Exactly one match is completed at once; a cursor with zero or several rows is
				// closed and the field stays unchanged.
				if (JavaCompt.hasNotNull(result.getCursor())) {
					result.getCursor().moveToFirst();
					if (result.getCursor().getCount() == 1) {
						performCompletion(result.getCursor(), 0);
					} else {
						result.getCursor().close();
					}
				}
			}
		} catch (Exception e) {
			Logger.e("FTB_PBC", e);
		}
	}

	protected void replaceText(String lText, String vText) {
		clearComposingText();
		setTextString(lText, vText);
		Editable spannable = getText();
		// Moves the caret to the end of the new text.
		Selection.setSelection(spannable, spannable.length());
		performFormulaAction(mText);
	}

	// /////////////////// Helpers Methods /////////////////////

	private boolean isNavigationMode() {
		// Mode 1 counts as navigation only for a control bound to a column; with Index -1 this and
		// isEditableMode are both false.
		return (lookupListener.getMode() == 1 && Info.Index != -1);
	}

	private boolean isEditableMode() {
		return (lookupListener.getMode() != 1 && Info.Index != -1);
	}

	public boolean isValueChangeListenerAttached() {
		return (formulalistener != null);
	}

	public void cleanUp() {
		// Drops all four listener references.
		formulalistener = null;
		barcodeScanListener = null;
		macroEventListener = null;
		lookupListener = null;
	}

	public void setMaxLength(int maxLength) {
		if (maxLength > 0) {
			try {
				// Replaces any existing filters with this single length filter; zero or a negative
				// length leaves the filters as they are.
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(maxLength);
				setFilters(FilterArray);
			} catch (Exception e) {
				;
			}
		}
	}

	public ReportLookuMappingParam handleReportLookup(String data) {

		try {
			// escape quotes so the value cannot break out of the SQL literal
			String safeData = (data != null) ? data.replace("'", "''") : null;
			// Example: O'Neil becomes O''Neil inside the literal. The match ignores letter case.
			String Query = Info.LQuery + " FROM [" + Info.LProfile + "] WHERE ["
					+ Info.LColumn + "] = '" + safeData + "' COLLATE NOCASE";

			Cursor autoCompleteCursor = DatabaseHandler.getInstance()
					.rawQuery(Query, Info.LProfileDest);

			if (autoCompleteCursor != null) {
				autoCompleteCursor.moveToFirst();
				// On a match, column 3 is displayed and the cursor is returned still open for the
				// caller; with no rows it is closed, and null is returned.
				if (autoCompleteCursor.getCount() > 0) {
					int nVal = 4;
					setText(autoCompleteCursor.getString(3));
					return new ReportLookuMappingParam(autoCompleteCursor,
							Info.LTargetControl, nVal);
				}
				autoCompleteCursor.close();
			} else {
				// Reached only when the query returns no cursor at all, which clears the field.
				setText("");
			}
		} catch (Exception e) {
			Logger.e("FTB_REP", e);
		}
		return null;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu) {
		super.onCreateContextMenu(menu);
		MenuItem miClear, miPaste, miScan, miMapLocation, miGetLocation, miOCR, miCopy;

		// Copy is left out for content types 3 and 5, the same types setEnabled always masks.
		if (Info.ContentType != 3
				&& Info.ContentType != 5) {
			int CopyID = 2;
			miCopy = menu.add(0, CopyID, CopyID, "Copy");
			miCopy.setOnMenuItemClickListener(this);
		}

		// Show on map is added even when the control is disabled; the items below that change the
		// value appear only when it is enabled.
		if (InputTypeValidation != 3) {
			int MapLocationID = 5;
			miMapLocation = menu.add(2, MapLocationID, MapLocationID,
					"Show on map");
			miMapLocation.setOnMenuItemClickListener(this);
		}

		if (isEnabled) {
			if (!getText().toString().isEmpty()) {
				int ClearID = 1;
				miClear = menu.add(0, ClearID, ClearID, "Clear");
				miClear.setOnMenuItemClickListener(this);
			}

			ClipboardManager cm = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cm.hasText()) {
				int PasteID = 3;
				miPaste = menu.add(0, PasteID, PasteID, "Paste");
				miPaste.setOnMenuItemClickListener(this);
			}

			int BarcodeID = 4;
			miScan = menu.add(1, BarcodeID, BarcodeID, "Scan barcode");
			miScan.setOnMenuItemClickListener(this);

			int OCRID = 7;
			miOCR = menu.add(1, OCRID, OCRID, "ORC (Scan text from photos, docs)");
			miOCR.setOnMenuItemClickListener(this);

			if (InputTypeValidation != 3) {
				int GetLocationID = 6;
				miGetLocation = menu.add(2, GetLocationID, GetLocationID,
						"Get location from map");
				miGetLocation.setOnMenuItemClickListener(this);
			}
		}
	}

	/**
	 * Item IDs match those given in onCreateContextMenu.
	 */
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			setText("");
			break;
		case 2:
			ClipboardManager cm1 = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the stored value, not the displayed one, which may differ for lookup or
			// formatted fields.
			cm1.setText(getTextString());
			break;

		case 3:
			ClipboardManager cm = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			String textToInsert = cm.getText().toString();
			int start = this.getSelectionStart();
			int end = this.getSelectionEnd();
			// Replaces the selection, or inserts at the caret when nothing is selected; min and
			// max handle a selection made backwards.
			this.getText().replace(Math.min(start, end), Math.max(start, end),
					textToInsert, 0, textToInsert.length());
			break;
		case 4:
			FormScreen.SelectedView = this;
			barcodeScanListener.startScan(this, BARCODE, 3);
			break;
		case 5:
			MapHandler.requestOpenMap(ctx, this, MapHandler.READ_ONLY);
			break;
		case 6:
			MapHandler.requestOpenMap(ctx, this, MapHandler.EDITABLE);
			break;
		case 7:
			FormScreen.SelectedView = this;
			// OCR goes through the same scan listener with kind 17 and argument 0.
			barcodeScanListener.startScan(this, 17, 0);
			break;
		}
		return true;

	}

	/**
	 * Restores style and the original AllowNull flag, and loads the default value only when
	 * withData is set. Mode 1 leaves the enabled state as it is.
	 */
	public void Reset(boolean withData, int Mode) {

		this.setTextColor(Info.TextColor);
		this.setTextSize(Info.FontSize);
		this.setTypeface(EvtavexDatabase
				.getTypeFaceForControl(Info.FontFaceType));
		Info.AllowNull = Info.OCAllowNull;

		if (withData) {
			this.setText(Info.DefaultValue);
		}

		if (Info.isVisible)
			this.setVisibility(View.VISIBLE);
		else
			this.setVisibility(View.INVISIBLE);

		if (Mode != 1) {
			if (Info.isReadOnly) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
		}
	}

	/**
	 * Mode 2 loads the default value and every other mode loads Data; as above, mode 1 leaves the
	 * enabled state as it is.
	 */
	public void Reset(int Mode, String Data) {

		this.setTextColor(Info.TextColor);
		this.setTextSize(Info.FontSize);
		this.setTypeface(EvtavexDatabase
				.getTypeFaceForControl(Info.FontFaceType));
		Info.AllowNull = Info.OCAllowNull;

		if (Mode == 2)
			this.setText(Info.DefaultValue);
		else
			this.setText(Data);

		if (Info.isVisible)
			this.setVisibility(View.VISIBLE);
		else
			this.setVisibility(View.INVISIBLE);

		if (Mode != 1) {
			if (Info.isReadOnly) {
				this.setEnabled(false);
			} else {
				this.setEnabled(true);
			}
		}
	}

	public void setValueChangeListener(ValueChangeListener listener) {
		formulalistener = listener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		isEnabled = enabled;
		if (enabled) {
			// Content types 3 and 5, or type 6 with hidden text, get password masking; any other
			// type gets a multi-line text input.
			if (Info.ContentType != 3
					&& Info.ContentType != 5
					&& (Info.ContentType != 6 || !Info.isHideText)) {
				setInputType(InputTypeValidation | InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			} else {
				setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				setInputType(InputTypeValidation | InputType.TYPE_TEXT_FLAG_MULTI_LINE
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			// Focusable in both touch and key modes only when enabled; the disabled branch turns
			// both off, so it cannot take focus.
			setFocusable(true);
			setFocusableInTouchMode(true);
		} else {
			if (Info.ContentType != 3
					&& Info.ContentType != 5
					&& (Info.ContentType != 6 || !Info.isHideText)) {
				// When disabled, the unmasked branch leaves out InputTypeValidation.
				setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			} else {
				setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				setInputType(InputTypeValidation
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			setFocusable(false);
			setFocusableInTouchMode(false);
		}
	}

	@Override
	public synchronized void map(String text) {
		setText(text);
	}

	@Override
	public synchronized void map(String[] dataArray) {
		setText(dataArray);
	}

	@Override
	public synchronized String get() {
		return getTextString();
	}

	@Override
	public synchronized void applyData(String[] dataArray) {
		// A negative index means the control is not bound to a record column, so nothing is
		// written.
		if (Info.Index >= 0) {
			dataArray[Info.Index] = getTextString();
		}
	}

	@Override
	public synchronized Object applyGlobal(Object request, int type) {
		return null;
	}

	@Override
	public void applyMandotary(boolean mandotary) {
		// Writes the flag straight into AllowNull, which both Reset methods later restore from
		// OCAllowNull.
		Info.AllowNull = mandotary;
	}

	@Override
	public void applyFocus() {
		// Clearing focus first makes the focus listener fire again even when the control already
		// has focus, so the focus macros run again.
		if (this.isFocused()) {
			this.clearFocus();
		}
		requestFocus();
	}

	private void performFormulaAction(String text) {
		// Sends the current stored value with the control's index and ID.
		if (isValueChangeListenerAttached()) {
			formulalistener.valueChanged(mText, Info.Index,
					Info.ControlID);
		}
	}

}
