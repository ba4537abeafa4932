package com.DB.android.anywhere.EvtavexLibrary;

import java.io.Serializable;

/**
 * It will hold the information about error message, record source and record id 
 */
public class AckErrorMessage implements Serializable
{
	/**
	 * Current instance's type identity
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The record this acknowledgement refers to, together with recordSource.
	 */
	public int recordId;
	public int recordSource;
	/**
	 * Defaults to -1. Like any code other than 1 or 2, it maps to an empty message in getAckError.
	 */
	public int errorId = -1;
	
	/**
	 * Constructor
	 */
	public AckErrorMessage()
	{
		
	}
	
	/**
	 * Parameterized constructor
	 * @param p_recId = recordId
	 * @param p_recRes = recordSource
	 * @param p_errorId = errorId
	 */
	public AckErrorMessage(int p_recId,int p_recRes, int p_errorId) 
	{
		recordId = p_recId;
		recordSource = p_recRes;
		errorId = p_errorId;
	}
	/**
	 * Get ack Error for corresponding errorId
	 */
	public String getAckError()
	{
		String ackError = "";
		switch (errorId) 
		{
		case 1:
			ackError = "Record is already updated in desktop database, therefore device updates are ignored.";
			break;

		case 2:
			ackError = "Profile is removed/edited from desktop by Administrator therefore device updates are ignored.";
			break;

		default:
			ackError = "";
			break;
		}
		return ackError;
	}
}
