package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.ControlInfo;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.DatabaseHandler;
import com.DB.android.anywhere.EvtavexLibrary.FormulaHandler;
import com.DB.android.anywhere.EvtavexLibrary.FormulaInfo;
import com.DB.android.anywhere.EvtavexLibrary.GridInfo;
import com.DB.android.anywhere.EvtavexLibrary.LabelInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.SubFormInfo;
import com.pdfjet.Font;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.TextBox;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * A subform: the records of the child profile (Info.ChildProfileID) whose link child columns
 * equal the current master record's link master values. On a form, sv scrolls through one panel
 * per linked record; in a report the current linked record is written onto the PDF page, and
 * isLast/moveNext step through the linked records one page at a time.
 * Child control coordinates are taken relative to the subform's box.
 */
public class SubForm extends LinearLayout {

	public SubFormInfo Info;
	public boolean isReportExists = false;
	public ScrollView sv;

	private LinearLayout recordList;
	private String[] columnNames;
	private Vector<String[]> records = new Vector<String[]>();
	private int current = 0;
	private float PerWidth;
	private float PerHeight;
	private Vector<GridView> grids = new Vector<GridView>();

	/**
	 * The last argument is the listener for grids inside the subform; it may be null. Their taps
	 * are not handed on: the host's grid actions move the main form's records, not the linked ones.
	 */
	public SubForm(Context ctx, SubFormInfo Info, int TabID, SubFormListener listener, GridActionListener gridListener) {
		super(ctx);
		this.Info = Info;
		setOrientation(LinearLayout.VERTICAL);
		sv = new ScrollView(ctx);
		recordList = new LinearLayout(ctx);
		recordList.setOrientation(LinearLayout.VERTICAL);
		sv.addView(recordList);
		sv.setBackgroundColor(Info.BackgroundColor);
		addView(sv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * x, y, w and h are the scaled box; the ratios scale the child controls the same way.
	 */
	public void setCordinates(int x, int y, int w, int h, float PerWidth, float PerHeight) {
		this.PerWidth = PerWidth;
		this.PerHeight = PerHeight;
		layout(x, y, x + w, y + h);
		setLayoutParams(new ViewGroup.LayoutParams(w, h));
	}

	/**
	 * Loads the linked records for the master values, given in the order of Info.linkMaster, and
	 * moves to the first of them.
	 */
	public void Map(Vector<String> linkValues, String selectedTab) {
		records.clear();
		current = 0;
		Cursor c = null;
		try {
			ProfileInfo pInfo = DBProfileHandler.getProfileInfo(Info.ChildProfileID);
			columnNames = pInfo.getColumnNamesArray();
			short[] types = pInfo.getColumnDataTypeArray();
			String query = "select ";
			for (int i = 0; i < columnNames.length; i++) {
				// Image columns (type -2) are not read, as in the report's own query.
				if (types[i] != -2)
					query += "[" + columnNames[i] + "],";
				else
					query += "'<Image>' as [" + columnNames[i] + "],";
			}
			query = query.substring(0, query.length() - 1) + " from [" + pInfo.Name + "]";
			String[] args = new String[Info.linkChild.size()];
			for (int i = 0; i < args.length; i++) {
				query += (i == 0 ? " where " : " and ") + "[" + Info.linkChild.elementAt(i) + "] = ?";
				args[i] = i < linkValues.size() && linkValues.elementAt(i) != null ? linkValues.elementAt(i) : "";
			}
			if (Info.isOneToOneRecord)
				query += " limit 1";
			c = DatabaseHandler.getInstance().getDatabaseForMRA(pInfo.Destination).rawQuery(query, args);
			while (c.moveToNext()) {
				String[] rec = new String[columnNames.length];
				for (int i = 0; i < rec.length; i++)
					rec[i] = c.isNull(i) ? "" : c.getString(i);
				records.add(rec);
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SF.MAP><" + Info.ControlID + ">" + e);
		} finally {
			if (c != null) c.close();
		}
		if (!isReportExists)
			showRecords();
	}

	public boolean isLast() {
		return current >= records.size() - 1;
	}

	public void moveNext() {
		if (!isLast())
			current++;
	}

	public boolean hasGridControl() {
		try {
			for (int i = 0; i < Info.Controls.size(); i++) {
				if (Info.Controls.elementAt(i).ControlType == ReportScreen.GRID)
					return true;
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SF.HGC>" + e);
		}
		return false;
	}

	/**
	 * The value the control with this ID shows for the current linked record; "" when there is
	 * no such control or record.
	 */
	public String getValueFromControlId(String controlID) {
		try {
			for (int i = 0; i < Info.Controls.size(); i++) {
				ControlInfo ci = Info.Controls.elementAt(i);
				if (ci.ControlID != null && ci.ControlID.equalsIgnoreCase(controlID)) {
					String value = getControlValue(ci, currentRecord(), 0);
					return value == null ? "" : value;
				}
			}
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SF.GVFCI>" + e);
		}
		return "";
	}

	/**
	 * Draws the subform box and the current linked record's controls on the page, scaled like the
	 * report's own controls. pageNo is the 0-based index of the page being built.
	 */
	public void writeSubformToPDF(PDF pdf, Page page, int pageNo, Font[] fonts, float PerWidth, float PerHeight) throws Exception {
		float sx = Info.X + (Info.X * PerWidth);
		float sy = Info.Y + (Info.Y * PerHeight);
		float sw = Info.Width + (Info.Width * PerWidth);
		float sh = Info.Height + (Info.Height * PerHeight);
		if (Info.BGTransparency == 0) {
			page.setBrushColor(Info.BackgroundColor);
			page.fillRect(sx, sy, sw, sh);
		}
		if (Info.showBorder) {
			page.setPenWidth(0.5);
			page.setPenColor(Color.GRAY);
			page.drawRect(sx, sy, sw, sh);
		}
		String[] rec = currentRecord();
		for (int i = 0; i < Info.Controls.size(); i++) {
			ControlInfo ci = Info.Controls.elementAt(i);
			try {
				if (!ci.isVisible)
					continue;
				String text = getControlValue(ci, rec, pageNo + 1);
				if (text == null || text.length() == 0)
					continue;
				float x = sx + ci.X + (ci.X * PerWidth);
				float y = sy + ci.Y + (ci.Y * PerHeight);
				float w = ci.Width + (ci.Width * PerWidth);
				float h = ci.Height + (ci.Height * PerHeight);
				Font font = fonts[ci.FontFaceType];
				font.setSize(ci.FontSize - 5);
				TextBox textBox = new TextBox(font, text, w, h);
				textBox.setPosition(x, y);
				textBox.setVerticalAlignment(0);
				textBox.setNoBorders();
				textBox.setMargin(2f);
				textBox.setFgColor(ci.TextColor);
				textBox.drawOn(page);
			} catch (Exception e) {
				logHandler.getInstance().appendLogEntry("<SF.WPDF><" + ci.ControlID + ">" + e);
			}
		}
	}

	public void cleanUp() {
		for (GridView grid : grids)
			grid.cleanUP();
		records.clear();
		recordList.removeAllViews();
	}

	private String[] currentRecord() {
		return current < records.size() ? records.elementAt(current) : null;
	}

	/**
	 * Labels show their caption (with the page number, date or time stamp for content types 1-3,
	 * as the report's labels do), formulas their result, and the other controls the value of their
	 * data column. Buttons, shapes, graphs and grids give null.
	 */
	private String getControlValue(ControlInfo ci, String[] rec, int pageNumber) {
		if (ci instanceof LabelInfo) {
			LabelInfo label = (LabelInfo) ci;
			switch (label.ContentType) {
				case 1: return label.Caption + "" + pageNumber;
				case 2: return label.Caption + "" + CSSUtilities.getCurrentDate("2");
				case 3: return label.Caption + "" + label.StrTimeStamp;
				default: return label.Caption;
			}
		}
		if (rec == null)
			return null;
		if (ci instanceof FormulaInfo)
			return evaluateFormula(((FormulaInfo) ci).Formula, rec);
		if (ci.ControlType == 5)// Button: its data column names an action's target
			return null;
		try {
			Object column = ci.getClass().getField("DataColumn").get(ci);
			return getColumnValue((String) column, rec);
		} catch (Exception e) {
			return null;
		}
	}

	private String getColumnValue(String column, String[] rec) {
		if (column == null)
			return null;
		for (int i = 0; i < columnNames.length; i++) {
			if (columnNames[i].equalsIgnoreCase(column))
				return rec[i];
		}
		return null;
	}

	/**
	 * Replaces each $COLUMN by the record's value (empty or not numeric counts as 0), longest names
	 * first so that $PRICE does not eat the start of $PRICETOTAL, and evaluates the result.
	 */
	private String evaluateFormula(String formula, String[] rec) {
		try {
			String expr = formula.toUpperCase();
			Integer[] order = new Integer[columnNames.length];
			for (int i = 0; i < order.length; i++) order[i] = i;
			Arrays.sort(order, new Comparator<Integer>() {
				public int compare(Integer a, Integer b) {
					return columnNames[b].length() - columnNames[a].length();
				}
			});
			for (int k = 0; k < order.length; k++) {
				int i = order[k];
				String name = "$" + columnNames[i].toUpperCase();
				if (expr.indexOf(name) == -1)
					continue;
				double value = 0;
				try { value = Double.parseDouble(rec[i]); } catch (Exception e) {}
				expr = expr.replace(name, "" + value);
			}
			if (FormulaHandler.getInstance().parse(expr) == 0)
				return FormulaHandler.getInstance().getAnswer() + "";
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<SF.EF><" + formula + ">" + e);
		}
		return "0";
	}

	/**
	 * On a form: one panel per linked record, each holding the subform's controls as text; a
	 * subform with a grid shows the linked records in its grid instead.
	 */
	private void showRecords() {
		recordList.removeAllViews();
		if (hasGridControl()) {
			showGrids();
			return;
		}
		int panelHeight = Info.Height + (int) (Info.Height * PerHeight);
		for (int r = 0; r < records.size(); r++) {
			SubFormPanel panel = new SubFormPanel(getContext(), Info.BackgroundColor);
			for (int i = 0; i < Info.Controls.size(); i++) {
				ControlInfo ci = Info.Controls.elementAt(i);
				String text = getControlValue(ci, records.elementAt(r), r + 1);
				if (!ci.isVisible || text == null)
					continue;
				TextView tv = new TextView(getContext());
				tv.setText(text);
				tv.setTextColor(ci.TextColor);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ci.FontSize);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ci.Width + (int) (ci.Width * PerWidth), ci.Height + (int) (ci.Height * PerHeight));
				lp.leftMargin = ci.X + (int) (ci.X * PerWidth);
				lp.topMargin = ci.Y + (int) (ci.Y * PerHeight);
				panel.addView(tv, lp);
			}
			recordList.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, panelHeight));
		}
	}

	/** The subform's grids, placed as in the subform, over the linked records (by source and id). */
	private void showGrids() {
		for (GridView grid : grids)
			grid.cleanUP();
		grids.clear();
		String where = "";
		for (String[] rec : records)
			where += (where.length() == 0 ? "" : " or ") + "(wdbvpSource = " + Integer.parseInt(rec[0])
					+ " and wdbvpRecID = " + Integer.parseInt(rec[1]) + ")";
		SubFormPanel panel = new SubFormPanel(getContext(), Info.BackgroundColor);
		ProfileInfo pInfo = DBProfileHandler.getProfileInfo(Info.ChildProfileID);
		for (int i = 0; i < Info.Controls.size(); i++) {
			if (!(Info.Controls.elementAt(i) instanceof GridInfo))
				continue;
			GridInfo gi = (GridInfo) Info.Controls.elementAt(i);
			int w = gi.Width + (int) (gi.Width * PerWidth), h = gi.Height + (int) (gi.Height * PerHeight);
			GridView grid = new GridView(getContext(), pInfo, 0, 0, w, h, true, gi.Columns, gi.Headers, gi,
					gi.ControlID, true, where.length() == 0 ? "0" : where);
			grids.add(grid);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
			lp.leftMargin = gi.X + (int) (gi.X * PerWidth);
			lp.topMargin = gi.Y + (int) (gi.Y * PerHeight);
			panel.addView(grid, lp);
		}
		recordList.addView(panel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Info.Height + (int) (Info.Height * PerHeight)));
	}
}
