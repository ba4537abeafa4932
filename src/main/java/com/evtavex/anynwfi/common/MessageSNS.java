/*
 * Holds a message's int type, text and work flag. It also defines string keys for those fields and
 * byte codes 1 to 4 for message types.
 */
package com.evtavex.anynwfi.common;

public class MessageSNS
{
	public static final String MESSAGE_TYPE = "messagetype";
	public static final String DEVICE_SOURCE = "devicesource";
	public static final String TXTMESSAGE = "message";
	public static final byte CUSTOM_MESSAGE = 1;
	public static final byte START_AUTO_SYNC = 2;
	public static final byte START_MANUAL_SYNC = 3;
    public static final byte UPDATE_DEVICE = 4;
	
	
	public int messageType;
	public boolean isWork = true;
	public String txtMessage;
	
	public MessageSNS()
	{
		
	}
}
