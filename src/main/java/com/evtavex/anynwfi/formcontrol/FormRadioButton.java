/*
 * A form radio button, set up from a RadioButtonInfo, that stands for one option whose value is
 * its Caption. Mapping data checks it when the data equals the caption ignoring case, while get
 * and applyData write the caption into the record whatever the checked state. Reset restores
 * style, checked state, visibility and enabled state by mode. onFocusChange runs the got-focus and
 * lost-focus macros through the MacroEventListener.
 */
package com.evtavex.anynwfi.formcontrol;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexDatabase.FormUtils;
import com.DB.android.anywhere.EvtavexDatabase.R;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.DB.android.anywhere.EvtavexLibrary.RadioButtonInfo;
import com.evtavex.anynwfi.listener.MacroEventListener;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import com.evtavex.anynwfi.utils.MasterControl;
import com.support.widget.RadioButtonCompt;

public class FormRadioButton extends RadioButtonCompt implements
		MasterControl {
	public RadioButtonInfo Info;
	public int tabID;
	private ValueChangeListener listener;
    public MacroEventListener macroEventListener;

    public void cleanUp() {
        listener = null;
        // Info is cleared as well, so any later call that reads Info throws.
        Info = null;
        macroEventListener = null;

    }

    public boolean isValueChangeListenerAttached() {
        return listener != null;
    }

    public void setMacroEventListener(MacroEventListener eventListener) {
        macroEventListener = eventListener;
    }

	public FormRadioButton(Context ctx , RadioButtonInfo Info , int TabID) {
		super(ctx);
		try {
			this.Info = Info;
			this.tabID = TabID;
			applyUISettings(Info);
            setText(Info.Caption);
            setFocusable(true);
            // The tint comes from getCompundButtonColor, so Info must be set before this call.
            setSupportedButtonTint(getCompundButtonColor());
        } catch (Exception e) {
            logHandler.getInstance().appendErrorLog("FRB_INT" ,
                    e);
		}
	}

	public void setCheckedText(String recordData[]) {
        // Only a control bound through FormUtils.hasMapped reads its column, at Info.Index, from
        // the record.
        if (FormUtils.hasMapped(Info))
			setCheckedText(recordData[Info.Index]);
	}

	public void setCheckedText(String text) {
		// A null text leaves the button unchecked, since equalsIgnoreCase returns false for null.
		if (Info.Caption.equalsIgnoreCase(text))
			setChecked(true);
		else
			setChecked(false);
	}

    private int getCompundButtonColor() {
        int compundButtonColor;
        // Disabled always gives gray; markDword values 0 to 5 pick fixed ARGB colors, and any
        // other value uses the color_primary resource.
        if (Info.isDisabled) {
            compundButtonColor = Color.GRAY;
        } else {
            switch (Info.markDword) {
                case 0:
                    compundButtonColor = Color.BLACK;
                    break;
                case 1:
                    compundButtonColor = 0xFF3F51B5;
                    break;
                case 2:
                    compundButtonColor = 0xFF009688;
                    break;
                case 3:
                    compundButtonColor = 0xFFFF9800;
                    break;
                case 4:
                    compundButtonColor = 0xFFF44336;
                    break;
                case 5:
                    compundButtonColor = 0xFFFFEB3B;
                    break;
                default:
                    compundButtonColor = ActivityCompat.getColor(getContext() ,
                            R.color.color_primary);
                    break;

            }
        }
        return compundButtonColor;
    }

	public void onFocusChange(View v , boolean hasFocus) {
		try {
			if (isEnabled()) {
				if (hasFocus) {
					onExecuteMacro(0);
				} else {
					onExecuteMacro(1);
				}
			}
        } catch (Exception e) {
		}
	}

	private void onExecuteMacro(int type) {
		try {
			String macroName = "";
			// Types 0 and 1 run only while enabled, and type 2 runs the change-value macro
			// regardless; other types leave the name empty.
			switch (type) {
			case 0:
				if (isEnabled()) {
					macroName = Info.GotFocusMacro;
				} else {
					macroName = "";
				}
				break;
			case 1:
				if (isEnabled()) {
					macroName = Info.LostFocusMacro;
				} else {
					macroName = "";
				}
				break;
			case 2:
				macroName = Info.ChangeValueMacro;
				break;
			}
			// Null and empty macro names are both skipped.
			if (macroName != null && !macroName.isEmpty()) {
				macroEventListener.executeMacro(macroName);
			}

		} catch (Exception e) {
            logHandler.getInstance().appendErrorLog("FRB_MCR" ,
                    e);
		}
	}

	public void Reset(boolean withData , int Mode ) {
		setTextSize(Info.FontSize);
        setText(Info.Caption);
		setTextColor(Info.TextColor);
        setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));
        // withData puts back the default checked state, Info.State.
        if (withData)
			setChecked(Info.State);
        if (Info.isVisible) {
                setVisibility (View.VISIBLE);
               } else {
                setVisibility (View.INVISIBLE);
               }
        // In mode 1 the enabled state is left as it is; other modes follow isDisabled.
        if (Mode != 1) {
        	if(Info.isDisabled)
        		setEnabled(false);
        	else
        		setEnabled(true);
    
      }

	}
	
	public void Reset(int Mode,String Data)
		{
		          setTextSize(Info.FontSize);
		          setText(Info.Caption);
		          setTextColor(Info.TextColor);
		         setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));
		          // Mode 2 uses the default State; other modes check the button only when Data
		          // equals the caption ignoring case.
		          if(Mode==2)
		          {
		            setChecked(Info.State);
		          }
		          else 	   
		          {
		             if(Info.Caption.equalsIgnoreCase(Data))
		              setChecked(true);
		             else  
		              setChecked(false);
		          }
		          if (Info.isVisible) {
		           setVisibility (View.VISIBLE);
		          } else {
		              setVisibility (View.INVISIBLE);
		             }
		          if (Mode != 1) {
		          	if(Info.isDisabled)
		          		setEnabled(false);
		          	else
		          		setEnabled(true);
		     
		        }

		}

	public void setValueChangeListener(ValueChangeListener listener) {
		this.listener = listener;
	}

	public synchronized void map(String data) {
		setCheckedText(data);
 
	}

	public synchronized void map(String recordData[]) {
		setCheckedText(recordData);

	}

	public String get() {
        // Returns the caption even when the button is unchecked.
        return Info.Caption;
	}

	public void applyData(String recordData[]) {
        if (Info.Index >= 0)
			recordData[Info.Index] = get();

	}

	public Object applyGlobal(Object request , int type) {
		return null;
	}

	public void applyMandotary(boolean mandotary) {
		Info.AllowNull = mandotary;
	}

	public void applyFocus() {
		if (isFocused())
            clearFocus();
		// Touch-mode focusability is turned on so that requestFocus can succeed in touch mode.
		setFocusableInTouchMode(true);
		requestFocus();
	}
}
