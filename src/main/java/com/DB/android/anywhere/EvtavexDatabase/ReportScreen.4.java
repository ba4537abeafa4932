package com.DB.android.anywhere.EvtavexDatabase;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.FormulaHandler;
import com.DB.android.anywhere.EvtavexLibrary.InputParameterInfo;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.ReportInfo;
import com.evtavex.anynwfi.formcontrol.FormFormula;
import com.evtavex.anynwfi.formcontrol.FormLabel;
import com.evtavex.anynwfi.formcontrol.FormTextBox;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReportScreen extends TabActivity implements DialogInterface.OnDismissListener, ValueChangeListener, SubFormListener, CSSConstants, GridActionListener
{
	private String 						profileName;
	private String 						WhereClause;
	private String						ReportMode;
	public  String						FormulaColumnNames[]			= null;
	private int    						recordType					= 0;
	private int							totalTableRows				= 0;
	private String						sampleQuery;
	private short						columnDataType[]		   	= null;
	private String						columnNames[] 				= null;
	Cursor 								cursorForTableData 			    = null;
	ProfileInfo						    pInfo						= null;
	FormFormula							Vector4Formula[];
	FormLabel							Vector4Label[];
	SubForm								Vector4SubForm[];
	DecimalFormat                   	dFormat;
	private int                     	CurrentRecordIndex           = 0;
	ReportInfo               			rInfo                        = null;
	private int                        	destination                  = 0;
	FormTextBox 						Vector4TextBox[];
	private boolean                  	firstTimeShow                = true;
	ArrayList<String>            		RuntimeIPValues; 
					
	class MapControlDataThread extends Thread {

		public void run() {
			
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("msg", "mapcontroldata");
			msg.setData(b);
			StartupHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Stores the selected record index; the mapping is requested by posting "mapcontroldata" to
	 * StartupHandler from a separate thread.
	 */
	@Override
	public void itemSelected(int Number) {
		
		try{			
			CurrentRecordIndex = Number;
			MapControlDataThread th1 = new MapControlDataThread();
			th1.start();
		} catch(Exception e) {}
	}
	
	@Override
	public void itemSelected(int RS, int RID) {
		
	}
	public byte getCurrentMode() {
		
		return 1;
	}
	public String getProfileName() {
		
		return profileName;
	}
	
	/**
	 * Spaces are removed first; the name counts as a property reference if any listed property
	 * suffix appears anywhere in it.
	 */
	public boolean isPropertyExist(String controlName) {
		
		boolean found = true;
		String temp = "";
		controlName = controlName.replaceAll(" ", temp);
		try {
			if(controlName.contains(".Value")     || controlName.contains(".Visible")     || 
				controlName.contains(".ReadOnly")  || controlName.contains(".Enable") ||
				controlName.contains(".Mandatory") || controlName.contains(".List") ||
				controlName.contains(".ForeColor") || controlName.contains(".BackColor") || 
				controlName.contains(".FontName ") || controlName.contains(".FontSize")) {
				
			} else 
				return false;
			
		} catch(Exception e) {
			return false;
		}
		
		return found;
	}
	
	/**
	 * Input-parameter filter for aggregate queries; empty outside Normal mode or when the report
	 * has no input parameters.
	 */
	private String getConditionalQuery() {
		
		String temp = "";
		try {
			
			if (ReportMode.equalsIgnoreCase("Normal")) {
				
				temp = "";
				temp = insertInputParameters(temp, true);
			}
		} catch(Exception e) {}
		
		return temp;
	}
	
	/**
	 * Rewrites a formula into plain arithmetic for FormulaHandler. The text is uppercased first,
	 * so keywords and references match regardless of case. Aggregates are resolved before $column
	 * references, so a column inside AVG(...) becomes an SQL column over the filtered table, not
	 * the current record's value.
	 */
	private String ConstructFormula(String InputFormula, boolean Silent) {
		
		String Formula = InputFormula;
		Formula = Formula.toUpperCase();
		try {
			
			String    prefix = "";
			String    postfix = "";
			Double    resAgg = null;
			double    columnValue = 0;
			int 	  size = columnNames.length;
			while(Formula.indexOf("AVG") != -1) {
				
				prefix = Formula.substring(0, Formula.indexOf("AVG"));
				Formula = Formula.substring(prefix.length() + 3, Formula.length());
				int Counter = 0;
				String SubFormula = "AVG";
				// Copies characters up to the parenthesis that balances the first one. If the
				// keyword is not followed directly by '(', the counter is back at zero after one
				// character and only that character is taken.
				while(Formula.length() >  0) {
					
					char ch = Formula.charAt(0);
					Formula = Formula.substring(1);
					SubFormula = SubFormula + ch;
					if(ch == '(') {
						Counter++;
					}
					else if(ch == ')') {
						Counter--;
					}
					if(Counter == 0) {
						break;
					}
				}
				// Content columns begin at index 4
				for(int ct = 4; (SubFormula.contains("$")) && (ct != FormulaColumnNames.length); ct++) {
				    // Formula is uppercased, so names are matched in upper case but written back
				    // in their stored case, bracketed as SQL identifiers.
				    if(SubFormula.contains("$" + FormulaColumnNames[ct].toUpperCase())) {
					   SubFormula = SubFormula.replace("$" + FormulaColumnNames[ct].toUpperCase(), "[" + FormulaColumnNames[ct] + "]");
				    }
				}
				// The aggregate runs over the whole profile table filtered by the report's input
				// parameters, not over the current record.
				String Query = "Select " + SubFormula + " as result from " + "[" + profileName + "]" + getConditionalQuery();
				resAgg = DBProfileHandler.ExecuteAggregateQuery(Query, destination);
				// The Double result is spliced back as text; AVG($PRICE)*2 becomes 12.5*2 when the
				// query returns 12.5.
				Formula = prefix + resAgg + Formula;
			}
			while(Formula.indexOf("COUNT") != -1) {
				
				prefix = Formula.substring(0, Formula.indexOf("COUNT"));
				Formula = Formula.substring(prefix.length() + 5, Formula.length());
				int Counter = 0;
				String SubFormula = "COUNT";
				while(Formula.length() >  0) {
					
					char ch = Formula.charAt(0);
					Formula = Formula.substring(1);
					SubFormula = SubFormula + ch;
					if(ch == '(') {
						Counter++;
					}
					else if(ch == ')') {
						Counter--;
					}
					
					if(Counter == 0) {
						break;
					}
				}
				// Content columns begin at index 4
				for(int ct = 4; (SubFormula.contains("$")) && (ct != FormulaColumnNames.length); ct++) {
				    if(SubFormula.contains("$" + FormulaColumnNames[ct].toUpperCase())) {
					   SubFormula = SubFormula.replace("$" + FormulaColumnNames[ct].toUpperCase(), "[" + FormulaColumnNames[ct] + "]");
				    }
				}
				String Query = "Select " + SubFormula + " as result from " + "[" + profileName + "]" + getConditionalQuery();
				resAgg = DBProfileHandler.ExecuteAggregateQuery(Query, destination);
				Formula = prefix + resAgg + Formula;
			}
			while(Formula.indexOf("SQLMAX") != -1) {
				
				prefix = Formula.substring(0, Formula.indexOf("SQLMAX"));
				Formula = Formula.substring(prefix.length() + 6, Formula.length());
				int Counter = 0;
				// SQLMAX is sent to the database as MAX; SQLMIN below likewise becomes MIN.
				String SubFormula = "MAX";
				
				while(Formula.length() >  0) {
					
					char ch = Formula.charAt(0);
					Formula = Formula.substring(1);
					SubFormula = SubFormula + ch;
					if(ch == '(') {
						Counter++;
					} else if(ch == ')') {
						Counter--;
					}
					if(Counter == 0) {
						break;
					}
				}
				
				// Content columns begin at index 4
				for(int ct = 4; (SubFormula.contains("$")) && (ct != FormulaColumnNames.length); ct++) {
				    if(SubFormula.contains("$" + FormulaColumnNames[ct].toUpperCase())) {
					   SubFormula = SubFormula.replace("$" + FormulaColumnNames[ct].toUpperCase(), "[" + FormulaColumnNames[ct] + "]");
				    }
				}
				String Query = "Select " + SubFormula + " as result from " + "[" + profileName + "]" + getConditionalQuery();
				resAgg = DBProfileHandler.ExecuteAggregateQuery(Query, destination);
				Formula = prefix + resAgg + Formula;
			}
			while(Formula.indexOf("SQLMIN") != -1) {
				
				prefix = Formula.substring(0, Formula.indexOf("SQLMIN"));
				Formula = Formula.substring(prefix.length() + 6, Formula.length());
				int Counter = 0;
				String SubFormula = "MIN";
				
				while(Formula.length() >  0) {
					
					char ch = Formula.charAt(0);
					Formula = Formula.substring(1);
					SubFormula = SubFormula + ch;
					if(ch == '(') {
						Counter++;
					} else if(ch == ')') {
						Counter--;
					}
					
					if(Counter == 0) {
						break;
					}
				}
				// Content columns begin at index 4
				for(int ct = 4; (SubFormula.contains("$")) && (ct != FormulaColumnNames.length); ct++) {
				    if(SubFormula.contains("$" + FormulaColumnNames[ct].toUpperCase())) {
					   SubFormula = SubFormula.replace("$" + FormulaColumnNames[ct].toUpperCase(), "[" + FormulaColumnNames[ct] + "]");
				    }
				}
				String Query = "Select " + SubFormula + " as result from " + "[" + profileName + "]" + getConditionalQuery();
				resAgg = DBProfileHandler.ExecuteAggregateQuery(Query, destination);
				Formula = prefix + resAgg + Formula;
			}
			while(Formula.indexOf("SUM") != -1) {
				
				prefix = Formula.substring(0, Formula.indexOf("SUM"));
				Formula = Formula.substring(prefix.length() + 3, Formula.length());
				int Counter = 0;
				String SubFormula = "SUM";
				
				while(Formula.length() >  0) {
					
					char ch = Formula.charAt(0);
					Formula = Formula.substring(1);
					SubFormula = SubFormula + ch;
					if(ch == '(') {
						Counter++;
					} else if(ch == ')') {
						Counter--;
					}
					
					if(Counter == 0) {
						break;
					}
				}
				// Content columns begin at index 4
				for(int ct = 4; (SubFormula.contains("$")) && (ct != FormulaColumnNames.length); ct++) {
				    if(SubFormula.contains("$" + FormulaColumnNames[ct].toUpperCase())) {
					   SubFormula = SubFormula.replace("$" + FormulaColumnNames[ct].toUpperCase(), "[" + FormulaColumnNames[ct] + "]");
				    }
				}
				String Query = "Select " + SubFormula + " as result from " + "[" + profileName + "]" + getConditionalQuery();
				resAgg = DBProfileHandler.ExecuteAggregateQuery(Query, destination);
				Formula = prefix + resAgg + Formula;
			}
			
			// Each $COLUMN is replaced by the current record's value as a double. An empty value
			// counts as 0; with PRICE "3", $PRICE*2 becomes 3.0*2.
			for(int ct = 4; ct < size;  ct++) {
			    
				String DataColumn = FormulaColumnNames[ct].toUpperCase();
				DataColumn = "$" + DataColumn;
				while(Formula.indexOf(DataColumn) != -1) {
					String tempData = getColumnData(FormulaColumnNames[ct]);
					if(tempData.length() == 0) 
						tempData = "0";
					// A non-numeric column value throws here and sends the whole formula to the
					// catch block.
					columnValue = Double.parseDouble(tempData);
					Formula = Formula.replace(DataColumn, "" + columnValue);
				} // While		
			} // For
				
			// Replace [controlID] references with the control's numeric value
			while(Formula.indexOf("[") != -1) {
				
				prefix = Formula.substring(0, Formula.indexOf("["));
				Formula = Formula.substring(prefix.length(), Formula.length());				
				String controlID = Formula.substring(1, Formula.indexOf("]"));
				postfix = Formula.substring(controlID.length() + 2, Formula.length());
			    String controlValue = getValueFromControlID(controlID, true);
			    double columnValue1 = 0;
			    // A control value that is not numeric counts as 0.
			    try { columnValue1 = Double.parseDouble(controlValue); } catch(Exception e) {}
				Formula = prefix + columnValue1 + postfix;
			}
		} catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<RS:ConstructFormula><" + InputFormula + ">" + e.toString());
			// With Silent set, the caller gets the sentinel that evaluateFormula checks for;
			// otherwise the partly rewritten formula is returned as it stands.
			if(Silent)
			    Formula = "abc123def456"; 
		}
		return Formula;
	}
	
	/**
	 * Looks up a control's displayed text. An ID of the form sub.ctrl is first sought in the
	 * subform with that ID; if none matches, the full ID is compared against labels and formula
	 * fields. Returns "0" when nothing matches or a lookup throws.
	 */
	private String getValueFromControlID(String controlID, boolean isNumeric) {
		
		try {
			String subformID   = "";
			String subControlID = "";
			if(controlID.indexOf(".") >= 0) {
			    subformID = controlID.substring(0,controlID.indexOf("."));
			    subControlID = controlID.substring(controlID.indexOf(".") + 1, controlID.length());
			    
			    if(Vector4SubForm != null) {
					for(int i = 0; i < Vector4SubForm.length; i++) {
						
						if(Vector4SubForm[i].Info.ControlID.equalsIgnoreCase(subformID)) {
						   return Vector4SubForm[i].getValueFromControlId(subControlID);
						}
					}
			    }
			}		
						
			if(Vector4Label != null) {
				for(int i = 0; i < Vector4Label.length; i++) {
					
					if(Vector4Label[i].Info.ControlID.equalsIgnoreCase(controlID)) {
						return Vector4Label[i].getText().toString();
					}
				}
			}
			
			if(Vector4Formula != null) {
				for(int i = 0; i < Vector4Formula.length; i++) {
					
					try {
						switch(columnDataType[Vector4Formula[i].Info.Index]) {
						}
					} catch(Exception e) {
						
					}
					
					if(Vector4Formula[i].Info.ControlID.equalsIgnoreCase(controlID)) {
						return Vector4Formula[i].getText().toString();
					}
				}
			}
		} catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<RS.CAC>" + e.toString());
		}
		return "0";
	}	
	
	/**
	 * Registers this screen as listener on every text box and data-bound formula field whose
	 * column appears as $column in some formula, so value changes in those fields reach this
	 * screen.
	 */
	public void setValueChangeListenerToControls()	{
		
		try {
			
			int size = Vector4Formula.length;
			for (int k = 0; k < size; k++)	{
				
				FormFormula tempFormulaField = Vector4Formula[k];
				String formula = tempFormulaField.getFormula();
				// Only content columns from index 4 on are considered, as in ConstructFormula.
				for (int j = 4; j < columnNames.length; j++) {
					
					String columnName = columnNames[j];
					String tempColName = "$" + columnName;
					if (formula.indexOf(tempColName) >= 0)	{
						
						if(Vector4TextBox != null) {
							for(int i = 0; i < Vector4TextBox.length; i++) {
								
								if(Vector4TextBox[i].Info.DataColumn.equals(columnName)) {
									Vector4TextBox[i].setValueChangeListener(this);
								}
						    }
					   }
						if(Vector4Formula != null) 	{
						    for (int i = 0; i < Vector4Formula.length; i++)	{
							    
						    	if( (Vector4Formula[i].isDataColumn()) && (Vector4Formula[i].getDataColumn().equals(columnName)) ) {
						    		Vector4Formula[i].setValueChangeListener(this);
						    	}
						    }
					   }
					}
				}
			}
		} catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<RS.SVCLTAC>" + e.toString());
		}
	}
	
	/**
	 * Evaluates a formula field and writes the result into it. With Silent set, a failed rewrite
	 * leaves the field's text untouched and returns 0; a parse failure always shows "0" and
	 * returns 0.
	 */
	double evaluateFormula(FormFormula temp, boolean Silent) {
		
		double ans = 0;
		String formula = ConstructFormula(temp.getFormula(), Silent);
		if(formula.equals("abc123def456")) {
			
			if(!Silent)
				temp.setText("0");
		} else {
			
			System.out.println(formula);
			int retVal = FormulaHandler.getInstance().parse(formula);
			if(retVal == 0)  {
				ans = FormulaHandler.getInstance().getAnswer();
				temp.setText(ans + "");
			} else {
				temp.setText("0");
			}
		}
		return ans;
	}
	
	/**
	 * Appends the report's input parameters as conditions. With appendWhereClause the first
	 * condition follows " where " directly; without it every condition, the first included, is
	 * prefixed with AND or OR so it can extend an existing clause. On an exception the query built
	 * so far is returned.
	 */
	private String insertInputParameters(String query, boolean appendWhereClause) {
				
		boolean skipJOP = false;
		int  RuntimeIPCounter = 0;
		try {
			
			if(rInfo.NumOfInputParam > 0) {
				
				if(appendWhereClause) {
					query = query + " where ";
					skipJOP = true;
				}
				
				for(int i = 0; i < rInfo.NumOfInputParam; i++) {
					
					InputParameterInfo ipInfo = rInfo.InputParameters.elementAt(i);
					if(!skipJOP) {
						
						// JOP 0 joins with AND; any other value joins with OR.
						if(ipInfo.JOP == 0) {
							query = query + "AND ";
						} else {
							query = query + "OR ";
						}
					}
					// Field names are bracketed with ] doubled so a name containing ] stays one
					// identifier.
					query = query + "[" + String.valueOf(ipInfo.FieldName).replace("]", "]]") + "] ";
					// Stored and runtime values are quoted as literals: quotes are doubled to keep them inside the literal
					switch (ipInfo.Operator) {
					case 1: {
						// ValueType 0 uses the stored value; any other type takes the next entry
						// of RuntimeIPValues, so that list must hold runtime values in parameter
						// order, two for a BETWEEN whose bounds are both runtime.
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + " = '" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "'";
						} else {
							query = query + " = '" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "'";
							RuntimeIPCounter++;
						}
						break;
					}
					case 2	: {
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + " <> '" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "'";
						}
						else {
							query = query + " <> '" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "'";
							RuntimeIPCounter++;
						}
						break;
					} 
					case 3: {
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + " < '" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "'";
						}
						else {
							query = query + " < '" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "'";
							RuntimeIPCounter++;
						}
						break;
					} 
					case 4: {
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + " > '" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "'";
						}
						else {
							query = query + " > '" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "'";
							RuntimeIPCounter++;
						}
						break;
					} 
					case 5: {
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + " <= '" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "'";
						}
						else {
							query = query + " <= '" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "'";
							RuntimeIPCounter++;
						}
						break;
					} 							
					case 6: {
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + " >= '" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "'";
						}
						else {
							query = query + " >= '" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "'";
							RuntimeIPCounter++;
						}
						break;
					} 
					// BETWEEN reads two values, so Values must hold at least two entries.
					case 7: {
						query = query + " BETWEEN ";
						if(ipInfo.Values.get(0).ValueType == 0) {
							query = query + "'" + String.valueOf(ipInfo.Values.get(0).Value).replace("'", "''") + "' AND ";
						} else {
							query = query + "'" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "' AND ";
							RuntimeIPCounter++;
						}
												
						if(ipInfo.Values.get(1).ValueType == 0) {
							query = query + "'" + String.valueOf(ipInfo.Values.get(1).Value).replace("'", "''") + "' ";
						} else {
							query = query + "'" +  String.valueOf(RuntimeIPValues.get(RuntimeIPCounter)).replace("'", "''") + "' ";
							RuntimeIPCounter++;
						}
						break;
					} 
					}
					
					// Every condition after the first gets its AND or OR connector.
					skipJOP = false;
				}
			}
		
		} catch(Exception e) {
		   logHandler.getInstance().appendLogEntry("RS.IIP" + e.toString());
		}
		return query;
	}
	
	/**
	 * Loads one record of the report into cursorForTableData. Only Normal mode builds a query; in
	 * other modes the cursor is left as it is.
	 */
	public void getRecordInCursor(int recordNumber) {
		
		try {

			String temp = null;
			if(ReportMode.equals("Normal")) {

				sampleQuery = "";
				temp = "select ";
				for(int i = 0; i < columnNames.length; i++) {
					
					// Image columns (type -2) are selected as the literal '<Image>' under their
					// own name, so column positions stay aligned with columnNames while the image
					// data is not read.
					if(columnDataType[i] != -2) {
						temp = temp + " [" + columnNames[i] + "],";
					}
					else {
						temp = temp + "'" + "<Image>" + "' as [" +  columnNames[i] + "],";
					}
				}
				temp = temp.substring(0, temp.length() - 1);
				temp = temp + " from [" + profileName  + "] ";
				if(recordType == 3) {
				   temp  = insertInputParameters(temp, true);
				} else {
				   if(WhereClause.length() > 0) {
				      temp = temp + " where " + WhereClause;
				   }
				}

				// sampleQuery keeps only the condition text, 7 characters past the start of "
				// where ".
				try { if(temp.contains(" where ")) sampleQuery = temp.substring(temp.indexOf(" where ") + 7);	} catch (Exception e) {}
				// The previous cursor is closed before a new one replaces it.
				if(cursorForTableData != null) {
					cursorForTableData.close();
					cursorForTableData = null;
				}
				totalTableRows   = DBProfileHandler.getRecordCountForFind(temp, false, pInfo);
				// An index past the end is clamped to the last row; with no rows it becomes -1.
				if(recordNumber >= totalTableRows) 
					recordNumber = totalTableRows-1;
				cursorForTableData = DBProfileHandler.getCurrentProfileDataByRows(pInfo, temp, recordNumber, 1);
				cursorForTableData.moveToFirst();
			}  
			if(firstTimeShow)
				logHandler.getInstance().appendLogEntry("RPT.MAP | " + rInfo.ReportID + " | " + ReportMode + " | " +  totalTableRows);
		} catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<RS.GRIC>" + e.toString());
		}
	}
	
	/**
	 * Returns the record's column values as strings, or null on any failure. Types are looked up
	 * by cursor position, so columnDataType must follow the query's column order.
	 */
	public String[] getRecordData(int recordIndex) {
				
		String[] recData = null;
		try {
			
			getRecordInCursor(recordIndex);
			int ii = 0; 
            dFormat.setMaximumFractionDigits(15);
            int colCount = cursorForTableData.getColumnCount();
            recData = new String[cursorForTableData.getColumnCount()];
            cursorForTableData.moveToPosition(0);
            for(; ii < colCount; ii++)
            {                    
            	switch(columnDataType[ii])
              {
                  default:
                      recData[ii] = cursorForTableData.getString(ii);
                      break;
                  case 2:
                  case 3:
                  case 6:
                  case 7:
                  case 8:
                      // The first four columns are read as strings even when numeric; later
                      // numeric columns are formatted with up to 15 fraction digits.
                      if(ii < 4)
                          recData[ii] = cursorForTableData.getString(ii);
                      else
                          recData[ii] = dFormat.format(cursorForTableData.getDouble(ii));
                      break;
              }                  
            }
			// The cursor is closed here, so every call runs a fresh query.
			cursorForTableData.close();
			cursorForTableData = null;
		} catch (Exception e) {
			logHandler.getInstance().appendLogEntry("<RS.GRD>" + e.toString());
			recData    = null;
		}
		return recData;
	}
}
