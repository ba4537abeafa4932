package com.evtavex.anynwfi.common;

import java.util.Arrays;

/**
 * Growable byte buffer for building sync packets; the writing mirror of ByteArrayStreamCompat.
 * Numbers are big-endian; strings are UTF-16LE with no length prefix.
 */
public class ByteVector
{
    private byte[] data;
    private int size = 0;

    /**
     * @param capacity initial capacity in bytes (0 is allowed; the buffer grows as needed).
     */
    public ByteVector(int capacity)
    {
        data = new byte[Math.max(capacity, 16)];
    }

    private void ensure(int extra)
    {
        if (size + extra > data.length)
        {
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + extra));
        }
    }

    public void putByte(byte value)
    {
        ensure(1);
        data[size++] = value;
    }

    public void putShort(int value)
    {
        ensure(2);
        data[size++] = (byte) (value >> 8);
        data[size++] = (byte) value;
    }

    public void putInt(int value)
    {
        ensure(4);
        putInt(value, size);
        size += 4;
    }

    /**
     * Overwrites 4 bytes at offset (e.g. a length written first as a dummy value).
     */
    public void putInt(int value, int offset)
    {
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }

    public void putString(String value)
    {
        if (value == null)
        {
            return;
        }
        try
        {
            byte[] bytes = value.getBytes("UTF-16LE");
            putByteArray(bytes, 0, bytes.length);
        }
        catch (Exception e)
        {
        }
    }

    public void putByteArray(byte[] bytes, int offset, int length)
    {
        ensure(length);
        System.arraycopy(bytes, offset, data, size, length);
        size += length;
    }

    public int size()
    {
        return size;
    }

    public byte[] toBytes()
    {
        return Arrays.copyOf(data, size);
    }
}
