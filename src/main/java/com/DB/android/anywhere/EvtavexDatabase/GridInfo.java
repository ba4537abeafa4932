package com.DB.android.anywhere.EvtavexDatabase;

import java.io.Serializable;

/**
 * Column widths (percent of the grid width), alignments (Gravity) and text colours of a grid,
 * kept as one serializable object.
 */
public class GridInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int[] columnWidths;
	public int[] columnAlignments;
	public int[] columnTextColors;

	public GridInfo(int[] columnWidths, int[] columnAlignments, int[] columnTextColors) {
		this.columnWidths = columnWidths;
		this.columnAlignments = columnAlignments;
		this.columnTextColors = columnTextColors;
	}
}
