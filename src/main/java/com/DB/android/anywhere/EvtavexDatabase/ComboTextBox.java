package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.widget.EditText;

class ComboTextBox extends EditText{	
	
	ComboTextBox(Context ctx,boolean AllowItemEdit) {
		super(ctx);
		
		// without item editing the box takes no focus and no keyboard input
		if(!AllowItemEdit)
		{
			setFocusable(false);
			setFocusableInTouchMode(false);			
			// Input type 0 keeps the soft keyboard from opening when the box is tapped.
			setInputType(0x00000000);		
		}
		else
		{
			setFocusable(true);
			setFocusableInTouchMode(true);
		}
		
		setSingleLine();
	}
}
