/*
 * A RadioGroup that also carries a group name and a data column. Both are set once by the
 * constructor and read back through getName and getDataColumn.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import android.content.Context;
import android.widget.RadioGroup;

public class GroupInfo extends RadioGroup{

	public GroupInfo(Context context,String groupName,String groupDataColumn) {
		super(context);
		this.Name = groupName;
		this.DataColumn = groupDataColumn;
	}
	
	
	// Following are the GroupInfo's Properties
	
	public String Name;
	
	public String DataColumn;
	
	
	public int XX;
	
	public int YY;
	
	public int WW;
	
	public int HH;
	
	/// <summary>
	/// 获取组名称
	/// </summary>
	/// <returns></returns>
	public String getName()
	{
		return this.Name;
	}
	
	/// <summary>
	/// 获取组的数据字段
	/// </summary>
	/// <returns></returns>
	public String getDataColumn()
	{
		return this.DataColumn;
	}
	
}
