/*
 * Counts added, updated and deleted records. Each counter starts at zero and rises by one per
 * call, and resetAllCnt zeroes all three together.
 */
package com.DB.android.anywhere.EvtavexLibrary;

class RecordUpdateCounter{
	public int _addColunter;  
	public int _updateCounter; 
	public int _delCounter; 

	public RecordUpdateCounter(){
		_addColunter = 0;
		_updateCounter = 0;
		_delCounter = 0;
	}

	public void incrAddRec(){
		_addColunter++;
	}
	
	public void incrUpdtRec(){
		_updateCounter++;
	}
	
	public void incrDelRec(){
		_delCounter++;
	}
	
	public void resetAllCnt(){
		_addColunter=0;
		_updateCounter=0;
		_delCounter=0;
	}	

}
