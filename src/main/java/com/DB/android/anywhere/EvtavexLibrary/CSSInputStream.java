/*
 * Decompresses a gzip stream, optionally one fed by a cipher stream, and decodes fixed-width
 * numbers and UTF-16LE strings from it. Each Read method consumes the next bytes in turn, so
 * callers must call them in the same order the sender wrote the fields. Integers and shorts come
 * in both byte orders, while floats and doubles use ByteBuffer's default big-endian order.
 */
package com.DB.android.anywhere.EvtavexLibrary;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

import javax.crypto.CipherInputStream;

public class CSSInputStream extends BufferedInputStream{
	public static int MAX_READ = 1024;
	
	byte data[];

	public CSSInputStream(InputStream is) throws IOException {
		// Every later read sees decompressed bytes; GZIPInputStream reads the gzip header here, so
		// construction throws IOException if the input does not start with one.
		super(new GZIPInputStream(is));
	}

	public CSSInputStream(CipherInputStream cis) throws IOException {
		// Decryption happens first, then gzip decompression with a 4096-byte input buffer.
		super(new GZIPInputStream(cis,4096));
	}

	public boolean ReadBoolean() throws IOException {		
		return (read()!=0);
	}

	public byte ReadByte() throws IOException {
		return (byte)read();
	}

	public float ReadFloat() throws IOException {
		data = new byte[4];			
		read(data);	
		ByteBuffer buf = ByteBuffer.wrap(data);
		return buf.getFloat();
	}

	public long ReadLongBE() {
		long value ;

		try {
			data = new byte[8];
			this.read(data, 0, 8);
		} catch (Exception e) {
			value = (long) -1;
			return value;
		}
		value = 0;
		// Assembles the value most significant byte first: bytes 00 00 00 00 00 00 01 02 give 258.
		for ( int i = 0; i < data.length; i++ )
		{
			value = (value << 8) + (data[i] & 0xff);
		}
		return value;
	}

	public double ReadDouble() throws IOException {
		data = new byte[8];			
		read(data);	
		ByteBuffer buf = ByteBuffer.wrap(data);
		return buf.getDouble();
	}

	public int ReadIntBE() {
		  
		int value = -1;	
		 
		try {
			data = new byte[4];	
			read(data, 0, 4);
			
			// Big-endian assembly: bytes 01 02 03 04 give 0x01020304, or 16909060; -1 is returned
			// only if an exception is thrown first.
			value = (data[3] & 0xff) |
			((data[2] & 0xff) << 8) |
			((data[1] & 0xff) << 16) |
			((data[0] & 0xff) << 24);
			
			
		} catch (Exception e) {}
		return value;
	}

	public int ReadIntLE() {
		  
		int value = -1;	
		 
		try {
			data = new byte[4];	
			read(data, 0, 4);
			
			// Little-endian assembly of the same bytes 01 02 03 04 gives 0x04030201.
			value = (data[0] & 0xff) |
			((data[1] & 0xff) << 8) |
			((data[2] & 0xff) << 16) |
			((data[3] & 0xff) << 24);
			
			
		} catch (Exception e) {}
		return value;
	}

	public short ReadShortLE() {
		 
		short value = -1;	
		 
		try {
			data = new byte[2];	
			read(data, 0, 2);
			value = (short)((data[0] & 0xff) |
							((data[1] & 0xff) << 8)); 
						
		} catch (Exception e) {}
		return value;
	}
	
	public short ReadShortBE() {
		
		short value = -1;	
		 
		try {
			data = new byte[2];	
			read(data,0,2 );
			value = (short)((data[1] & 0xff) |
					((data[0] & 0xff) << 8)); 
			
		} catch (Exception e) {}
		return value;
	}


	public void Read(byte[] buffer) 
	{
		try{
			int RecDataLen = buffer.length;// Fetches DataLen
	               
			int i=0;
			// Larger buffers are read in MAX_READ chunks, advancing by what each read returns; a
			// 2500-byte buffer with full reads takes 1024, 1024, then the remaining 452.
			if(RecDataLen<=MAX_READ){
				read(buffer, 0, RecDataLen);
			}
			else{
				// reads in chunks of MAX_READ, then the remainder
				while((i+MAX_READ)<RecDataLen)
				{
					int result = read(buffer, i, MAX_READ);
					i = i + result;
				}
			
				int readlen  = RecDataLen-i;
				read(buffer, i, readlen);
			}
		}
		catch(Exception e)
		{
		}
	}

	public String  ReadString()
	{
		String SyncData = "";
		try {				
			
			// The prefix is a byte count, not a character count, so 4 yields two UTF-16LE
			// characters; any failure returns an empty string.
			short Len = ReadShortBE();
			byte[] tempByteData = new byte[Len];
			
			read(tempByteData, 0, Len);
			
			SyncData = new String(tempByteData,"UTF-16LE");
			
		} catch (Exception e) {
		}
		return SyncData;
	}

	public String ReadString(int dataLen) {
		String SyncData = "";
		try {
			byte[] tempByteData = new byte[dataLen];
			read(tempByteData, 0, dataLen);
			SyncData = new String(tempByteData,"UTF-16LE");
		} catch (Exception e) {}
		return SyncData;
	}
	
	public short readWordBe()
	{
		return ReadShortBE();
	}
}
