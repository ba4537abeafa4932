/*
 * A button form control whose look, caption and action come from a ButtonInfo, which it also
 * writes back to: setCaption, setAction and applyMandotary change that shared info object. Reset
 * reapplies the styling from the info. The setEnabled override keeps a button that the info marks
 * disabled disabled, whatever callers pass. Of the MasterControl methods, only map(String) and
 * get() touch data, by setting and reading the shown text; the array and global ones do nothing.
 */
package com.evtavex.anynwfi.formcontrol;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexLibrary.ButtonInfo;
import com.evtavex.anynwfi.listener.MacroEventListener;
import com.evtavex.anynwfi.utils.MasterControl;
import com.support.widget.ButtonCompt;

public class FormButton extends ButtonCompt implements MasterControl
{
	/**
	 * These are set and read only through the setters and getters below; nothing in this class
	 * applies them.
	 */
	private String OldCaption = "";
	private String OldAction = "";
	public ButtonInfo Info;
	public int tabID;
	public int width;
	public int height;

	public MacroEventListener macroEventListener;
	
	public boolean move = false;
	
	public FormButton(Context ctx, ButtonInfo Info, int TabID, int formColor) 
	{
		super(ctx);
		
		this.Info = Info;
		this.tabID = TabID;
		applyUiProperty(Info);
		setText(Info.Caption);
	}
	
	public void setMacroEventListener(MacroEventListener eventListener)
	{
		macroEventListener = eventListener;
	}
	
	public boolean isAction(String actionName)
	{
		return Info.Action.equalsIgnoreCase(actionName);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// These record the last laid-out size; both stay 0 until the first layout pass.
		height = h;
		width = w;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setBackgroundColor(int color)
	{	
		// Multiplying tints the existing background drawable instead of replacing it, so the
		// button's shape and pressed states are kept.
		getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	public void Reset(boolean withData, int mode)
	{
		this.setTextSize(Info.FontSize);
		this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		this.setTextColor(Info.TextColor);
		@SuppressWarnings("deprecation")
		Drawable drwBackground=getBackground();
		drwBackground.setColorFilter(Info.BackgroundColor, PorterDuff.Mode.MULTIPLY);
		// Without withData the currently shown text is kept, while style, visibility and enabled
		// state are always reapplied.
		if(withData)
		{
			this.setText(Info.Caption);
		}

		this.setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));
		if (Info.isVisible)
		{
			this.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the button's space in the layout.
			this.setVisibility(View.INVISIBLE);
		}
		
		if (Info.isDisabled)
		{
			this.setEnabled(false);
		}
		else
		{
			this.setEnabled(true);
		}
	}

	@Override
	public void setEnabled(boolean enabled) 
	{
		// Info.isDisabled overrides every caller, including Reset and the framework.
		if (Info.isDisabled)
		{
			super.setEnabled(false);
		}
		else
		{
			super.setEnabled(enabled);
		}
	}
	
	
	public String getControlID()
	{	
		return Info.ControlID;
	}

	public void setOldCaption(String Caption)
	{
		this.OldCaption = Caption;
	}
	
	public String getOldCaption()
	{
		return this.OldCaption;
	}

	public void setOldAction(String Action)
	{
		this.OldAction = Action;
	}

	public String getOldAction()
	{
		return this.OldAction;
	}
	
	public String getCaption()
	{
		return this.Info.Caption;
	}
	
	public void setText(String text)
	{
		super.setText(text);
	}
	
	public void setCaption(String caption)
	{
		this.Info.Caption = caption;
		// Info is updated first, so getCaption and the shown text stay equal.
		this.setText(caption);
	}
	
	public void setAction(String action)
	{
		this.Info.Action = action;
	}
	
	public String getAction()
	{
		return this.Info.Action;
	}

	
	@Override
	public void map(String text)
	{
		this.setText(text);
	}

	@Override
	public void map(String[] mapData)
	{
		
	}

	@Override
	public String get()
	{
		return this.getText().toString();
	}
	
	@Override
	public void applyData(String[] destinationArray)
	{
		
	}

	@Override
	public Object applyGlobal(Object data, int opType)
	{
		return null;
	}
	
	@Override
	public void applyMandotary(boolean isMandotary)
	{
		Info.AllowNull = isMandotary;		
	}
	
	@Override
	public void applyFocus()
	{
		// Clearing focus first makes requestFocus produce a fresh focus change even when the
		// button already has focus.
		if(isFocused())
		{
			this.clearFocus();
		}
		this.requestFocus();
	}
}
