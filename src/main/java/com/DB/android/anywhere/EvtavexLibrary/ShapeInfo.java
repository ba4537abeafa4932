/*
 * Serializable shape description built on a copied ControlInfo base, adding shape type, border,
 * fill and corner radius settings.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class ShapeInfo extends ControlInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public short ShapeType;
	public short LineType;
	public int BorderColor;
    public short BorderThickness;
    public short BorderStyle;
	public boolean isFill;
	public int FillColor;
	public int Radius;				
	
	/**
	 * Neither constructor sets LineType, so it stays zero unless assigned directly.
	 */
	public ShapeInfo(ControlInfo Info, short ShapeType, int BorderColor, short BorderThickness, short BorderStyle, boolean isFill, int FillColor, int Radius){
		super(Info);
		this.ShapeType = ShapeType;
		this.BorderColor = BorderColor;
		this.BorderThickness = BorderThickness;
		this.BorderStyle = BorderStyle;
		this.isFill = isFill;
		this.FillColor = FillColor;
		this.Radius = Radius;
	}
	
	public ShapeInfo(ControlInfo Info){
		super(Info);
	}
}
