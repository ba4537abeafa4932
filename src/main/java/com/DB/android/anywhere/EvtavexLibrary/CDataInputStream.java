/*
 * Adds to DataInputStream the same chunked buffer fill, little-endian integer readers and UTF-16LE
 * string readers as CBufferedInputStream, but keeps no count of bytes consumed. Its integer and
 * string readers catch their own exceptions and return -1 or "".
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CDataInputStream  extends DataInputStream
{
	public static int MAX_READ = 1024;
	byte[] data;
	
	public CDataInputStream(InputStream inputStream) throws IOException
	{
		super(inputStream);
	}

	public void Read(byte[] buffer)
	{
		try 
		{
			int RecDataLen = buffer.length;
			if(RecDataLen <= MAX_READ)
			{
				this.read(buffer,0,RecDataLen);
			}
			else
			{
				int offset=0;
				// Same chunking as CBufferedInputStream.Read: MAX_READ-byte pieces while a full
				// piece still fits, then one read for the rest.
				while((offset+MAX_READ) < RecDataLen)
				{
					int bytesRead = 0;
					bytesRead = this.read(buffer,offset,MAX_READ);
					offset += bytesRead;
				}
				int rem = RecDataLen - offset;
				this.read(buffer,offset,rem);
			}
		}
		catch (Exception e) 
		{
		}
	}
	public int readIntLE()
	{
		int i = -1;
		try 
		{
			data=new byte[4]; 
			read(data,0,4);
			// Example: bytes 00 00 01 02 give 33,619,968, with the first byte as the least
			// significant.
			i = ((data[0] & 0xFF)) | ((data[1] & 0xFF) << 8) | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 24);
		}
		catch (Exception e)
		{}
		return i;
	}
	
	public short readShortLE()
	{
		short i = -1;
		try 
		{
			data=new byte[2]; 
			read(data,0,2);
			i = (short) ((data[0] & 0xFF) | ((data[1] & 0xFF) << 8));
		}
		catch (Exception e)
		{}
		return i;
	}
	
	public String readString(int dataLen)
	{
		String s ="";
		try 
		{
			byte[] tempByteData = new byte[dataLen];
			// A single read call, unlike the looping CBufferedInputStream.readString(int).
			read(tempByteData,0,dataLen);
			s = new String(tempByteData,"UTF-16LE");
		}
		catch (Exception e)
		{}
		return s;
	}
	
	/** Read String Data which starts with short length information */
	public String readStringLE()
	{
		String s ="";
		try 
		{
			// Length prefix in little-endian byte order, which is how this differs from
			// readString().
			short Len = readShortLE();
			byte[] tempByteData = new byte[Len];
			read(tempByteData,0,Len);
			s = new String(tempByteData,"UTF-16LE");
		}
		catch (Exception e)
		{
		}
		return s;
	}
	
	/** Read String which starts with short length information */
	public String readString()
	{
		String s = "";
		try 
		{
			// This is DataInputStream's big-endian readShort, which throws at end of stream; that
			// is caught and the method returns "".
			short Len = readShort();
			byte[] tempByteData = new byte[Len];
			read(tempByteData,0,Len);
			s = new String(tempByteData,"UTF-16LE");
		}
		catch (Exception e)
		{
		}
		return s;
	}
}
