/*
 * Plain holder for search options: a search string, two jump arrays left null, optional selected
 * columns, and boolean match flags that all start false.
 */
package com.DB.android.anywhere.EvtavexDatabase;

class BackupSearchSettings 
{
	public String SearchString="";
	public String[] JumpColumnName;
	public String[] JumpValue;
	public String[] SelectedColumns=null;
	public boolean FieldBeginsWith=false;
	public boolean datesearchFlag=false;
	public boolean SearchAllFields=false;
	public boolean WholeWordOnly=false;
	public boolean CaseSensitive=false;
	public boolean MultipleWordSearch=false;
				
	public BackupSearchSettings()
	{
		
	}
}
