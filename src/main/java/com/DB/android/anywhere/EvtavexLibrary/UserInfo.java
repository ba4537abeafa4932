/*
 * Serializable record of a user's name, id, IP, device type and designation.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String UserName;
	public String IP;
	public String UserID;
	public short DeviceType;
	public String Designation;
}
