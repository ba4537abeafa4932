/*
 * A multi-line text field on a form that holds a location value and is set up from a LocationInfo.
 * Pressing it fills the text from LocationCompat. When lookup mapping is attached, edits and
 * touches filter a LookupMappingDialog, and a picked row sets both the stored value and the shown
 * text before the SearchTextListener maps the row into target controls. The stored value, mText,
 * is what get() and applyData read, and each change to it is reported to the ValueChangeListener.
 * Focus changes run the got-focus and lost-focus macros, and the context menu offers copy, paste,
 * clear and map viewing or picking.
 */
package com.evtavex.anynwfi.formcontrol;

import android.content.Context;
import android.database.Cursor;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.FormUtils;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.LocationInfo;
import com.DB.android.anywhere.EvtavexLibrary.LookupMappingInfo;
import com.DB.android.anywhere.EvtavexLibrary.MapHandler;
import com.evtavex.anynwfi.dialog.LookupMappingDialog;
import com.evtavex.anynwfi.listener.MacroEventListener;
import com.evtavex.anynwfi.listener.SearchTextListener;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import com.evtavex.anynwfi.utils.LocationCompat;
import com.evtavex.anynwfi.utils.Logger;
import com.evtavex.anynwfi.utils.LookupMappingHandler;
import com.evtavex.anynwfi.utils.LookupReturn;
import com.evtavex.anynwfi.utils.MasterControl;
import com.evtavex.anynwfi.utils.ReportLookuMappingParam;
import com.support.widget.EditTextComptImpl;

public class FormLocation extends EditTextComptImpl implements
		MasterControl , View.OnFocusChangeListener,
		View.OnTouchListener , TextWatcher , MenuItem.OnMenuItemClickListener {
	public static final int NEW_UPDATE_LOCATION = 1;

	public static final int EDIT_UPDATE_LOCATION = 2;

    public static final int BOTH_UPDATE_LOCATION = 3;

    /**
     * Passed to LookupMappingHandler as the column mode: VIEWCOLUMN for popup queries and for
     * typed text left without a pick, LKCOULUMN for values set from code through setText.
     */
    private static boolean VIEWCOLUMN = true;
    private static boolean LKCOULUMN = false;

    /**
     * getQuery uses NQUERY for an empty filter and LIKEQUERY for any other filter.
     */
    private static byte NQUERY = 0;
    private static byte LIKEQUERY = 1;

    private Context ctx;
    private ValueChangeListener formulalistener;
    public LocationInfo Info;
    public int tabID;
    public int InputTypeValidation = InputType.TYPE_CLASS_TEXT;
    /**
     * This enabled flag is kept apart from the View's own; the overridden setEnabled switches
     * input type and focusability instead.
     */
    private boolean isEnabled = true;

    private LookupMappingDialog lookupPopup;
    private LookupMappingInfo lmInfo;

    /**
     * mOpenBefore records whether the popup was showing before an edit, mBlockCompletion is set
     * while a picked row is being written, and mPopupCanBeUpdated gates filtering through
     * isOpenDropDown.
     */
    private boolean mOpenBefore = false;
    private boolean mBlockCompletion = false;
    private boolean mPopupCanBeUpdated = true;

    private MacroEventListener macroEventListener;
    private SearchTextListener lookupListener;
    /**
     * The stored value behind the displayed text; with lookup mapping it holds the raw value while
     * the field shows the text that mapping returned.
     */
    private String mText;

    public FormLocation(Context ctx , LocationInfo Info ,int TabID) {
        super(ctx);

        try {
            this.ctx = ctx;
            this.Info = Info;
            this.tabID = TabID;
            applyUISettings(Info);

            setGravity(Info.getTextAlignment(Info.version));
            setSingleLine(false);
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v , int actionId , KeyEvent event) {
                    return false;
                }
            });

            // The view is its own focus, touch and text listener, so each edit goes through
            // beforeTextChanged and afterTextChanged.
            setOnFocusChangeListener(this);
            setOnTouchListener(this);
            addTextChangedListener(this);
            // Lookup setup comes last because it reads the lookup fields of Info, which must
            // already be assigned.
            if (isAttachedLMapping())
                onAttachLookupMapping();
        } catch (Exception e) {
            // Any failure here, including a null Info, is only logged, and the control is left
            // partly set up.
            logHandler.getInstance().appendErrorLog("FLB_INT" ,
                    e);
        }
    }

    public void setGlobalListener(Object objListener) {
        // One object must implement both SearchTextListener and MacroEventListener, or the casts
        // throw ClassCastException; lookup mapping, the mode checks and the macros all use these
        // two fields.
        lookupListener = (SearchTextListener) objListener;
        macroEventListener = (MacroEventListener) objListener;
    }

    public void showErrorMessage(int errorType) {
        String str = null;
        // An errorType of 0 reports an empty field by ControlID; any other value reports an
        // invalid DataColumn.
        if (errorType == 0)
            str = Info.ControlID + " field should not be empty";
        else
            str = Info.DataColumn + " is not valid";

        setError(str);
        // Requesting focus brings the field with its error to the user.
        requestFocus();
    }

    /**
     * Nothing runs while disabled. ACTION_DOWN fills the text from LocationCompat, and ACTION_UP
     * filters the popup with the current text. The view's own touch handling runs first, and
     * returning true keeps it from running again.
     */
    public boolean onTouch(View v , MotionEvent event) {
        super.onTouchEvent(event);
        if (isEnabled) {
            try {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPopupCanBeUpdated = true;
                        mOpenBefore = true;
                        // Each press replaces the text with the location for Info.Location_Field,
                        // and setText also runs lookup mapping when it is attached.
                        setText(LocationCompat.getLocation(getContext() ,
                                Info.Location_Field));
                        break;
                    case MotionEvent.ACTION_UP:
                        String text = getText().toString();
                        performFiltering(text);
                        break;
                }
            } catch (Exception e) {
                logHandler.getInstance().appendErrorLog("FTB_TCH" , e);
            }
        }
        return true;
    }

    public void onFocusChange(View v , boolean hasFocus) {
        try {
            // Macros run only while enabled, but losing focus always hides the keyboard and closes
            // the popup.
            if (isEnabled()) {
                if (hasFocus) {
                    onExecuteMacro(0);
                } else {
                    onExecuteMacro(1);
                }
            }
            if (!hasFocus) {
                dismissDropDown();
            }
        } catch (Exception e) {
        }
    }

    public void onTextChanged(CharSequence s , int start , int before , int count) {
    }

    public void beforeTextChanged(CharSequence s , int start , int count , int after) {
        // While a picked row is being written, mOpenBefore keeps the value it had before.
        if (!mBlockCompletion) {
            mOpenBefore = isPopupShowing();
        }
    }

    public void afterTextChanged(Editable s) {
        doAfterTextChanged();
    }

    private void doAfterTextChanged() {
        String text = getText().toString();
        if (!mBlockCompletion) {
            // An edit is handled when the popup was closed before it or is still showing; an edit
            // that closed an open popup is skipped. Without mapping, mText follows the typed text;
            // with mapping, mText keeps its last mapped value and only the popup is filtered.
            if (!mOpenBefore || isPopupShowing()) {
                if (isAttachedLMapping()) {
                    mPopupCanBeUpdated = true;
                    performFiltering(text);
                } else {
                    mText = text;
                }
                performFormulaAction(mText);
            }
        }
    }

    public void setText(String[] recordData) {
        // A record column is copied only when FormUtils.hasMapped reports the control as bound,
        // and Info.Index selects that column.
        if (FormUtils.hasMapped(Info))
            setText(recordData[Info.Index]);
    }

    public void setText(String text) {
        try {
            String value = text;
            // With mapping, the raw value becomes mText and the display gets the text that
            // LookupMappingHandler returns for it; without mapping, both get the same string.
            if (isAttachedLMapping()) {
                text = performLMapping(value , LKCOULUMN);
            }
            setTextString(value , text);

        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("FTB_SET" + e.toString());

        }

    }

    public void setTextString(String text1 , String text2) {
        try {
            // text1 is the stored value and text2 the shown text; super.setText still fires this
            // view's text watcher.
            mText = text1;
            setError(null);
            super.setText(text2);
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("FTB_STS" + e.toString());
        }
    }

    public String getTextString() {
        // Never returns null; the result is empty until a value has been stored.
        String textString = "";
        if (mText != null) {
            textString = mText;
        }
        return textString;
    }

    private void onAttachLookupMapping() {
        try {
            // With no separate view column the lookup column is shown, and prepareLookupMapping
            // then flags the two columns as the same.
            if (Info.LVColumn == null)
                Info.LVColumn = Info.LColumn;

            prepareLookupMapping();

            lookupPopup = new LookupMappingDialog(ctx ,
                    this);
            lookupPopup.setLookupProfileDestination(lmInfo.lProfileDest);

            lookupPopup.setOnLookupMappingListener(new LookupMappingDialog.OnLookupMappingListener() {
                @Override
                public void onItemClick(Cursor c , int position) {
                    performCompletion(c , position);
                }

                @Override
                public String getQuery(String filter) {
                    byte mQueryMode;
                    String query = null;
                    // In navigation mode no query is built and null is returned.
                    if (!isNavigationMode()) {
                        mQueryMode = (filter.isEmpty()) ? NQUERY : LIKEQUERY;
                        query = LookupMappingHandler.getQuery(lmInfo , filter ,
                                VIEWCOLUMN , mQueryMode);
                    }

                    return query;
                }

                @Override
                public void onNothingSelected() {
                    // When the popup closes without a pick, the typed text is mapped through the
                    // view column, and the result becomes the stored value and is reported.
                    mText = performLMapping(getText().toString() , VIEWCOLUMN);
                    performFormulaAction(mText);
                }
            });

            // The adapter shows only the view column, and isLatestLookup (Info.version above 8) is
            // passed along with it.
            lookupPopup.setAdapter(new String[]{Info.LVColumn} ,
                    isLatestLookup());

        } catch (Exception e) {
            logHandler.getInstance()
                    .appendErrorLog("FTB_ONL | onAttachedLookup" , e);

        }
    }

    private String performLMapping(String text , boolean lColumnMode) {
        Cursor lCursor = null;
        try {

            // The mode is read before querying, so the lookup listener gets the mode as it stood
            // when mapping began.
            boolean rMode = isNavigationMode();

            // Empty or null text skips the query and comes back unchanged, but handleLookup still
            // runs, with a null cursor.
            if (!TextUtils.isEmpty(text)) {
                LookupReturn lReturn = LookupMappingHandler.performLMapping(lmInfo ,
                            text , lColumnMode);
                lCursor = lReturn.getCursor();
                text = lReturn.getText();
            }
            handleLookup(lCursor , 0 , rMode);
        } catch (Exception e) {
            // On failure, whatever text has been reached so far is returned.
            Logger.e("FLB_PLM | " + Info.ControlID , e);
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
        // LVColumn must be non-null here, which onAttachLookupMapping ensures before calling this
        // method.
        if (Info.LVColumn.equals(Info.LColumn))
            lmInfo.mLvLcSame = true;
        lmInfo.lVersion = Info.version;
    }

    private void handleLookup(Cursor c , int selPos , boolean rMode) {
        // The listener gets the row cursor, the target controls, this control's ID, the selected
        // position, the lookup version and the mode.
        lookupListener.mapLookupData(c , Info.LTargetControl ,
                Info.ControlID , selPos , getLoookupVersion () , rMode);
    }

    private boolean isOpenDropDown() {
        return mPopupCanBeUpdated && lookupPopup != null;
    }

    private boolean isPopupShowing() {
        return lookupPopup != null ? lookupPopup.isPopupShowing() : false;
    }

    private void performFiltering(String filter) {
        // Filtering needs editable mode, focus and a popup that may be updated; an empty filter
        // ends up as an NQUERY query in getQuery.
        if (isEditableMode() && isFocused() && isOpenDropDown()) {
            lookupPopup.filter(filter);
        }
    }

    private void dismissDropDown() {
        // The soft keyboard is hidden as well; this runs on focus loss and after a pick.
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken() , 0);
        if (lookupPopup != null) {
            lookupPopup.dismiss();
        }
    }

    private void performCompletion(Cursor c , int position) {
        if (c != null) {
            // The flag keeps the text watcher from refiltering and from overwriting mOpenBefore
            // while the picked text is written, and it is cleared before the lookup data is passed
            // on.
            mBlockCompletion = true;
            // column 2 holds the lookup value, column 3 the displayed value
            replaceText(c.getString(2) ,
                    c.getString(3));
            mBlockCompletion = false;
            // A pick from the popup always maps with rMode set to false, together with the picked
            // position.
            handleLookup(c , position , false);
            dismissDropDown();
        }

    }

    protected void replaceText(String text1 , String text2) {
        clearComposingText();
        setTextString(text1 , text2);
        Editable spannable = getText();
        // The cursor moves to the end of the new text, and the listener then hears the new mText
        // once; during a pick the watcher adds no second report because mBlockCompletion is set.
        Selection.setSelection(spannable , spannable.length());
        performFormulaAction(mText);
    }

    private boolean isEditableMode() {

        // Mode 1 from the lookup listener is navigation; editable mode and navigation mode both
        // need a bound Info.Index, so with an index of -1 neither holds.
        return (lookupListener.getMode() != 1)
                && (Info.Index != -1);
    }

    private int getLoookupVersion(){
        // For example, version 9 gives 4 and version 8 gives 3.
        return Info.version > 8 ? 4 : 3;
    }

    private boolean isAttachedLMapping() {
        return Info.isLFieldMapped;
    }

    public boolean isControl(String controlId) {
        boolean result = false;
        try {
            // ControlID is compared ignoring case; a null ControlID makes the call throw, and that
            // ends in false.
            if (Info.ControlID.equalsIgnoreCase(controlId))
                result = true;
        } catch (Exception e) {

        }
        return result;
    }

    public boolean isValueChangeListenerAttached() {
        return formulalistener != null;
    }

    public void cleanUp() {
        formulalistener = null;
        macroEventListener = null;
        lookupListener = null;
    }

    private void onExecuteMacro(int _type) {
        try {
            // Type 0 runs the got-focus macro and type 1 the lost-focus macro; other values do
            // nothing. Only a null name is skipped, so an empty name is still passed on.
            switch (_type) {
                case 0:
                    if (Info.GotFocusMacro != null) {
                        macroEventListener.executeMacro(Info.GotFocusMacro);
                    }

                    break;
                case 1:
                    if (Info.LostFocusMacro != null) {
                        macroEventListener.executeMacro(Info.LostFocusMacro);
                    }
                    break;
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<FCB.ExChngEvnt>" +
                e.toString());
        }
    }

    private boolean isNavigationMode() {
        return (lookupListener.getMode() == 1 ) && 
                (Info.Index != -1);
    }
    
    public boolean isLatestLookup() {
    	return (Info.version > 8);
    }
    /**
     * Matches data against LColumn ignoring case, using LQuery as the select clause and the lookup
     * profile as the table.
     */
    public ReportLookuMappingParam handleReportLookup(String data) {
        try {
                // quotes are doubled so the value stays inside the SQL literal
                String safeData = data != null ? data.replace("'" , "''") : null;
                String Query = Info.LQuery + " FROM ["
                        + Info.LProfile + "] WHERE ["
                        + Info.LColumn
                        + "] = '" + safeData + "' COLLATE NOCASE";

                Cursor autoCompleteCursor = DatabaseHandler
                        .getInstance().rawQuery(Query ,
                                Info.LProfileDest);
                
                // On a match, column 3 becomes the text and the open cursor goes to the caller
                // inside the returned param; with no match, the cursor is closed and null is
                // returned.
                if (autoCompleteCursor != null) {

	                autoCompleteCursor.moveToFirst();
	
	                if (autoCompleteCursor.getCount() > 0) {
	                	int nVal;
	                	// This is the same value that getLoookupVersion gives for versions above
	                	// 8.
	                	nVal = 4;
	                    setText(autoCompleteCursor.getString(3));
	                    return new ReportLookuMappingParam(autoCompleteCursor,
	                        Info.LTargetControl ,nVal);
	                }
	                autoCompleteCursor.close();
                }else{
                	 // A null cursor clears the field, and the method then returns null.
                	 setText ("");
                }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<FTB.hndlLookupReport>"
                + e.toString());
        }
        return null;
    }
    
    
	public void Reset(boolean withData , int Mode)
        {
            // AllowNull goes back to its original value before the style is reapplied.
            Info.AllowNull = Info.OCAllowNull;
        	
            if (withData)
                setText("");

            setTextColor(Info.TextColor);
            setTextSize(Info.FontSize);
            setTypeface(EvtavexDatabase
                    .getTypeFaceForControl(Info.FontFaceType));
            if (Info.isVisible) {
                setVisibility(View.VISIBLE);
            } else {
                // Hidden controls use INVISIBLE, so they keep their place in the layout.
                setVisibility(View.INVISIBLE);
            }
            // In mode 1 the enabled state is left as it is; other modes follow isReadOnly.
            if (Mode != 1) {
                if (Info.isReadOnly) 
                    setEnabled(false);
                else
                    setEnabled(true);
            }
    }
	
	public void Reset(int Mode, String Value)
	{
		
      // Works like the other Reset, but always sets Value as the data and also restores AutoUpdate
      // from FromDesktopAutoUpdate.
      Info.AllowNull  = Info.OCAllowNull;
      setText(Value);
      setTextColor(Info.TextColor);
      setTextSize(Info.FontSize);
      setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));
      Info.AutoUpdate = Info.FromDesktopAutoUpdate;
      if (Info.isVisible) {
              setVisibility (View.VISIBLE);
             } else {
              setVisibility (View.INVISIBLE);
             }
      if (Mode != 1) {
          if(Info.isReadOnly)
      		setEnabled(false);
          else
          	setEnabled(true);
    
      }
	}

     public void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
		
        // Copy and Show on map are always added, and item IDs are offsets from Menu.FIRST that
        // onMenuItemClick matches.
        MenuItem menuItem = menu.add(Menu.NONE , Menu.FIRST + 1 ,
				Menu.FIRST + 1, "Copy");
        menuItem.setOnMenuItemClickListener(this);
		
	    menuItem = menu.add(2 , Menu.FIRST + 4 ,
				Menu.FIRST + 4 , "Show on map");
        menuItem.setOnMenuItemClickListener(this);
        
		// Clear (only when there is text), Paste (only when the clipboard has text) and Get
		// location from map are offered only while enabled.
		if (isEnabled) {
			if (!getText().toString().isEmpty()) {
				menuItem = menu.add(Menu.NONE , Menu.FIRST , Menu.FIRST ,
						"Clear");
                menuItem.setOnMenuItemClickListener(this);
			}
            ClipboardManager cm = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
			if (cm.hasText()) {
				menuItem = menu.add(Menu.NONE , Menu.FIRST + 2 , Menu.FIRST + 2 ,
						"Paste");
                menuItem.setOnMenuItemClickListener(this);
			}

			menuItem = menu.add(2 , Menu.FIRST + 5 ,
					Menu.FIRST + 5 , "Get location from map");
			menuItem.setOnMenuItemClickListener(this);
		}
	}

    public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {

        case Menu.FIRST + 1:
            ClipboardManager cm = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
			// Copy takes the stored value, which can differ from the shown text when mapping is
			// attached.
			cm.setText(getTextString());
			break;
		case Menu.FIRST + 2:
            cm = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
			String textToInsert = cm.getText().toString();
			int start = getSelectionStart();
			int end = getSelectionEnd();
			// The selection can run backwards, so min and max order its ends before the clipboard
			// text replaces it.
			getText().replace(
					Math.min(start , end) ,
					Math.max(start , end) , textToInsert , 0 ,
					textToInsert.length());
			break;

		case Menu.FIRST:
			// Clearing goes through setText, so lookup mapping and the formula report both run.
			setText("");
			break;
		case Menu.FIRST + 4:
			MapHandler.requestOpenMap(ctx , this, MapHandler.READ_ONLY);
			break;
		case Menu.FIRST + 5:
			MapHandler.requestOpenMap(ctx , this , MapHandler.EDITABLE);
			break;
		default:
			break;
		}
		// Every item counts as handled, including unknown IDs.
		return true;
	}

	public void setValueChangeListener(ValueChangeListener listener) {
		formulalistener = listener;
	}

    public void setMacroEventListener(MacroEventListener eventListener) {
        macroEventListener = eventListener;
    }

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean enabled) {
		isEnabled = enabled;
		// Disabling sets TYPE_NULL input and removes focusability; enabling restores
		// InputTypeValidation.
		if (enabled) {
			setInputType(InputTypeValidation);
			setFocusable(true);
			setFocusableInTouchMode(true);
		} else {
			setInputType(InputType.TYPE_NULL);
			setFocusable(false);
			setFocusableInTouchMode(false);
		}
	}

	public synchronized void map(String text) {
		setText(text);
    }

	public synchronized void map(String[] dataArray) {
		setText(dataArray);
    }

	public synchronized String get() {
        return getTextString();
    }

	public synchronized void applyData(String[] dataArray) {
        // A negative Info.Index leaves the record unchanged.
        if (Info.Index >= 0)
			dataArray[Info.Index] = get();
    }

	public synchronized Object applyGlobal(Object request , int type) {
		return null;
    }

	public void applyMandotary(boolean mandotary) {
		Info.AllowNull = mandotary;
    }

	public void applyFocus() {
		// Clearing focus first means the focus change, and with it the macros, runs again even
		// when the field already had focus.
		if (isFocused())
            clearFocus();
		requestFocus();
    }

    private void performFormulaAction(String text) {
        if (isValueChangeListenerAttached()) {
            // The text argument is not read; the listener gets the current mText with Info.Index
            // and ControlID.
            formulalistener.valueChanged(mText , Info.Index ,
                Info.ControlID);
        }

    }
}
