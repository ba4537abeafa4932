/*
 * Serializable record of a form control's position, size, font, colour, visibility, identifier,
 * null permission and conditional script; subclasses extend it with settings for their own type.
 * The field constructor turns a short visibility flag into a boolean. The copy constructor
 * duplicates another control's fields for the subclass constructors. getTextAlignment turns the
 * stored alignment codes into an Android Gravity mask.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.view.Gravity;

import java.io.Serializable;

public class ControlInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int X;
	public int Index;
	public int Y;
	public int Width;
	public int Height;
	public int FontSize;
	public int FontStyle;
	public int TextColor;
	public int ControlType;
	public boolean isVisible;
	public short FontFaceType;
	public int nShowBorder;
	
	public String ControlID;
	public int HorzTextAlignment;
	public int VertTextAlignment;
	public String ConditionalScript;
	public boolean AllowNull;
	public boolean OCAllowNull;
	
	/**
	 * Index, nShowBorder and both alignment fields are not set here and stay 0.
	 */
	public ControlInfo(int X, int Y, int Width, int Height, int FontSize, int FontStyle, int TextColor, short isVisible, short FontFaceType, int ControlType, String ControlID, boolean AllowNull, String ConditionalScript){
		this.X = X;
		this.Y = Y;
		this.Width = Width;
		this.Height = Height;
		this.FontSize = FontSize;
		this.FontStyle = FontStyle;
		this.TextColor = TextColor;

		// Process Visible Flags
		if(isVisible == 1)
			this.isVisible = true;
		else
			this.isVisible = false;

		this.FontFaceType = FontFaceType;
		this.ControlType = ControlType;
		this.ControlID = ControlID;
		this.AllowNull = AllowNull;
		this.OCAllowNull = AllowNull;
		this.ConditionalScript = ConditionalScript;
	}
	/**
	 * Index is not copied and stays 0, and OCAllowNull takes the source's AllowNull value, not its
	 * OCAllowNull.
	 */
	public ControlInfo(ControlInfo controlInfo){
		this.X = controlInfo.X;
		this.Y = controlInfo.Y;
		this.Width = controlInfo.Width;
		this.Height = controlInfo.Height;
		this.FontSize = controlInfo.FontSize;
		this.FontStyle = controlInfo.FontStyle;
		this.TextColor = controlInfo.TextColor;
		this.isVisible = controlInfo.isVisible;
		this.FontFaceType = controlInfo.FontFaceType;
		this.ControlType = controlInfo.ControlType;
		this.ControlID = controlInfo.ControlID;
		this.OCAllowNull = this.AllowNull = controlInfo.AllowNull;
		this.ConditionalScript = controlInfo.ConditionalScript;
		this.nShowBorder = controlInfo.nShowBorder;
		this.HorzTextAlignment = controlInfo.HorzTextAlignment;
		this.VertTextAlignment = controlInfo.VertTextAlignment;
	}

	/**
	 * Versions up to 21 always give LEFT | CENTER_VERTICAL. Later versions map codes 0, 1 and 2 to
	 * left, centre and right, and to top, centre and bottom; any other code keeps that axis's
	 * default. For example, Horz 2 and Vert 0 give RIGHT | TOP.
	 */
	public int getTextAlignment(int nVersion){
		int horzGravity = Gravity.LEFT;
		int vertGravity = Gravity.CENTER_VERTICAL;
		
		if(nVersion > 21){
			switch(HorzTextAlignment){
				case 0: horzGravity = Gravity.LEFT; break;
				case 1: horzGravity = Gravity.CENTER_HORIZONTAL; break;
				case 2: horzGravity = Gravity.RIGHT; break;
			}
			switch(VertTextAlignment){
				case 0: vertGravity = Gravity.TOP; break;
				case 1: vertGravity = Gravity.CENTER_VERTICAL; break;
				case 2: vertGravity = Gravity.BOTTOM; break;
			}
		}
		return horzGravity | vertGravity;
	}
}
