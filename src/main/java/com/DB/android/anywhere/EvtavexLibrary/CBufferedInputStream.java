/*
 * Extends BufferedInputStream with readers for big-endian values (readShort, readInt, readLong,
 * readFloat, readDouble), little-endian values (the *LE methods) and UTF-16LE strings. Most
 * readers add the bytes they take to usedDataCount. When the block size is given to the
 * two-argument constructor, skipRemainingBytes() can then jump past whatever part of that block
 * was not read. The integer and string readers catch their own exceptions and return -1 or "".
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class CBufferedInputStream  extends BufferedInputStream
{
	protected static final int SHORT = 2;
	protected static final int INTEGER = 4;
	protected static final int DOUBLE = 8;
	protected static final int BOOL = 1;
	public static int MAX_READ = 1024;
	/**
	 * Running count of bytes the read methods have taken; compared with dataSize when skipping to
	 * the end of a block.
	 */
	private int usedDataCount = 0;
	/**
	 * Set only by the two-argument constructor. With the one-argument constructor it stays 0 and
	 * skipRemainingBytes() does nothing.
	 */
	private int dataSize;
	byte[] data;
	
	public CBufferedInputStream(InputStream inputStream) throws IOException
	{
		super(inputStream);
	}
	
	public CBufferedInputStream(InputStream inputStream,int size) throws IOException
	{
		super(inputStream,size);
		dataSize = size;
	}
	
	public int getCurrentPosition()
	{
		// pos is the index inside BufferedInputStream's internal buffer, not the number of bytes
		// read from the underlying stream.
		return pos;
	}
	
	/**
	 * Uses the count the caller passes in instead of usedDataCount, and calls skip only once.
	 */
	public void skipRemainingBytes(int usedByteCount)
	{
		try {
			if(dataSize > usedByteCount)
			{
				int usedDataLen = dataSize - usedByteCount;
				skip(usedDataLen);
			}
		} catch (Exception e) {
			
		}
	}
	
	public void skipRemainingBytes()
	{
		try {
			if(dataSize > usedDataCount)
			{
				long usedDataLen = dataSize - usedDataCount;
				// skip may move past fewer bytes than asked, so the loop repeats until the gap is
				// covered or skip makes no progress.
				while(usedDataLen > 0)
				{
					long skipped = skip(usedDataLen);
					if(skipped <= 0)
						break;
					usedDataLen -= skipped;
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	public boolean readBoolean() throws IOException
	{
		usedDataCount+=BOOL;
		return (read() != 0);
	}
	
	public byte readByte() throws IOException
	{
		usedDataCount+=BOOL;
		return (byte)read();
	}
	
	public float readFloat() throws IOException 
	{
		data = new byte[4];
		read(data);
		ByteBuffer buf = ByteBuffer.wrap(data);
		usedDataCount+=4;
		return buf.getFloat();
	}
	
	public double readDouble() throws IOException 
	{
		data = new byte[8];
		read(data);
		ByteBuffer buf = ByteBuffer.wrap(data);
		usedDataCount+=8;
		return buf.getDouble();
	}

	public int readInt()
	{
		int i = -1;
		try 
		{
			data=new byte[4]; 
			read(data,0,4);
			usedDataCount+=INTEGER;
			// Big-endian: bytes 00 00 01 02 give 258.
			i = ((data[3] & 0xFF)) | ((data[2] & 0xFF) << 8) | ((data[1] & 0xFF) << 16) | ((data[0] & 0xFF) << 24);
		}
		catch (Exception e)
		{}
		return i;
	}
	
	public long readLong()
	{
		long i = -1;
		try 
		{
			data=new byte[8]; 
			read(data,0,8);
			// Starts again from 0 so the -1 default does not get into the shifted result. Each
			// byte moves the earlier ones up 8 bits.
			i = 0;
			for ( int j = 0; j < data.length; j++) {
				i <<= 8;
				i += data[j] & 0xFF;
			}
			usedDataCount+=8;
		}
		catch (Exception e)
		{
			i = -1;
		}
		return i;
	}
	
	public short readShort()
	{
		short i = -1;
		try 
		{
			data=new byte[2]; 
			read(data,0,2);
			usedDataCount+=SHORT;
			i = (short) ((data[1] & 0xFF) | ((data[0] & 0xFF) << 8));
		}
		catch (Exception e)
		{}
		return i;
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
				// Reads in MAX_READ-byte pieces. For 2,500 bytes with full reads, pieces go at
				// offsets 0 and 1024, and the last 452 bytes are read from 2048.
				while((offset+MAX_READ) < RecDataLen)
				{
					int bytesRead = 0;
					bytesRead = this.read(buffer,offset,MAX_READ);
					offset += bytesRead;
				}
				int rem = RecDataLen - offset;
				this.read(buffer,offset,rem);
			}
			// The full buffer length is counted even if fewer bytes came in.
			usedDataCount+=RecDataLen;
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
			usedDataCount+=INTEGER;
			// Little-endian: bytes 00 00 01 02 give 33,619,968.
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
			usedDataCount+=SHORT;
			// Little-endian: bytes 01 02 give 513. readShort turns the same bytes into 258.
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
			int got = 0;
			// Loops until dataLen bytes have arrived or the stream ends. dataLen is a byte count,
			// so 6 bytes decode to 3 UTF-16 characters.
			while(got < dataLen)
			{
				int n = read(tempByteData,got,dataLen-got);
				if(n < 0)
					break;
				got += n;
			}
			usedDataCount+=dataLen;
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
			// The prefix is a byte length. A negative value makes the array allocation throw, and
			// the method returns "".
			short Len = readShortLE();
			byte[] tempByteData = new byte[Len];
			read(tempByteData,0,Len);
			usedDataCount+=Len;
			s = new String(tempByteData,"UTF-16LE");
		}
		catch (Exception e)
		{}
		return s;
	}
	
	/** Read String which starts with short length information */
	public String readString()
	{
		String s = "";
		try 
		{
			short Len = readShort();
			byte[] tempByteData = new byte[Len];
			read(tempByteData,0,Len);
			usedDataCount+=Len;
			s = new String(tempByteData,"UTF-16LE");
		}
		catch (Exception e)
		{
		}
		return s;
	}
	
	public void skipDataBySize(long byteCount)
	{
		try
		{
			// Counts the full requested amount even if skip moves past fewer bytes.
			usedDataCount+=byteCount;
			skip(byteCount);
		}
		catch (Exception e)
		{
			
		}
	}
}
