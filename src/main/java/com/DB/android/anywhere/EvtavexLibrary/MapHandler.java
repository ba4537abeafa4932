/*
 * Static helpers for map use. They parse "lat,lng" text into a LatLng, check whether the GPS or
 * network location provider is enabled, and start a read-only or editable map activity. Both map
 * activities get their data through static objControl fields that are set just before
 * startActivity.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;

import com.DB.android.anywhere.EvtavexDatabase.EditableMapActivity;
import com.DB.android.anywhere.EvtavexDatabase.ReadOnlyMapActivity;
import com.DB.android.anywhere.EvtavexDatabase.TrimUtils;
import com.DB.android.anywhere.EvtavexDatabase.logHandler;
import com.google.android.gms.maps.model.LatLng;

public class MapHandler {

	
	/**
	 * These values match the isEditable argument of requestOpenMap: false opens the read-only map
	 * and true opens the editable one.
	 */
	public static boolean READ_ONLY = false;
	public static boolean EDITABLE = true;
	
	/**
	 *<p>getLatLngFromTxt
	 *<p> 从文本中解析经纬度
	 */
	public static LatLng getLatLngFromTxt(String txtLatLnt)
    {
		// Text that fails isLatLng yields LatLng(0,0). For example, "12.5, -3.25" splits into
		// "12.5" and " -3.25", which are trimmed and parsed to LatLng(12.5,-3.25).
		double latitude = 0.0,longitude = 0.0;
        boolean isNumWithComma = MapHandler.isLatLng(txtLatLnt);
        if (isNumWithComma)
        {
            String[] loc = txtLatLnt.split(",");
            loc[0] = TrimUtils.trim(loc[0]);
            loc[1] = TrimUtils.trim(loc[1]);
            latitude = NumericParser.parseDouble(loc[0]);
            longitude = NumericParser.parseDouble(loc[1]);
        }
        return new LatLng(latitude, longitude);
    }
	   /**
     * 判断是否符合经纬度传入的数据类型
     * @return true 表示经纬度格式正确
     */
    public  static boolean isLatLng(String inputData)
    {
        // The whole string must match. It allows an optional sign, digits with an optional decimal
        // part, a comma, at most one whitespace or plus character, then the same number form
        // again. Exponents and a space before the comma are rejected.
        String numWithComma = "[-+]?\\d+(\\.\\d+)?\\,[\\s+]?[-+]?\\d+(\\.\\d+)?";
        return inputData.matches(numWithComma);
    }
    
    public static boolean isGpsOn(Context ctx)
    {
    	// Any exception, such as a missing location service, is reported as the provider being
    	// off.
    	boolean bGps = false;
    	try
        {
          LocationManager manager = (LocationManager)ctx.getSystemService( Context.LOCATION_SERVICE ) ;  
	      bGps = manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    	  
        }
        catch (Exception e)
        {
           bGps = false;
        }
        return bGps;
    }
    
    public static boolean isNetworkOn(Context ctx)
    {
    	boolean bNetwrok = false;
    	try
        {
          LocationManager manager = (LocationManager)ctx.getSystemService( Context.LOCATION_SERVICE ) ;  
	      bNetwrok = manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
    	  
        }
        catch (Exception e)
        {
           bNetwrok = false;
        }
        return bNetwrok;
    }
    
    
    public static void requestOpenMap( Context ctx, Object objCtrl, boolean isEditable){
    	try
        {
    		Intent mInent;
    		// The control object is put in the chosen activity's static field before the intent
    		// starts, so the activity can read it when it opens.
    		if(isEditable)
    		{
				EditableMapActivity.objControl = objCtrl;
				mInent = new Intent( ctx, EditableMapActivity.class );
    		}
    		else
    		{
        		ReadOnlyMapActivity.objControl = objCtrl;
        		mInent = new Intent( ctx, ReadOnlyMapActivity.class );
    		}
    		ctx.startActivity( mInent );
        }
        catch (Exception ex)
        {
        	logHandler.getInstance().appendErrorLog("MAP.REQ_OPN", ex);
        }
    }
    
    public static void requestOpenMap(Context ctx,String latitude,String longitude) {
       
        try{
	        // objControl gets a new plain Object. The coordinates travel as Latitude and Longitude
	        // doubles in the intent extras instead.
	        ReadOnlyMapActivity.objControl = new Object();
			Intent mIntent = new Intent(ctx, ReadOnlyMapActivity.class );
			Bundle bundle = new Bundle();
			bundle.putDouble("Latitude", NumericParser.parseDouble(latitude));
			bundle.putDouble("Longitude", NumericParser.parseDouble(longitude));
			mIntent.putExtras(bundle);
			ctx.startActivity(mIntent);
        }catch (Exception ex)
        {
        	logHandler.getInstance().appendErrorLog("MAP.REQ_OPN_1", ex);
        }
    }
}
