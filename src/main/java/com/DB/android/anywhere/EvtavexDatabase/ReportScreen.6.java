package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import com.DB.android.anywhere.EvtavexLibrary.CSSConstants;
import com.DB.android.anywhere.EvtavexLibrary.CSSUtilities;
import com.DB.android.anywhere.EvtavexLibrary.ReportInfo;
import com.evtavex.anynwfi.formcontrol.FormFormula;
import com.evtavex.anynwfi.formcontrol.FormImage;
import com.evtavex.anynwfi.formcontrol.FormLabel;
import com.evtavex.anynwfi.formcontrol.FormLocation;
import com.evtavex.anynwfi.formcontrol.FormTextBox;
import com.evtavex.anynwfi.listener.ImageSelectListener;
import com.evtavex.anynwfi.listener.ValueChangeListener;
import com.evtavex.anynwfi.utils.ReportLookuMappingParam;
import com.pdfjet.A4;
import com.pdfjet.Font;
import com.pdfjet.Legal;
import com.pdfjet.Letter;
import com.pdfjet.PDF;
import com.pdfjet.TextBox;

import java.io.BufferedInputStream;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

public class ReportScreen extends TabActivity implements DialogInterface.OnDismissListener,ValueChangeListener,SubFormListener,CSSConstants,GridActionListener{
	
	FormLabel[] Vector4Label;
	FormTextBox[] Vector4TextBox;
	FormFormula[] Vector4Formula;
	GridView[] Vector4Grid;
	public int shortestGridIndex=-1;
	FormLocation[] Vector4Location;
	private int CurrentRecordIndex=0;
	SubForm[] Vector4SubForm;
	protected boolean isLast; 	
	private String[] recordValues;
	public int skipGridIndex=0;
	ReportInfo rInfo;
	private String ReportTitle;
	private int recordType;
	private int from,to;
	private int totalTableRows;
	public String selectedTab="";
	private boolean interruptReport=false;
	//
	public void valueChanged(String Value,int Index,String ControlID){
		//Empty
	}
	public void valueChanged(String Value,String DataColumn){
		try{
			int ln=Vector4Formula.length;
			for(int i=0;i<ln;i++){
				// A plain substring test, so "$Price" also matches a formula that uses
				// "$PriceTotal".
				if(Vector4Formula[i].getFormula().indexOf("$"+DataColumn)>=0)
					evaluateFormula(Vector4Formula[i], false);
			}
		}catch(Exception ex){}			
	}
	public void onDismiss(DialogInterface dialog){
		// Orientation is handed back to the sensor once a dialog closes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	//
	class MapControlDataThread extends Thread{
		public void run(){
			Message msg=new Message();
			Bundle bd=new Bundle();
			bd.putString("msg", "mapcontroldata");
			msg.setData(bd);
			StartupHandler.sendMessage(msg);
		}
	}
	//
	public void subFormAction(byte Action,String Value){
		try{
			switch(Action)
			{					
			case 0:// show the sub form's message
				inform(Value);
				break;
			case 1:// sub form value changed, refresh the current record
				MapControlData(CurrentRecordIndex);
				break;
			}
		}catch(Exception ex){ex.printStackTrace();}
	}	
	public void getNewSignature(View Control){
		
	}
	public String getValueFormControlID(String controlID){
		return null;
	}
	public String getValueFromColumnName(String columnName){
		return null;
	}
	public boolean isControlIDUsedInMainFormFormula(String ControlID){
		return false;
	}	
	private int[] Currency;
	private int[] NumberFormats;
	private short[] columnDataType;
	DecimalFormat dFormat;
	private Font[] fonts;
	private PDF pdf;
	private int orientation;
	public void selectImage(View Control,int ControlType){
		
	}
	public void selectAudio(View Control){
		
	}
	public void selectVideo(View Control){
		
	}
	public void FitToImage(String imageColumnName, int contentType) {
		
	}
	@SuppressWarnings("deprecation")
	@Override
	public void startManagingCursor(Cursor c) {  
		// Cursor management by the activity is skipped on 3.x releases.
		if (!(android.os.Build.VERSION.RELEASE.startsWith("3."))) {  
			super.startManagingCursor(c);
		}
	} 	
	public void ShowPDF(){
		
	}
	public void startScan(final View view, int TO_MODE, int SCAN_MODE){
		
	}
	public void setImageIntent(Bundle intent){
		
	}
	public ImageSelectListener getImageSelectListener(){
		return null;
	}
	public String getPath(Uri uri) {
		Cursor cursor = managedQuery(uri, null, null, null, null);
		// Throws if the provider has no "_data" column.
		int column_index = cursor.getColumnIndexOrThrow("_data");
		// Assumes the query returned at least one row.
		cursor.moveToFirst();
		String path = cursor.getString(column_index);
		cursor.close();
		return path;
	}
	public void lockGridControlsExceptThis(GridView gv)
	{
		try
		{
			for(int i=0;i<Vector4Grid.length;i++){
				// Only the grid equal to gv is locked; the others keep their state.
				if(Vector4Grid[i].equals(gv)){
					Vector4Grid[i].lock=true;
				}
			}
		}catch(Exception ex){}
	}
	public void unlockAllGridControls(){
		try{
			for(int i=0;i<Vector4Grid.length;i++)
				Vector4Grid[i].lock=false;
		}catch(Exception ex){}
	}
	public void gridAction(int Action,GridCell cell, String Content, int[] skip4Index){
		try{
		switch(Action)
		{					
			case 1:// cell pressed
				setTitle(ReportTitle+" "+Content);
				break;
			case 4:// skip to record
				try{
					// The incoming record number is 1-based, while CurrentRecordIndex is 0-based.
					int temp=skip4Index[0];
					temp=temp-1;
					skipGridIndex=skip4Index[1];
					// Remaps only when the record really changes; mapping is posted as a message
					// rather than run on this thread.
					if(CurrentRecordIndex!=temp){
						CurrentRecordIndex=temp;
						new MapControlDataThread().start();
					}
				}catch(Exception ex2){}
				break;
			}
		}catch(Exception ex){}
	}
	public void setPageNumber(int pageNumber){
		try{
			if(Vector4Label!=null){
				for(int i=0;i<Vector4Label.length;i++){
					// ContentType 1 shows the page number, 2 the current date and 3 the stored
					// time stamp, each after the caption.
					switch(Vector4Label[i].Info.ContentType){
						case 1:// page number
							Vector4Label[i].setText(Vector4Label[i].Info.Caption+""+pageNumber);
							break;
						case 2:// current date
							Vector4Label[i].setText(Vector4Label[i].Info.Caption+""+CSSUtilities.getCurrentDate("2"));
							break;
						case 3:// time stamp
							Vector4Label[i].setText(Vector4Label[i].Info.Caption+""+Vector4Label[i].Info.StrTimeStamp);
							break;
					}
				}
			}
		}catch(Exception ex){}
	}
	public void deleteImage(FormImage view){
		
	}
	public void handleScannerNotFound(String googleMarketPath){
		try{
			new AlertDialog.Builder(this).setTitle("Acme Records").setIcon(R.drawable.wdbvpo)
			.setMessage("Application is missing. You will need this application to use this feature.")
			.setPositiveButton("Install It", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent goToMarket = new Intent("android.intent.action.VIEW").setData(Uri.parse(googleMarketPath));
					startActivity(goToMarket);
					interruptReport=true;
					interruptReport();
				}
			}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					interruptReport=true;
					interruptReport();
				}
			}).show();
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.HSF1>"+ex.toString());
		}
	}
	public String ConvertToFormat(int Index,String strData){
		// Index -1 leaves the text unchanged.
		if(Index!=-1)
		{
			try
			{
				switch(columnDataType[Index])
				{
					case Types.TINYINT:
					case Types.INTEGER:
					case Types.SMALLINT:
						// For whole numbers, NumberFormats picks the style: 1 for currency, 2 for
						// a grouped number, and 0 or -1 for unchanged.
						if(NumberFormats[Index]==0 || NumberFormats[Index]==-1){
							//do nothing
						}else if(NumberFormats[Index]==1){
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							strData=nf.format(Integer.parseInt(strData));
						}else if(NumberFormats[Index]==2){
							NumberFormat nf = NumberFormat.getNumberInstance();
							strData=nf.format(Integer.parseInt(strData));
						}
						break;
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.REAL:
						// For decimals, Currency picks the style and NumberFormats, when not -1,
						// caps the fraction digits. Currency 2 with 2 digits turns "1234.5678"
						// into "1,234.57" in a US locale.
						if(Currency[Index]==0 || Currency[Index]==-1){
							if(NumberFormats[Index]>-1){
								// dFormat is shared, so this cap stays set for later calls.
								dFormat.setMaximumFractionDigits(NumberFormats[Index]);
								strData = dFormat.format(Double.parseDouble(strData));
							}
						}
						else if(Currency[Index]==1){
							NumberFormat nf = NumberFormat.getCurrencyInstance();
							if(NumberFormats[Index]>-1){
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}
							strData=nf.format(Double.parseDouble(strData));
						}
						else if(Currency[Index]==2){
							NumberFormat nf = NumberFormat.getNumberInstance();
							if(NumberFormats[Index]>-1){
								nf.setMaximumFractionDigits(NumberFormats[Index]);
							}
							strData=nf.format(Double.parseDouble(strData));
						}
						break;
				}//End Switch
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<RS.Cnvrt_To_Nrml>"+e.toString());
			}
		}//End if
			
		return strData;
	}
	public void initFont(){
		try{
			// The array index selects the font; if one font fails to load, the ones after it stay
			// null.
			fonts=new Font[7];
		    fonts[0] = new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/verdana.ttf")),-1,true);
		    Thread.sleep(20);
		    fonts[1] = new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/times.ttf")),-1,true);
		    fonts[2]= new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/tahoma.ttf")),-1,true);
		    fonts[3]= new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/arial.ttf")),-1,true);
		    fonts[4]= new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/century.ttf")),-1,true);
		    fonts[5]= new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/micross.ttf")),-1,true);
		    fonts[6]= new Font(pdf,new BufferedInputStream(EvtavexDatabase.contextForLog.getAssets().open("fonts/Roboto-Regular.ttf")),-1,true);
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<PRIT.R>"+ex.toString());
		}
	}
	public int getTextAlign(short align)
	{
		int t=0;
		// Any value other than 1 or 2 gives 0, the same as 0.
		switch(align)
		{
		case 0:
			break;
		case 1:
			t=1048576;
			break;
		case 2:
			t=2097152;
			break;
		}
		return t;
	}
	public String getPathEffect(short borderStyle){
		// Each string is a dash pattern followed by its phase; an unknown style returns null.
		String pathEffect=null;
		switch(borderStyle){
		case 0:
			pathEffect="[] 0";
			break;
		case 1:
			pathEffect="[10 5] 0";// dashed
			break;
		case 2:
			pathEffect="[2 2] 0";// dotted
			break;
		case 3:
			pathEffect="[10 5 2 5] 0";
			break;
		case 4:
			pathEffect="[10 5 2 5 2 5] 0";
			break;
		case 5:
			pathEffect="[0 10] 0";
			break;
		}
		return pathEffect;
	}
	public void printpageSize(){
		float f[]=Letter.PORTRAIT;
		System.out.println(f[0]);System.out.println(f[1]);
		f=A4.PORTRAIT;
		System.out.println(f[0]);System.out.println(f[1]);
		f=Legal.PORTRAIT;
		System.out.println(f[0]);System.out.println(f[1]);
	}
	private float getInchToPixel(float inch){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, inch, getResources().getDisplayMetrics());
	}
	private float[] getPageSizeInInch(int pageType){
		float size[];
		switch(pageType){
		case 1://US Letter 8.5 inch x 11 inch
			size=new float[]{8.5f,11};
			break;
		case 2://US Legal 8.5 inch x14 inch
			size=new float[]{8.5f,14};
			break;
			// Any page type other than 1 or 2 is treated as A4.
			default://ISO A4 8.3 in x 11.7 in
				size=new float[]{8.3f,11.7f};
		}
		return size;
	}
	public float[] getPDFPageSize(int size)
	{
		float[] pageSize = null;
		try{
			if(rInfo.IsUsePdfSize){
				// Custom sizes are in inches and PDF points are 1/72 inch, so 8.5 in becomes 612.
				pageSize = new float[] {rInfo.PdfWidth*72, rInfo.PdfHeight*72};
			}else{
				// Orientation 0 is portrait; any other value uses the landscape sizes.
				if(orientation==0)
				{
					switch(size)
					{
					case 1:
						pageSize = Letter.PORTRAIT;
						break;
					case 2:
						pageSize = Legal.PORTRAIT;
						break;						
					case 3:
						pageSize = A4.PORTRAIT;
						break;
						default:
							pageSize=A4.PORTRAIT;
					}
				}
				else{
					switch(size)
					{
					case 1:
						pageSize = Letter.LANDSCAPE;
						break;
					case 2:
						pageSize = Legal.LANDSCAPE;
						break;						
					case 3:
						pageSize = A4.LANDSCAPE;
						break;
						default:
							pageSize=A4.PORTRAIT;
					}
				}
			}
		}catch(Exception ex){
			
		}
		// Null if anything above failed.
		return pageSize;
	}
	public float getPageWidth(){
		float pageSize=100f;
		try{
			float size[]=getPageSizeInInch(rInfo.PageSize);
			pageSize=size[0];
			if(rInfo.IsUsePdfSize)
				pageSize = rInfo.PdfWidth;
			// Inches become device pixels through the display metrics, e.g. 8.5 in at 160 dpi
			// gives 1360. If this fails, the raw 100 is returned.
			pageSize=getInchToPixel(pageSize);
		}catch(Exception ex){}
		return pageSize;
	}
	
	public void interruptReport(){
		try{
			// Acts only once the flag is set, which both dialog buttons do before calling this.
			if(interruptReport){
				cleanUp();
				finish();
			}
		}catch(Exception ex){}
	}
	/**
	 * Returns the first i lines, where i is the first line count whose height
	 * i*fontHeight+(i-1)*textSpacing exceeds orzHeight; each kept line ends in "\n". With
	 * fontHeight 10, spacing 2 (textSpacing 6) and orzHeight 30, heights run 10, 26, 42, so three
	 * lines come back. Single-line or fitting text, or any failure, returns the whole text.
	 */
	public String getWrappedText(TextBox txtBox, Font font, float orzHeight) {
		String strText=null;
		try{
			float fontHeight=font.getBodyHeight();
			float textSpacing=txtBox.getSpacing()+(txtBox.getSpacing()*2);
			String[] line=txtBox.getText().split("\n");
			if(line.length>1){
				for(int i=1;i<=line.length;i++){
					float height=(i*fontHeight)+((i-1)*textSpacing);
					if(height>orzHeight){
						strText="";
						for(int j=0;j<i;j++){
							strText=strText+line[j]+"\n";
						}
						return strText;
					}
				}
			}
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.GetWrpTxt>"+ex.toString());
		}
		strText=txtBox.getText();
		return strText;
	}
	public void mapLookupData(ReportLookuMappingParam lookupMetaData){
		try{
			if(lookupMetaData.lookupCursor!=null)
			{
				lookupMetaData.lookupCursor.moveToFirst();
				if(lookupMetaData.lookupCursor.getCount()>0)// Need to set First rec.
				{
					int size=lookupMetaData.targetControls.size();
					for(int i=0;i<size;i++)
					{
						// The i-th target control takes the cursor column at nVal+i of the first
						// row.
						setDataToTargetControl(lookupMetaData.targetControls.get(i),lookupMetaData.lookupCursor.getString(lookupMetaData.nVal+i));
					}
					// The cursor is closed only when it had rows.
					lookupMetaData.lookupCursor.close();
				}
			}
		}catch(Exception ex){logHandler.getInstance().appendLogEntry("<RS.MapLookupData>"+ex.toString());}
	}
	public void setDataToTargetControl(String controlID , String Value){
		try{
			if(Vector4Label!=null)
			{
				for(int i=0;i<Vector4Label.length;i++)// For Label
				{
					// Matching ignores case, and every control with the ID is updated, not just
					// the first.
					if(Vector4Label[i].Info.ControlID.equalsIgnoreCase(controlID))
						Vector4Label[i].setText(Value);
				}
			}
			if(Vector4TextBox!=null)
			{
				for(int i=0;i<Vector4TextBox.length;i++)// For TextBox
				{
					if(Vector4TextBox[i].Info.ControlID.equalsIgnoreCase(controlID))
						Vector4TextBox[i].setText(Value);
				}
			}
			if(Vector4Formula!=null)
			{
				for(int i=0;i<Vector4Formula.length;i++)// For Formula
				{
					if(Vector4Formula[i].Info.ControlID.equalsIgnoreCase(controlID))
						Vector4Formula[i].setText(Value);
				}
			}
			if(Vector4Location!=null)
			{
				for(int i=0;i<Vector4Location.length;i++)// For Location
				{
					if(Vector4Location[i].Info.ControlID.equalsIgnoreCase(controlID))
						Vector4Location[i].setText(Value);
				}
			}
		}catch(Exception ex){logHandler.getInstance().appendLogEntry("<RS.SDataToTargetCntrl>"+ex.toString());}
	}
	public static String getPrefix(String prefix, String url){
		// An empty prefix returns url unchanged.
		return prefix.length()!=0 ? prefix+url : url;
	}
	public void moveFirst(String whereclause){
		try{
			if(Vector4Grid==null){
				MapControlData(CurrentRecordIndex);
			}
			else{
				for(int i=0;i<Vector4Grid.length;i++)
				{
					if(whereclause.length()>0){
						Vector4Grid[i].formQuery=whereclause;
					}
					Vector4Grid[i].setFocusReport(CurrentRecordIndex, 4);
					if(Vector4SubForm!=null)
					{
						// With sub forms, tempSRI starts at 0 so the next move steps row by row;
						// without them it starts at tempLimit so the next move loads a new page.
						Vector4Grid[i].tempSRI=0;
					}
					else{
						Vector4Grid[i].tempSRI=Vector4Grid[i].tempLimit;
					}
					// For recordType above 1 the start row moves past the page just shown.
					if(recordType>1){
						Vector4Grid[i].startRID=Vector4Grid[i].startRID+Vector4Grid[i].tempLimit;
					}
				}
			}
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.MvFrst(W)>"+ex.toString());
		}
	}
	public void moveNext(){
		try{
			if(Vector4Grid==null){
				// Clamped to the last row; with totalTableRows 0 this gives -1.
				CurrentRecordIndex++;
				if(CurrentRecordIndex>(totalTableRows-1))
					CurrentRecordIndex=(totalTableRows-1);
				MapControlData(CurrentRecordIndex);				
			}
			else{
				//For Simple Grid
				int tempStartIndex=Vector4Grid[0].startRID;
				if(Vector4Grid.length>1)
				{
					for(int i=0;i<Vector4Grid.length;i++)
					{
						if(Vector4Grid[i].startRID>tempStartIndex)
							tempStartIndex=Vector4Grid[i].startRID;
					}
				}
				for(int i=0;i<Vector4Grid.length;i++)
				{
					Vector4Grid[i].moveDownReports(tempStartIndex,recordType);
					Vector4Grid[i].tempSRI=Vector4Grid[i].tempLimit;
				}
			}
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.MvMxt>"+ex.toString());
		}
	}	
	public void moveNextIfReportContainSubreport(){
		try{
			if(Vector4Grid==null){
				CurrentRecordIndex++;
				if(CurrentRecordIndex>(totalTableRows-1))
					CurrentRecordIndex=(totalTableRows-1);
				MapControlData(CurrentRecordIndex);				
			}
			else{
				//For Simple Grid
				int tempStartIndex=Vector4Grid[0].startRID;
				if(Vector4Grid.length>1)
				{
					for(int j=0;j<Vector4Grid.length;j++)
					{
						if(Vector4Grid[j].startRID>tempStartIndex)
							tempStartIndex=Vector4Grid[j].startRID;
					}
					for(int i=0;i<Vector4Grid.length;i++)
					{
						// If any grid has run past its page, every grid is set to tempLimit so
						// that all of them take the moveDownReport branch together.
						if(Vector4Grid[i].tempSRI>Vector4Grid[i].tempLimit-1){
							for(int k=0;k<Vector4Grid.length;k++)
							{
								Vector4Grid[k].tempSRI=Vector4Grid[k].tempLimit;	
							}break;
						}
					}
				}
				for(int i=0;i<Vector4Grid.length;i++)
				{
					// Within a page only tempSRI steps and the sub report is refreshed for row
					// oldStartRID+tempSRI; at the page end the grid loads the next page and
					// refreshes from its first row.
					if(Vector4Grid[i].tempSRI<Vector4Grid[i].tempLimit-1){
						Vector4Grid[i].tempSRI++;						
						refreshSubReport(Vector4Grid[i].tempSRI+Vector4Grid[i].oldStartRID);						
					}
					else{
						Vector4Grid[i].moveDownReport(tempStartIndex);	
						refreshSubReport(Vector4Grid[i].oldStartRID);
					}
				}
			}
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.MovNxtIRCSbRpt>"+ex.toString());
		}
	}
	
	public void refreshSubReport(int index){
		try{
			recordValues=getRecordData(index);
			if(recordValues!=null && Vector4SubForm!=null)
			{
				for(int i=0;i<Vector4SubForm.length;i++)
				{
					try{
						int size=Vector4SubForm[i].Info.Indexces.length;	
						Vector<String> ValuesToBeMaped=new Vector<String>();	
						for(int j=0;j<size;j++)
						{
							int k=Vector4SubForm[i].Info.Indexces[j];
							// A negative index maps an empty string in place of a record value.
							if(k<0)
								ValuesToBeMaped.add("");
							else
								ValuesToBeMaped.add(recordValues[k]);
						}
						Vector4SubForm[i].Map(ValuesToBeMaped,selectedTab);
					}catch(Exception ex0)
					{
						logHandler.getInstance().appendLogEntry("<RS>Unable to map SubForm <"+i+">"+ex0.toString());
					}
				}
			}
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.rfrsh_SRprt>"+ex.toString());
		}
	}
	
	
	/**
	 * Starts as true, so any failure reports the last page, including shortestGridIndex still
	 * being -1.
	 */
	public boolean isLast(){
		boolean isLst=true;
		try{
			if(Vector4Grid==null){
				// recordType 0 stops at from, 1 stops at to, and anything else stops at the final
				// table row.
				if(recordType==0)
					isLst= CurrentRecordIndex>=from;
				else if(recordType==1)
					isLst= CurrentRecordIndex>=to;
				else
					isLst= (CurrentRecordIndex==(totalTableRows-1));
			}else{
				//If form contains a subform the last page is checked differently
				if(Vector4SubForm==null)
					isLst=Vector4Grid[shortestGridIndex].isLastPages(false);	
				else
					isLst=Vector4Grid[shortestGridIndex].isLastPage(false);
			}
		}catch(Exception ex){
			logHandler.getInstance().appendLogEntry("<RS.isLst>"+ex.toString());
		}
		return isLst;
	}
}//End CLASS
