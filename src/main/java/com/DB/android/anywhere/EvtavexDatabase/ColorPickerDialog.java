package com.DB.android.anywhere.EvtavexDatabase;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evtavex.anynwfi.utils.ConversionUtils;

/**
 * Colour picker: a grid of colour swatches, the current colour framed. A tap on a swatch hands
 * its colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {

	private static final int[] COLORS = {
			Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
			0xffcc0000, 0xffff8a00, 0xffffd600, 0xff669900,
			0xff0099cc, 0xff1a237e, 0xff9933cc, 0xff795548
	};
	private static final int COLUMNS = 4;

	private OnColorChangedListener mListener;
	private int mInitialColor;

	public ColorPickerDialog(Context context, OnColorChangedListener listener, int initialColor) {
		super(context);
		mListener = listener;
		mInitialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Pick a color");
		int size = ConversionUtils.dpToPx(48);
		int margin = ConversionUtils.dpToPx(4);

		LinearLayout grid = new LinearLayout(getContext());
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		LinearLayout row = null;
		for (int i = 0; i < COLORS.length; i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				grid.addView(row);
			}
			final int color = COLORS[i];
			GradientDrawable swatch = new GradientDrawable();
			swatch.setColor(color);
			// Every swatch has a thin grey edge (so white shows). The current colour gets a thick
			// edge, black on a light swatch and white on a dark one.
			if (color == mInitialColor)
				swatch.setStroke(margin, Color.red(color) + Color.green(color) + Color.blue(color) > 384 ? Color.BLACK : Color.WHITE);
			else
				swatch.setStroke(1, Color.GRAY);
			View vColor = new View(getContext());
			vColor.setBackgroundDrawable(swatch);
			vColor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.colorChanged(color);
					dismiss();
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(margin, margin, margin, margin);
			row.addView(vColor, params);
		}
		setContentView(grid);
	}
}
