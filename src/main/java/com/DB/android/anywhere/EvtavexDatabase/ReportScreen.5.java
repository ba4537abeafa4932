package com.DB.android.anywhere.EvtavexDatabase;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.ControlInfo;
import com.DB.android.anywhere.EvtavexLibrary.DBProfileHandler;
import com.DB.android.anywhere.EvtavexLibrary.ProfileInfo;
import com.DB.android.anywhere.EvtavexLibrary.ReportHandler;
import com.DB.android.anywhere.EvtavexLibrary.ReportInfo;
import com.DB.android.anywhere.EvtavexLibrary.TabInfo;
import com.evtavex.anynwfi.formcontrol.FormFormula;
import com.evtavex.anynwfi.formcontrol.FormLocation;
import com.evtavex.anynwfi.formcontrol.FormTextBox;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import com.evtavex.anynwfi.utils.ReportLookuMappingParam;
import java.sql.Types;
import java.util.Arrays;
import java.util.Vector;

/**
 * Report viewer activity. It loads a report layout by title, builds its controls through
 * StartupHandler messages and maps one record's values onto those controls.
 */
public class ReportScreen extends TabActivity implements DialogInterface.OnDismissListener, ValueChangeListener,
        SubFormListener, CSSConstants, GridActionListener {

    private boolean firstTimeShow = true;
    private String ReportTitle;
    public static int ProfileID;

    private int recordSource = 0;
    private int recordID = 0;
    private String[] columnNames;
    private short[] columnDataType;

    private String sampleQuery;
    private String[] recordValues;

    private int destination = 0;
    private int CurrentRecordIndex = 0;
    private int totalTableRows;

    public Vector<String> ColumnNamesVector;
    public String[] FormulaColumnNames;
    public String selectedTab = "";

    private TabInfo[] tabInfo;
    private int FormID;
    private String profileName;

    private float formwidth;
    private float formheight;
    private int orientation;
    private int FormColor = Color.WHITE;


    ReportInfo rInfo;
    private int to;

    ReportContainer[] Vector4Container;
    FormTextBox[] Vector4TextBox;
    FormFormula[] Vector4Formula;
    FormLocation[] Vector4Location;
    GridView[] Vector4Grid;
    FormBarGraph[] Vector4BarGraph;
    ReportImage[] Vector4Image;

    FormPieGraph[] Vector4PieGraph;
    FormLineGraph[] Vector4LineGraph;
    FormStackGraph[] Vector4StackGraph;
    FormClusterGraph[] Vector4ClusterGraph;
    SubForm[] Vector4SubForm;
    ProfileInfo pInfo;

    public boolean Initialize() {
        try {
            rInfo = ReportHandler.getReportInfo(ReportTitle);
            if (rInfo != null) {
                FormID = rInfo.ReportID;
                FormColor = rInfo.Background;
                ProfileID = rInfo.ProfileID;

                formwidth = rInfo.Width;
                formheight = rInfo.Height;
                orientation = rInfo.Orientation;
                int count = rInfo.Tabs.size();
                tabInfo = new TabInfo[count];
                // Tabs are copied in report order. Their array position is the TabID used when
                // controls are added.
                for (int i = 0; i < count; i++) tabInfo[i] = rInfo.Tabs.elementAt(i);

                // A missing profile throws a NullPointerException on the next line, and Initialize
                // returns false.
                pInfo = DBProfileHandler.getProfileInfo(ProfileID);
                destination = pInfo.Destination;
                logHandler.getInstance().appendLogEntry("RPT.OPN | "+rInfo.ReportID+" | "+ReportTitle+" | "+pInfo.ProfileID);
                profileName = pInfo.Name;
                columnNames = pInfo.getColumnNamesArray();
                columnDataType = pInfo.getColumnDataTypeArray();
                ColumnNamesVector = new Vector<String>();

                for (int i = 0; i < columnNames.length; i++) {
                    ColumnNamesVector.add(columnNames[i]);
                }

                // First four columns stay in place, the rest are listed in reverse sorted order
                String[] TempColumnNames = new String[columnNames.length - 4];
                // Needs at least four columns. With fewer, the array size is negative, and the
                // exception is caught and returns false.
                System.arraycopy(columnNames, 4, TempColumnNames, 0, TempColumnNames.length);
                Arrays.sort(TempColumnNames);
                FormulaColumnNames = new String[columnNames.length];
                System.arraycopy(columnNames, 0, FormulaColumnNames, 0, 4);
                // Example: columns a, b, c, d, Qty, Amount, Name. The sorted tail is Amount, Name,
                // Qty, so FormulaColumnNames becomes a, b, c, d, Qty, Name, Amount.
                for (int i = 0, j = TempColumnNames.length - 1; i < TempColumnNames.length; i++, j--) {
                    FormulaColumnNames[i + 4] = TempColumnNames[j];
                }
                return true;
            } else {
                logHandler.getInstance().appendLogEntry("<RS.INIT Unable to initialize report" + ReportTitle);
                return false;
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<RS.Init>" + e.toString());
            return false;
        }
    }

    public void parseNewTabInfo() {
        String logStr = "";
        int len = tabInfo.length;
        for (int TabID = 0; TabID < len; TabID++) {
            logStr = logStr + "a";
            try {
                logStr = logStr + "b";
                int noOfControls1 = tabInfo[TabID].noOfControls;
                for (int Index = 0; Index < noOfControls1; Index++) {
                    Bundle bd = new Bundle();
                    bd.putString("msg", "addControl");
                    bd.putInt("Index", Index);
                    bd.putInt("TabID", TabID);
                    Message msg = new Message();
                    msg.setData(bd);
                    // Every control is posted as its own message so that it is built on the
                    // handler's thread. A failure in one tab is logged and the remaining tabs are
                    // still posted.
                    StartupHandler.sendMessage(msg);
                }
                logStr = logStr + "z";
            } catch (Exception e) {
                logHandler.getInstance().appendLogEntry("<RS.ParseTI><" + logStr + ">" + e.toString());
            }
        }
        // "finish" is sent after all addControl messages from this thread, so the handler receives
        // it after every control.
        Bundle bd = new Bundle();
        bd.putString("msg", "finish");
        Message msg = new Message();
        msg.setData(bd);
        StartupHandler.sendMessage(msg);
    }

    /**
     * Returns the text of the first formula control bound to DataColumn, or "" when none is bound
     * or an error occurs.
     */
    public String getColumnDataForFormula(String DataColumn) {
        String recordValues = "";
        try {
            if (Vector4Formula != null) {
                int len = Vector4Formula.length;
                for (int i = 0; i < len; i++) {
                    if (Vector4Formula[i].getDataColumn().equals(DataColumn)) {
                        recordValues = Vector4Formula[i].getText().toString();
                        return recordValues;
                    }
                }
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<RS.GCD>" + e.toString());
        }
        return recordValues;
    }

    /**
     * Formula controls take priority over the loaded record. Only when no formula control is bound
     * to DataColumn is the value read from recordValues, at that column's position in columnNames.
     */
    public String getColumnData(String DataColumn) {
        String recordValues = "";
        try {
            if (Vector4Formula != null) {
                int len = Vector4Formula.length;
                for (int i = 0; i < len; i++) {
                    if (Vector4Formula[i].getDataColumn().equals(DataColumn)) {
                        String text = Vector4Formula[i].getText().toString();
                        // An empty value in a non-null field shows a message but is still returned
                        // as "".
                        if (text.length() == 0 && !Vector4Formula[i].Info.AllowNull)
                            showMessage(Vector4Formula[i].Info.ControlID +
                                    " field should not be empty. Please enter the data for it.");
                        return text;
                    }
                }
            }
            // recordValues must line up index for index with columnNames. A null recordValues
            // throws, and the error is caught, so "" is returned.
            int len = columnNames.length;
            for (int i = 0; i < len; i++) {
                if (columnNames[i].equals(DataColumn)) {
                    recordValues = this.recordValues[i];
                    return recordValues;
                }
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<RS.GCD>" + e.toString());
        }
        return recordValues;
    }

    /**
     * Each control is cleaned up and then released. An exception from any one control stops the
     * rest of the releases and is only logged.
     */
    public void cleanUp() {
        try {
            if (Vector4TextBox != null) {
                for (int i = 0; i < Vector4TextBox.length; i++) {
                    Vector4TextBox[i].cleanUp();
                    Vector4TextBox[i] = null;
                }
                Vector4TextBox = null;
            }
            if (Vector4Formula != null) {
                for (int i = 0; i < Vector4Formula.length; i++) {
                    Vector4Formula[i].cleanUp();
                    Vector4Formula[i] = null;
                }
                Vector4Formula = null;
            }
            if (Vector4Location != null) {
                for (int i = 0; i < Vector4Location.length; i++) {
                    Vector4Location[i].cleanUp();
                    Vector4Location[i] = null;
                }
                Vector4Location = null;
            }
            if (Vector4Container != null) {
                for (int i = 0; i < Vector4Container.length; i++) {
                    Vector4Container[i].cleanUp();
                    Vector4Container[i] = null;
                }
                Vector4Container = null;
            }
            if (Vector4Grid != null) {
                for (int i = 0; i < Vector4Grid.length; i++) {
                    Vector4Grid[i].cleanUP();
                    Vector4Grid[i] = null;
                }
                Vector4Grid = null;
            }
            if (Vector4SubForm != null) {
                for (int i = 0; i < Vector4SubForm.length; i++) {
                    Vector4SubForm[i].cleanUp();
                    Vector4SubForm[i] = null;
                }
                Vector4SubForm = null;
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<RS.EAC>" + e.toString());
        }
    }

    @Override
    public void onDestroy() {
        // Errors while clearing EditDialog are ignored so that super.onDestroy() is always
        // reached, which Android requires.
        try {
            EditDialog.getInstance().clear();
            EditDialog.empty();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    public void inform(String str) {
        (new AlertDialog.Builder(this)).setTitle(EvtavexDatabase.app_name).setIcon(R.drawable.wdbvpo).setMessage(str).
                setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    public boolean isDataColumnNumeric(String DataColumn) {
        boolean flag = false;
        try {
            // An unknown column gives index -1, which throws, so the result is false.
            int index = ColumnNamesVector.indexOf(DataColumn);
            int datatype = columnDataType[index];
            // Only these eight java.sql.Types codes count as numeric. Every other code returns
            // false.
            switch (datatype) {
                default:
                    flag = false;
                    break;
                case Types.SMALLINT:
                case Types.BIT:
                case Types.REAL:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.INTEGER:
                case Types.NUMERIC:
                case Types.TINYINT:
                    flag = true;
                    break;
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    public void exitReport() {
        try {
            finish();
        } catch (Exception e) {
            exitReport();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean finish = false;
        switch (keyCode) {
            // Back closes the report. The method returns false for every key.
            case KeyEvent.KEYCODE_BACK:
                exitReport();
                break;
            default:
                finish = false;
                break;
        }
        return finish;
    }

    public void MapControlData(int RecordIndex) {
        try {

            recordValues = getRecordData(RecordIndex);
            if (recordValues != null) {

                recordSource = Integer.parseInt(recordValues[0]);
                recordID = Integer.parseInt(recordValues[1]);
                // recordValues[0] and [1] must parse as ints and [2] as a byte. If any of them
                // fails, everything below is skipped and only the outer log entry is written.
                Byte.parseByte(recordValues[2]);
                if (Vector4BarGraph != null) {
                    for (int i = 0; i < Vector4BarGraph.length; i++) {
                        Vector4BarGraph[i].toRecord = to;
                        Vector4BarGraph[i].sampleQuery = "";
                        // Each graph's query is reset to "" first so that an empty sampleQuery
                        // clears the one from the previous record. sampleQuery must not be null
                        // here.
                        if (sampleQuery.length() > 0)
                            Vector4BarGraph[i].sampleQuery = sampleQuery;


                        Vector4BarGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID, firstTimeShow);
                    }
                }

                if (Vector4PieGraph != null) {
                    for (int i = 0; i < Vector4PieGraph.length; i++) {
                        Vector4PieGraph[i].WhereClause = "";
                        if (sampleQuery.length() > 0)
                            Vector4PieGraph[i].WhereClause = sampleQuery;
                        // Pie graphs get their window and initial drawing only on the first call.
                        // Later records leave them as they are.
                        if (firstTimeShow == true) {
                            Vector4PieGraph[i].leftReportIdx = CurrentRecordIndex;
                            Vector4PieGraph[i].nReportCount = to;
                            Vector4PieGraph[i].initialize();
                            Vector4PieGraph[i].isFirst = true;
                            Vector4PieGraph[i].invalidate();
                            Vector4PieGraph[i].isFirst = true;


                            Vector4PieGraph[i].viewToBitmap();
                        }

                    }
                }


                if (Vector4LineGraph != null) {
                    for (int i = 0; i < Vector4LineGraph.length; i++) {
                        Vector4LineGraph[i].toRecord = to;
                        Vector4LineGraph[i].sampleQuery = "";
                        if (sampleQuery.length() > 0)
                            Vector4LineGraph[i].sampleQuery = sampleQuery;
                        Vector4LineGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID, firstTimeShow);
                    }
                }


                if (Vector4StackGraph != null) {
                    for (int i = 0; i < Vector4StackGraph.length; i++) {
                        Vector4StackGraph[i].toRecord = to;
                        Vector4StackGraph[i].sampleQuery = "";
                        if (sampleQuery.length() > 0)
                            Vector4StackGraph[i].sampleQuery = sampleQuery;
                        Vector4StackGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID, firstTimeShow);
                    }
                }

                if (Vector4ClusterGraph != null) {
                    for (int i = 0; i < Vector4ClusterGraph.length; i++) {
                        Vector4ClusterGraph[i].toRecord = to;
                        Vector4ClusterGraph[i].sampleQuery = "";
                        if (sampleQuery.length() > 0)
                            Vector4ClusterGraph[i].sampleQuery = sampleQuery;
                        Vector4ClusterGraph[i].onNextRecordData(CurrentRecordIndex, totalTableRows, recordID, firstTimeShow);
                    }
                }
                // This is cleared after every graph has seen the first-call flag and before the
                // grid and other controls are mapped. Moving it earlier would make graphs treat
                // the first record as a later one.
                firstTimeShow = false;
                if (Vector4Grid != null) {
                    String whereclause = "";
                    if (sampleQuery.length() > 0) {
                        // Keeps only the text after " where " (7 characters with both spaces). For
                        // example, "select * from t where a=1" gives "a=1". The match is
                        // case-sensitive, so " WHERE " is not found and the whole query is passed
                        // on.
                        if (sampleQuery.contains(" where "))
                            whereclause = sampleQuery.substring(sampleQuery.indexOf(" where ") + 7);
                        else
                            whereclause = sampleQuery;
                        if (whereclause == null)
                            whereclause = "";
                    }

                    moveFirst(whereclause);
                }

                if (Vector4SubForm != null) {
                    for (int i = 0; i < Vector4SubForm.length; i++) {
                        try {
                            int Length = Vector4SubForm[i].Info.Indexces.length;
                            Vector<String> ValuesToBeMaped = new Vector<String>();
                            for (int j = 0; j < Length; j++) {
                                int Index = Vector4SubForm[i].Info.Indexces[j];
                                // A negative index adds "" rather than being skipped, so each
                                // value stays at the same position as its entry in Indexces.
                                if (Index < 0)
                                    ValuesToBeMaped.add("");
                                else
                                    ValuesToBeMaped.add(recordValues[Index]);
                            }
                            Vector4SubForm[i].Map(ValuesToBeMaped, selectedTab);
                        } catch (Exception e) {
                            logHandler.getInstance().appendLogEntry("RS.Unable to map SubForm <" + i + ">" + e.toString());
                        }
                    }
                }

                if (Vector4Location != null) {
                    for (int i = 0; i < Vector4Location.length; i++) {
                        try {
                            // An index outside recordValues, including -1, throws here and falls
                            // back to the device's current location for that field.
                            Vector4Location[i].setText(recordValues[Vector4Location[i].Info.Index]);
                        } catch (Exception e) {
                            Vector4Location[i].setText(CSSUtilities.getCurrentLocation(Vector4Location[i].Info.Location_Field));
                        }
                    }
                }
                if (Vector4Formula != null) {
                    for (int i = 0; i < Vector4Formula.length; i++) {
                        try {
                            if (Vector4Formula[i].Info.isDataColumn) {
                                int tempIndex = Vector4Formula[i].Info.Index;
                                // -1 means the formula is bound to no column and is shown empty.
                                // Formulas that are not data columns are computed instead of read.
                                if (tempIndex == -1)
                                    Vector4Formula[i].setText("");
                                else
                                    Vector4Formula[i].setText(recordValues[tempIndex]);
                            } else {
                                evaluateFormula(Vector4Formula[i], true);
                            }
                        } catch (Exception e) {
                            logHandler.getInstance().appendLogEntry("RS.Unable to map Formula <" + i + ">" + e.toString());
                        }
                    }
                }
                if (Vector4Container != null) {
                    for (int i = 0; i < Vector4Container.length; i++) {
                        try {
                            int tempIndex = Vector4Container[i].Info.Index;
                            // -1 shows "Not Available". Otherwise the blob is fetched by the
                            // column name at that index for the current recordID and recordSource.
                            if (tempIndex == -1)
                                Vector4Container[i].setInitialData("Not Available");
                            else
                                Vector4Container[i].setInitialData(DBProfileHandler.getBlobData(pInfo, recordID, recordSource,
                                        columnNames[Vector4Container[i].Info.Index]));
                        } catch (Exception e) {

                        }
                    }
                }
                if (Vector4Image != null) {
                    for (int i = 0; i < Vector4Image.length; i++) {
                        try {
                            // Only images with ContentType 0 are loaded per record.
                            if (Vector4Image[i].Info.ContentType == 0)
                                Vector4Image[i].setData(ProfileID, recordID, recordSource);
                        } catch (Exception e) {

                        }
                    }
                }
                // Only tab 0's controls are walked here. Each counter advances once per control of
                // its type, so the nth type-12 control is taken as Vector4Location[n], the nth
                // type-8 as Vector4Formula[n] and the nth type-2 as Vector4TextBox[n]. Those
                // arrays must hold tab 0's controls first, in this same order.
                int tIndex = 0, lIndex = 0, fIndex = 0;
                try {
                    int mLength = tabInfo[0].noOfControls;
                    for (int i = 0; i < mLength; i++) {
                        ControlInfo tempCtrl = tabInfo[0].Controls.elementAt(i);
                        switch (tempCtrl.ControlType) {
                            case 12: {
                                try {
                                    // The counter is incremented before anything that can throw,
                                    // so a failure on one control does not shift the pairing for
                                    // later ones.
                                    FormLocation fLocation = Vector4Location[lIndex++];
                                    String recvd;
                                    if (fLocation.Info.Index != -1)
                                        recvd = recordValues[fLocation.Info.Index];
                                    else
                                        recvd = fLocation.getText().toString();
                                    // A lookup-mapped field is not set directly. Its value is
                                    // handed to handleReportLookup, and any returned mapping is
                                    // applied through mapLookupData.
                                    if (fLocation.Info.isLFieldMapped) {
                                        ReportLookuMappingParam lookupTargetMetaData = fLocation.handleReportLookup(recvd);
                                        if (lookupTargetMetaData != null) mapLookupData(lookupTargetMetaData);
                                    } else
                                        fLocation.setText(recvd);
                                } catch (Exception e) {
                                    logHandler.getInstance().appendLogEntry("<RS><Map:Location>" + e.toString());
                                }
                                break;
                            }
                            case 8: {
                                try {
                                    FormFormula fFormula = Vector4Formula[fIndex++];
                                    String recvd;
                                    if (fFormula.Info.Index != -1)
                                        recvd = recordValues[fFormula.Info.Index];
                                    else
                                        recvd = fFormula.getText().toString();
                                    if (fFormula.Info.isLFieldMapped) {
                                        ReportLookuMappingParam lookupTargetMetaData = fFormula.handleReportLookup(recvd);
                                        if (lookupTargetMetaData != null) mapLookupData(lookupTargetMetaData);
                                    } else
                                        fFormula.setText(recvd);
                                } catch (Exception e) {
                                    logHandler.getInstance().appendLogEntry("<RS><Map:Formula>" + e.toString());
                                }
                                break;
                            }
                            case 2: {
                                try {
                                    FormTextBox fTextBox = Vector4TextBox[tIndex++];
                                    String recvd;
                                    if (fTextBox.Info.Index != -1)
                                        recvd = recordValues[fTextBox.Info.Index];
                                    else
                                        recvd = fTextBox.getText().toString();
                                    if (fTextBox.Info.isLFieldMapped) {
                                        ReportLookuMappingParam lookupTargetMetaData = fTextBox.handleReportLookup(recvd);
                                        if (lookupTargetMetaData != null) mapLookupData(lookupTargetMetaData);
                                    } else
                                        fTextBox.setText(recvd);
                                } catch (Exception e) {
                                    logHandler.getInstance().appendLogEntry("<RS><Map:TextBox>" + e.toString());
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    logHandler.getInstance().appendLogEntry("<Report.MapData>" + e.toString());
                }
            }
        } catch (Exception e) {
            logHandler.getInstance().appendLogEntry("<RS.MapCntlrData>" + e.toString());
        }
    }

}
