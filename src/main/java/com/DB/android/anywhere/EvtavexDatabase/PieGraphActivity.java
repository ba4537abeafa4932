/*
 * Shows a pie chart in a full-screen ChartLayout built from a profile name, two column names and a
 * where clause passed as intent extras. Rotation is locked when the screen starts and after each
 * configuration change while in landscape. The options menu opens detail or search screens, lists
 * the top entries, or shows the profile name. It can also render the chart's drawing cache to a
 * PNG on external storage, either to share through a send chooser or to save under a typed name in
 * the media store.
 */
package com.DB.android.anywhere.EvtavexDatabase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.support.widget.ActivityCompt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PieGraphActivity extends ActivityCompt {
	ChartLayout mainLayout;
	boolean isFirst = true;
	String profile;

	/**
	 * The rotation lock is applied again after every configuration change the activity handles
	 * itself.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mLockScreenRotation();
	}
  public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
 // Any failure while reading extras or building the chart, such as a null bundle when no extras
 // were sent, is logged with the <PGA:CD> tag, and then no chart content is set.
 try{
   Bundle getBDL = new Bundle();
   getBDL = getIntent().getExtras();
   profile = getBDL.getString("profile");
   String xColName = getBDL.getString("strColumnName");
   String yColName = getBDL.getString("numColumnName");
   String WhereClause = getBDL.getString("WhereClause");
   
   // For columns Region and Sales the title reads "X : Region  Y : Sales".
   setTitle("X : "+xColName+"  Y : "+yColName);
   
   mLockScreenRotation();

   mainLayout = new ChartLayout(this, profile, xColName, yColName,
     WhereClause);
   mainLayout.setOrientation(LinearLayout.VERTICAL);
   mainLayout.setLayoutParams(new LayoutParams(
     LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
   mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
   setContentView(mainLayout,true,true);
  }catch (Exception e) {
	    logHandler.getInstance().appendLogEntry("<PGA:CD>"+e.toString());
	}
  }
   
  /**
   * Only landscape is handled, so in portrait the requested orientation is left as it is. Displays
   * 800 pixels wide or less get NOSENSOR directly. Wider ones are first asked for reverse
   * landscape and then NOSENSOR, and the later request replaces the earlier one.
   */
  private void mLockScreenRotation() {
		// Stop the screen orientation changing while in landscape
		switch (this.getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
			if (this.getWindowManager().getDefaultDisplay().getWidth() <= 800) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}
			else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			}
		break;
	}
}
  
    /**
     * Portrait is requested only on displays wider than 800 pixels; narrower displays keep their
     * current setting.
     */
    public void setOrientaion() {
	if (this.getWindowManager().getDefaultDisplay().getWidth() > 800) {
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
	}
}
  
  /**
   * Always writes to the fixed name tempImage.png in the external storage root, replacing any
   * earlier file, then shares it as a file URI through a chooser.
   */
  private void sendEmail() {
	  try{
		  File root = Environment.getExternalStorageDirectory();
	      File imagefile = new File(root,"tempImage.png");
	      FileOutputStream out = new FileOutputStream(imagefile);
	      try {
	      // The drawing cache is enabled just before it is read, so getDrawingCache returns a
	      // bitmap of the chart as currently drawn; PNG is lossless and ignores the quality value
	      // of 100.
	      mainLayout.setDrawingCacheEnabled(true);   
	      Bitmap bitmap = mainLayout.getDrawingCache();  
	      bitmap.compress(CompressFormat.PNG, 100, out);
	      out.flush();
	      } finally {
	      out.close();
	      }
		  Intent emailIntent = new Intent(Intent.ACTION_SEND);
		  emailIntent.setType("image/png");
		  Uri uri=Uri.fromFile(new File(root,"tempImage.png"));
		  emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		  startActivity(Intent.createChooser(emailIntent, "Send mail...."));
	  }catch (Exception e) {
		    logHandler.getInstance().appendLogEntry("<PGA.SE>"+e.toString());
		}
  }


  /**
   * Nothing is written until the user presses Ok. The entered text plus .png names the file in the
   * external storage root, and the file is then added to the media store with that name as title
   * and description. Any failure while writing shows a toast instead of propagating.
   */
  public void saveToSDCard() throws IOException {
	EditText txtInput = new EditText(this);
	LinearLayout layout1 = new LinearLayout(this);
	txtInput.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
	txtInput.setHint("Enter the file name");
	layout1.addView(txtInput);
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle("Save Snapshot");
	
	builder.setIcon(R.drawable.wdbvpo);
	builder.setView(layout1);
	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		try{
			File root = Environment.getExternalStorageDirectory();
			File imagefile = new File(root, txtInput.getText().toString() + ".png");
			FileOutputStream out = new FileOutputStream(imagefile);
			try {
		    mainLayout.setDrawingCacheEnabled(true);   
			Bitmap bitmap = mainLayout.getDrawingCache();  
		    bitmap.compress(CompressFormat.PNG, 100, out);
		    out.flush();
			} finally {
		    out.close();
			}
		    MediaStore.Images.Media.insertImage(getContentResolver(),
		          imagefile.getAbsolutePath(), imagefile.getName(), imagefile
		            .getName());
		    showMessage("File Saved Successfully");
		  }catch (Exception e) {
			  showMessage("Problem in saved file");
			}
  		}
	});
	AlertDialog alert = builder.create();
	alert.show();
  }
  public void showDetailDialog() {
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  builder.setTitle("Detail ..");
	  builder.setIcon(android.R.drawable.ic_dialog_info);
	  builder.setMessage("Profile : "+profile);
	  builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
		});
		AlertDialog alert = builder.create();
		alert.show();
	  }
  /**
   * Puts the profile name in the title with no message, while showDetailDialog puts it in the
   * body.
   */
  public void recordDetailDialog() {
	  AlertDialog.Builder builder = new AlertDialog.Builder(this);
	  builder.setTitle(profile);
	  builder.setIcon(android.R.drawable.ic_dialog_info);
	  builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
		});
		AlertDialog alert = builder.create();
		alert.show();
	  }
  public void showMessage(String msg) {
	  Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	  }
  	@Override
  	public boolean onOptionsItemSelected(MenuItem item) {
  	  // Ids match the items added in onCreateOptionsMenu: 1 Detail, 2 Top 9, 12 Email and 13
  	  // SnapShot, while 3 shows recordDetailDialog.
  	  switch (item.getItemId()) {
  		case 1:
  			// When mIndex is above 8 the search list opens with the same chart parameters. From 0
  			// to 8 the record stored at that slot of recordIdx opens, so mIndex 3 passes
  			// recordIdx[3] as rIndex. A negative value does nothing.
  			if (mainLayout.mIndex>8) {
  				Intent intent = new Intent(this,SearchListActivity.class);
  				Bundle b = new Bundle();
  				b.putString("profile", mainLayout.profileName);
  				b.putString("strColumnName", mainLayout.strColumnName);
			    b.putString("numColumnName", mainLayout.numColumnName);
			    b.putString("WhereClause", mainLayout.WhereClause);
			    intent.putExtras(b);
  				startActivity(intent);
  			}else if (mainLayout.mIndex>=0){
  			Intent intent = new Intent(this,RecordDetails.class);
  			Bundle b = new Bundle();
  			b.putInt("rIndex", mainLayout.recordIdx[mainLayout.mIndex]);
  			b.putString("profile", mainLayout.profileName);
  			intent.putExtras(b);
  			startActivity(intent);
  			}
  			break;
  		case 2:
  			// Passes mainLayout.strName and mainLayout.base.percent to the top-list dialog.
  			ShowTopListData ds = new ShowTopListData(this,mainLayout.strName,mainLayout.base.percent);
  			ds.show();
  			break;
  		case 3:
  			recordDetailDialog();
  			break;
  		case 12:
  			sendEmail();
  			break;
  		case 13:
  			try {
				saveToSDCard();
			} catch (IOException e) {
				e.printStackTrace();
			}
  			break;
  		}
  	  // Every item, including ids the switch does not match, is reported as handled.
  	  return true;
  	}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
  // Group 1 holds the top-level items, and the More submenu (id 11) holds Email and SnapShot in
  // group 3; selecting More itself matches no case in onOptionsItemSelected.
  menu.add(1, 1, 1, "Detail").setIcon(android.R.drawable.ic_menu_info_details);
  menu.add(1, 2, 2, "Top 9").setIcon(android.R.drawable.ic_menu_view);
  SubMenu more = menu.addSubMenu(1, 11, 3, "More");
  more.setIcon(android.R.drawable.ic_menu_more);
  more.add(3, 12, 1, "Email");
  more.add(3, 13, 2, "SnapShot");
  return super.onCreateOptionsMenu(menu);
}
}
