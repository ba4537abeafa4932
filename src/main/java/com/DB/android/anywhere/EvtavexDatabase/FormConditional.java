/*
 * A single-line text field for a conditional form control, styled from its ConditionalInfo. Two
 * listeners can be attached. The value-change listener gets the text, Info.Index and
 * Info.ControlID after every edit. The conditional executor runs Info.ConditionalScript when the
 * field loses focus while enabled. Reset restores style and visibility, and the enabled state too
 * except in mode 1. cleanUp drops both listeners and Info, so it belongs only at the end of the
 * control's use.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.DB.android.anywhere.EvtavexLibrary.ConditionalInfo;
import com.evtavex.anynwfi.listener.ValueChangeListener;

class FormConditional extends EditText {
	public ConditionalInfo Info;
	public int InputTypeValidation;
	private ValueChangeListener formulalistener;
	private ConditionalScriptExecuter conditionallistener;

	public int tabID;

	public void cleanUp() {
		formulalistener = null;
		conditionallistener = null;
		this.Info = null;
	}

	FormConditional(Context ctx, ConditionalInfo Info, int TabID) {
		super(ctx);
		// A failure here is only logged, which can leave the field partly styled and without
		// listeners.
		try {
			this.Info = Info;
			this.tabID = TabID;

			this.setSingleLine(true);
			this.setTextColor(Info.TextColor);
			this.setTextSize(Info.FontSize);

			this.setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));
			this.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The script runs once per loss of focus rather than on each keystroke, and
					// never for a disabled field.
					if (conditionallistener != null && !hasFocus && isEnabled()) {
						conditionallistener.executeScript(FormConditional.this.Info.ConditionalScript);
					}
				}
			});

			this.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Fires for every edit, including setText calls from Reset.
					if (formulalistener != null) {
						formulalistener.valueChanged(getText().toString(), FormConditional.this.Info.Index,
								FormConditional.this.Info.ControlID);
					} 
				}
			});
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<CTR_CON> " + e.toString());
		}
	}

	public void Reset(boolean WithData, int Mode) {
		// AllowNull is reset from OCAllowNull on every Reset, whatever the mode.
		Info.AllowNull = Info.OCAllowNull;
		// WithData false keeps the current text and restores only the look.
		if (WithData)
			this.setText("");
		this.setTextColor(Info.TextColor);
		this.setTextSize(Info.FontSize);
		this.setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));

		if (Info.isVisible)
			this.setVisibility(View.VISIBLE);
		else
			this.setVisibility(View.INVISIBLE);

		// mode 1 keeps the current enabled state
		if (Mode == 1) {
			return;
		}

		// This goes through the overridden setEnabled, so the input type is updated as well.
		if (Info.isReadOnly == false)
			this.setEnabled(true);
		else
			this.setEnabled(false);
	}

	public String getControlID() {
		return Info.ControlID;
	}

	public void setValueChangeListener(ValueChangeListener listener) {
		this.formulalistener = listener;
	}

	public void setConditionalListener(ConditionalScriptExecuter listener) {
		this.conditionallistener = listener;
	}

	public String getDataColumn() {
		return Info.DataColumn;
	}

	public String getFormula() {
		return Info.Formula;
	}

	public boolean isDataColumn() {
		return Info.isDataColumn;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			// TYPE_NULL brings up no keyboard, so a field not bound to a data column stays
			// display-only even when enabled.
			if (Info.isDataColumn) {
				setInputType(InputType.TYPE_CLASS_TEXT);
			} else {
				setInputType(InputType.TYPE_NULL);
			}
		} else {
			setInputType(InputType.TYPE_NULL);
		}
	}
}
