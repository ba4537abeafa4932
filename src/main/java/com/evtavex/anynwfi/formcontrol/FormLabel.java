/*
 * A multi-line caption built from LabelInfo. The constructor applies font, colour and visibility,
 * computes a gravity from the horizontal alignment and, for versions above 16, the vertical
 * alignment, then shows Info.Caption. Every setText, including those from map and Reset, reports
 * the text to an optional value-change listener with index -1, because a label has no column in
 * the data row; map(String[]) and applyData do nothing.
 */
package com.evtavex.anynwfi.formcontrol;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexDatabase.EvtavexDatabase;
import com.DB.android.anywhere.EvtavexLibrary.LabelInfo;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import com.evtavex.anynwfi.utils.MasterControl;

public class FormLabel extends  TextView implements MasterControl{

	public LabelInfo Info;
	public int tabID;
	private ValueChangeListener formulalistener;
	
     public FormLabel(Context ctx ,LabelInfo Info,int TabID) 
	{
		super(ctx);
		this.Info = Info;
		this.tabID = TabID;
		setTextSize(Info.FontSize);
		setSingleLine(false);
		setTextColor(Info.TextColor);
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		
		if(!Info.isVisible)
		{
			this.setVisibility(View.INVISIBLE);	
		}
		int alignment;
		// Alignment 1 centres, 2 aligns right and any other value aligns left.
		if(Info.Alignment == 1)
			alignment = Gravity.CENTER_HORIZONTAL;
	    else if(Info.Alignment == 2)
	    	alignment = Gravity.RIGHT;
	    else
	    	alignment = Gravity.LEFT;

		// Versions above 16 read VerticalAlignment: 0 is top, 1 is centre and any other value is
		// bottom. Older versions always centre vertically. For example, Alignment 2 with version
		// 17 and VerticalAlignment 1 gives RIGHT|CENTER_VERTICAL.
		if (Info.Version > 16) {
			if(Info.VerticalAlignment == 0)
				alignment = alignment | Gravity.TOP;
			else if(Info.VerticalAlignment == 1)
				alignment = alignment | Gravity.CENTER_VERTICAL;
			else
				alignment = alignment | Gravity.BOTTOM;
		 } else {
			alignment = alignment | Gravity.CENTER_VERTICAL;
		}
		
		setGravity(alignment);
		setText(Info.Caption); 
		setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));
	}
  
     	/**
		 * Set listener for getting notified on value change
		 * @param listener
		 */
		public void setValueChangeListener(ValueChangeListener listener){
			this.formulalistener   = listener;
		}
		
		/**
		 * @return whether listener attached or not
		 */
		public boolean isValueChangeListenerAttached(){
			return formulalistener!=null?true:false;
		}
		
		@Override
		public void setText(CharSequence text, BufferType type){
			super.setText(text, type);
			// Checking the listener first means calls made before a listener is attached never
			// reach Info.
			if(formulalistener != null){
				formulalistener.valueChanged(text.toString(),-1,Info.ControlID);
			}
		}
	/*
	 * Reset Control's properties and caption according to its specifications
	 * */
	 public void Reset(boolean withData,int Mode) {
			setTextSize(Info.FontSize);
			setTextColor(Info.TextColor);
			setText(Info.Caption);			
			setTypeface(EvtavexDatabase.getTypeFaceForControl(Info.FontFaceType));	
			if (Info.isVisible == true)           
				setVisibility(View.VISIBLE);          
			else
				setVisibility(View.INVISIBLE);    
	 
	 }

	@Override
	public void map(String text) {
		setText(text);
	}

	@Override
	public void map(String[] dataArray) {
	}

	@Override
	public String get() {
		return getText().toString();
	}

	@Override
	public void applyData(String[] dataArray) {
	}

	@Override
	public Object applyGlobal(Object request,int type) {
		return null;
	}

	@Override
	public void applyMandotary(boolean mandotary) {
		Info.AllowNull = mandotary;
		
	}

	@Override
	public void applyFocus() {
		if(this.isFocused())
		{
			this.clearFocus();			
		}
		this.requestFocus();		
	}
}
