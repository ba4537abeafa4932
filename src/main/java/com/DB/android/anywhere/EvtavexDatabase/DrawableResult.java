/*
 * Pairs a form button with a drawable so both can be handed around as one value.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.graphics.drawable.Drawable;

import com.evtavex.anynwfi.formcontrol.FormButton;

class DrawableResult {
	public Drawable drawable;
	public FormButton btn;
	public DrawableResult(FormButton btn, Drawable drawable)
	{
		this.btn = btn;
		this.drawable = drawable;
	}
}
