package com.evtavex.anynwfi.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ByteArrayStreamCompat extends ByteArrayInputStream
{
    protected static final int BOOL = 1;
    protected static final int DOUBLE = 8;
    protected static final int INTEGER = 4;
    protected static final int SHORT = 2;
    public static int MAX_READ = 1024;
    private int dataSize;
    byte[] data;

    private int usedDataCount = 0;

    /**
     * Constructor DataStream creates the data stream for the received data as parameter.
     * 
     * @param buf receivedData.
     */
    public ByteArrayStreamCompat(byte[] buf)
    {
        super(buf);
        dataSize = buf.length;
    }

    /**
     * Method getCurrentPosition returns the current position for the received data as buffer.
     * 
     * @return int.
     */
    public int getCurrentPosition()
    {
        return pos;
    }

    /**
     * Method skipRemainingBytes skips the remaining bytes.
     */
    public void skipRemainingBytes(int usedByteCount)
    {
        try
        {
            if (dataSize > usedByteCount)
            {
                int usedDataLen = dataSize - usedByteCount;
                skip(usedDataLen);
            }
        }
        catch (Exception ex)
        {

        }

    }
    public void skipRemainingBytes()
    {
        try
        {
            if (dataSize > usedDataCount)
            {
                int usedDataLen = dataSize - usedDataCount;
                skip(usedDataLen);
            }
        }
        catch (Exception ex)
        {

        }

    }

    /**
     * Method readBoolean.
     * 
     * @return boolean
     * @throws IOException
     */
    public boolean readBoolean() throws IOException
    {
        usedDataCount++;
        return this.read() != 0;
    }

    /**
     * Method readByte.
     * 
     * @return byte
     * @throws IOException
     */
    public byte readByte() throws IOException
    {
        usedDataCount++;
        return (byte)this.read();
    }

    /**
     * Method readFloat.
     * 
     * @return float
     * @throws IOException
     */
    public float readFloat() throws IOException
    {

        data = new byte[4];
        this.read(data);
        ByteBuffer buf = ByteBuffer.wrap(data);
        usedDataCount+=4;
        return buf.getFloat();
    }

    /**
     * Method readDouble.
     * 
     * @return double
     * @throws IOException
     */
    public double readDouble() throws IOException
    {

        data = new byte[8];
        this.read(data);
        ByteBuffer buf = ByteBuffer.wrap(data);
        usedDataCount+=8;
        return buf.getDouble();
    }

    /**
     * Method readInt.
     * 
     * @return int will give the 4 bytes data as the integer data.
     */
    public int readInt()
    {
        int i = -1;
        try
        {
            data = new byte[4];
            this.read(data, 0, 4);
            usedDataCount+=4;
            i = ((data[3] & 0xff)) | (((data[2] & 0xff)) << 8)
                    | (((data[1] & 0xff)) << 16) | (((data[0] & 0xff)) << 24);
        }
        catch (Exception e)
        {
        }

        return i;

    }

    /**
     * Method readLong.
     * 
     * @return ( long ) will give the 8 bytes data as the long data.
     */
    public long readLong()
    {
        long l = -1;
        try
        {
            data = new byte[8];
            this.read(data, 0, 8);
            long value = 0;
            for (int i = 0; i < data.length; i++)
            {
                value = (value << 8) + (data[i] & 0xff);
            }
            l = value;
            usedDataCount+=8;
        }
        catch (Exception e)
        {
        }

        return l;

    }

    /**
     * Method readShort.
     * 
     * @return short will give the 2 bytes data as the short data.
     */
    public short readShort()
    {
        short s = -1;

        try
        {
            data = new byte[2];
            this.read(data,0,2);
            usedDataCount+=2;
            s = (short)((data[1] & 0xff) | ((data[0] & 0xff) << 8));
        }
        catch (Exception e)
        {
        }

        return s;
    }

    /**
     * Method read.
     * 
     * @param buffer
     */
    public void Read(byte[] buffer)
    {
        
        try
        {
            int RecDataLen = buffer.length;
            if (RecDataLen <= MAX_READ)
            {
                this.read(buffer, 0, RecDataLen);
            }
            else
            {
                int offset = 0;
                while ((MAX_READ + offset) < RecDataLen)
                {
                    int bytesRead = this.read(buffer, offset, MAX_READ);
                    if (bytesRead <= 0)
                    {
                        // no more data in the stream
                        break;
                    }
                    offset += bytesRead;
                }
                int rem = RecDataLen - offset;
                this.read(buffer, offset, rem);
            }
            usedDataCount += RecDataLen;
        }
        catch (Exception ex)
        {
        }
        

    }

    /**
     * readIntLE Method: method to read 4 bytes as integer for little endian
     * data.
     * 
     * @return int : numeric value.
     */
    public int readIntLE()
    {
        int i = -1;
        try
        {

            data = new byte[4];
            this.read(data, 0, 4);
            usedDataCount+=4;
            i = ((data[0] & 0xff)) | (((data[1] & 0xff)) << 8)
                    | (((data[2] & 0xff)) << 16) | (((data[3] & 0xff)) << 24);
        }
        catch (Exception e)
        {
        }

        return i;

    }

    /**
     * readShortLE Method: method to read 2 bytes as short for little endian
     * data.
     * 
     * @return short : numeric value.
     */
    public short readShortLE()
    {
        short s = -1;

        try
        {
            data = new byte[2];
            this.read(data, 0, 2);
            usedDataCount += 2;
            s = (short)((data[0] & 0xff) | ((data[1] & 0xff) << 8));
        }
        catch (Exception e)
        {
        }
        return s;
    }

    /**
     * String readString Method: reads dataLen bytes as a UTF-16LE string;
     * when dataLen is zero or less returns empty string.
     *            
     * @return String : string value.
     */
    public String readString(int dataLen)
    {
        String s = "";
        try
        {
            byte[] tempByteData;
            if (dataLen <= 0)
            {
                s = "";
            }
            else
            {
                tempByteData = new byte[dataLen];
                this.read(tempByteData, 0, dataLen);
                usedDataCount += dataLen;
                s = new String(tempByteData, "UTF-16LE");
            }
        }
        catch (Exception ex)
        {
        }
        return s;
    }

    /**
     * String readStringLE Method: method to read 2 bytes length for String
     * little endian then whole string.
     * 
     * @return String : string value.
     */
    public String readStringLE()
    {
        String s = "";
        try
        {
            byte[] tempByteData;
            short Len = readShortLE();
            tempByteData = new byte[Len];
            this.read(tempByteData, 0, Len);
            usedDataCount += Len;
            s = new String(tempByteData, "UTF-16LE");
        }
        catch (Exception e)
        {
        }

        return s;

    }

    /**
     * String readString Method: method to read 2 bytes length for String then
     * whole string.
     * 
     * @return String : string value.
     */
    public String readString()
    {
        String s = "";
        try
        {
            byte[] tempByteData;
            short Len = readShort();
            tempByteData = new byte[Len];
            this.read(tempByteData, 0, Len);
            usedDataCount += Len;
            s = new String(tempByteData, "UTF-16LE");
        }
        catch (Exception e)
        {
        }

        return s;

    }

    /**
     * This method skip that no. of bytes which is equal to the size of data.
     * 
     * @param byteCount number of bytes to skip
     */
    public void skipDataBySize(long byteCount) {
        try {
            usedDataCount = (int)(usedDataCount + byteCount);
            this.skip(byteCount);
        } catch (Exception e) {

        }
    }
}
