package com.DB.android.anywhere.EvtavexDatabase;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Static holder for one orientation listener; all state is shared across the process.
 */
public class DirectionHandler
{

	/**
	 * Stays null until requestUpdateSensor runs, so removal checks it before use.
	 */
	private static SensorManager sensorService;
	private static Sensor sensor;
	private static boolean _isSensorOn;
	/**
	 * Defaults to 0 until the first sensor event, so a just-started sensor reads as "North".
	 */
	private static float _direction;

	// Keeps the latest azimuth reported by the orientation sensor
		private static SensorEventListener mySensorEventListener = new SensorEventListener()
		{
			@Override
			public void onSensorChanged(SensorEvent event)
			{
			    _direction = event.values[0];              // azimuth in degrees
			}
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy)
			{
			}
		};

		/**
		 * Registers only when the device has an orientation sensor; otherwise _isSensorOn stays
		 * false and getSensorDirection returns "".
		 */
		public static void requestUpdateSensor(){
			try{
			    sensorService = (SensorManager) EvtavexDatabase.contextForLog.getSystemService(Context.SENSOR_SERVICE);
			    sensor = sensorService.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			    if (sensor != null){
			        sensorService.registerListener(mySensorEventListener, sensor,SensorManager.SENSOR_DELAY_NORMAL);
			        _isSensorOn = true;
			    }
			    else{
			    	logHandler.getInstance().appendLogEntry("<DHndlr.UD_1><SensorNull>");
			    }
			}catch(Exception e){
				logHandler.getInstance().appendLogEntry("<DHndlr.UD>"+e.toString());
			}
		}

	/**
	 * Can be called before any request, because sensorService is checked for null.
	 */
	public static void requestRemoveSensor(){
		_isSensorOn = false;
	    if(sensorService != null) {
	        sensorService.unregisterListener(mySensorEventListener);
	    }
	}

	/**
	 * Maps the azimuth to one of eight names, e.g. 30 gives "North East" and 345 gives "North".
	 * Returns "" while the sensor is off or for values outside 0 to 360.
	 */
	public static String getSensorDirection(){
		if(!_isSensorOn) return "";

	    //Let's call this zone as zone 0, pointing towards north
	    if((_direction >= 0 && _direction < 23)||(_direction >= 340 && _direction <= 360)){
	        return "North";
	    }
	    //zone 1, 45 degree is center of it
	    else if (_direction >= 23 && _direction < 68){
	        return "North East";
	    }
	    //zone 2, 90 is center, pointing East
	    else if (_direction >= 68 && _direction < 113){
	        return "East";
	    }
	    //zone 3, 135 is center, pointing SouthEast
	    else if (_direction >= 113 && _direction < 160){
	        return "South East";
	    }
	    //zone 4, 180 is center, pointing South
	    else if (_direction >= 160 && _direction < 203){
	        return "South";
	    }
	    //zone 5, 225 is center, pointing Southwest
	    else if (_direction >= 203 && _direction < 249){
	        return "South West";
	    }
	    //zone 6, 270 is center, pointing West
	    else if (_direction >= 249 && _direction < 293){
	        return "West";
	    }
	    //Zone 7 (315*) is the center, pointing Northwest
	    else if (_direction >= 293 && _direction < 340){
	        return "North West";
	    }
	    else{
	    	return "";
	    }
	}
}
