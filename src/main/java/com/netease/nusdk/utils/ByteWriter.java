/*
 * Builds a byte sequence in a growable array. Each appending method first calls ensureCapacity,
 * then stores bytes at position and advances it. Multi-byte integers follow the bigEndian flag,
 * which callers may change between writes. writeLong, writeFixedString and writeString are built
 * on the smaller writers. writeShortAt patches an earlier slot relative to offset without moving
 * position. toByteArray, size and writeTo all read the same offset-to-position range.
 */
package com.netease.nusdk.utils;

import java.io.IOException;
import java.io.OutputStream;

public final class ByteWriter
{

    /**
     * 可自动扩容的字节写入器，支持大端和小端两种字节序。
     * 写入的数据位于 buffer 的 offset 到 position 之间。
     */

    public byte[] buffer;

    /**
     * Index where the written region starts; writeShortAt counts from here, while position is an
     * absolute index into buffer.
     */
    public int offset;

    /**
     * Absolute index of the next byte to write; each append advances it by the number of bytes
     * stored.
     */
    public int position;

    /**
     * Size that ensureCapacity compares position plus the request against; 0 means nothing has
     * been allocated yet.
     */
    private int capacity;

    /**
     * Byte order for writeShort, writeShortAt, writeInt and writeLong; changing it affects only
     * later writes.
     */
    public boolean bigEndian = true;

    private boolean expandable = true;

    /**
     * Wraps the given array as is; writing starts at offset and length is taken as the capacity.
     */
    public ByteWriter(byte[] buffer, int offset, int length)
    {
        this.buffer = buffer;
        this.offset = offset;
        this.position = offset;
        this.capacity = length;
        this.bigEndian = true;
        this.expandable = true;
    }

    public ByteWriter()
    {
        this.buffer = null;
        this.offset = 0;
        this.position = 0;
        this.capacity = 0;
        this.bigEndian = true;
        this.expandable = true;
    }

    /**
     * Allocates an array of the given size and copies bytes 0 to position, so bytes before offset
     * are kept as well; size must be at least position.
     */
    public void resize(int size)
    {
        final byte[] newbuf = new byte[size];
        if (this.buffer != null)
        {
            System.arraycopy( //
                    this.buffer, //
                    0, //
                    newbuf, //
                    0, //
                    this.position //
                    );
        }
        this.buffer = newbuf;
        this.capacity = size;
    }

    /**
     * Grows the buffer so size more bytes fit after position. From empty, capacity is first set to
     * 1024 and then doubled, so a first writeInt allocates 2048 bytes. Doubling suffices because
     * position never exceeds capacity and size is at most capacity on that path. A larger request
     * grows by 1.5 times the request: capacity 1024 and size 5000 give 1024 + 5000 + 2500 = 8524.
     */
    public void ensureCapacity(int size)
    {
        if (expandable)
        {
            if (size <= 0)
            {
                return;
            }

            if (this.buffer == null || (this.position + size) > this.capacity)
            {
                // 初始默认为0但必须要有1024
                if (this.capacity == 0)
                {
                    this.capacity = 1024;
                }

                if (size > this.capacity)
                {
                    // 扩展为原容量加上所需大小的1.5倍
                    resize(this.capacity + size + (size / 2));
                }
                else
                {
                    resize(this.capacity * 2);
                }
            }
        }
    }

    public void write(byte[] bytes, int start, int length)
    {
        // ensureCapacity ignores sizes of zero or less, so an empty write changes nothing.
        ensureCapacity(length);
        if (length == 0)
        {
            return;
        }

        System.arraycopy(bytes, start, this.buffer, this.position, length);
        this.position += length;
    }

    public void write(byte[] bytes)
    {
        this.write(bytes, 0, bytes.length);
    }

    /**
     * 0x01020304 is stored as 01 02 03 04 in big-endian order and as 04 03 02 01 otherwise.
     */
    public void writeInt(int i)
    {
        ensureCapacity(4);

        if (this.bigEndian)
        {
            this.buffer[this.position] = (byte) (i >> 24);
            this.buffer[this.position + 1] = (byte) (i >> 16);
            this.buffer[this.position + 2] = (byte) (i >> 8);
            this.buffer[this.position + 3] = (byte) (i);
        }
        else
        {
            this.buffer[this.position + 3] = (byte) (i >> 24);
            this.buffer[this.position + 2] = (byte) (i >> 16);
            this.buffer[this.position + 1] = (byte) (i >> 8);
            this.buffer[this.position] = (byte) (i);
        }

        this.position += 4;
    }

    /**
     * The parameter position is relative to offset and shadows the field. Overwrites two bytes
     * without moving the write position or checking capacity, so the slot must already have been
     * written.
     */
    public void writeShortAt(int data, int position)
    {
        if (this.bigEndian)
        {
            this.buffer[this.offset + position] = (byte) (data >> 8);
            this.buffer[this.offset + position + 1] = (byte) (data);
        }
        else
        {
            this.buffer[this.offset + position + 1] = (byte) (data >> 8);
            this.buffer[this.offset + position] = (byte) (data);
        }

    }

    public void writeShort(int data)
    {
        ensureCapacity(2);

        if (this.bigEndian)
        {
            this.buffer[this.position] = (byte) (data >> 8);
            this.buffer[this.position + 1] = (byte) (data);
        }
        else
        {
            this.buffer[this.position + 1] = (byte) (data >> 8);
            this.buffer[this.position] = (byte) (data);
        }

        this.position += 2;
    }

    public void writeByte(int data)
    {
        this.writeSingleByte(data);
    }

    /**
     * Only the low 8 bits of data are stored: 0x1FF becomes 0xFF.
     */
    public void writeSingleByte(int data)
    {
        ensureCapacity(1);

        this.buffer[this.position] = (byte) (data);
        this.position++;
    }

    /**
     * In little-endian mode the low half goes first and each half is itself little-endian, so all
     * eight bytes come out least significant first.
     */
    public void writeLong(long id)
    {
        if (this.bigEndian)
        {
            final int low = (int) id;
            final int high = (int) (id >> 32);
            this.writeInt(high);
            this.writeInt(low);
        }
        else
        {
            final int low = (int) id;
            final int high = (int) (id >> 32);
            this.writeInt(low);
            this.writeInt(high);
        }
    }

    /**
     * Writes exactly maxLen two-byte UTF-16 code units, cutting longer strings and zero-padding
     * shorter ones: "ab" with maxLen 4 in big-endian order gives 00 61 00 62 00 00 00 00.
     */
    public void writeFixedString(String str, int maxLen)
    {
        int len = str.length();
        if (len > maxLen)
        {
            len = maxLen;
        }

        // 预先为整个定长字段预留空间
        ensureCapacity(maxLen * 2);

        int n = 0;
        for (int i = 0; i < len; ++i)
        {
            writeShort(str.charAt(i));
            ++n;
        }

        for (; n < maxLen; ++n)
        {
            writeShort(0);
        }
    }

    /**
     * Returns a new copy of the offset-to-position region; when no buffer exists yet, that region
     * is empty.
     */
    public byte[] toByteArray()
    {
        final byte[] content = new byte[this.position - this.offset];
        if (this.buffer != null)
        {
            System.arraycopy(this.buffer, this.offset, content, 0, this.position - this.offset);
        }
        return content;
    }

    /**
     * 写字符串
     * 
     * @param s 原始字符串
     * @param maxFrameByteBits 长度前缀的字节数 1:Byte 2:Short 4:Int
     */
    public void writeString(String s, int maxFrameByteBits)
    {
        byte[] bytes;
        try
        {
            // getBytes2 encodes with the platform default charset; a null s yields null here, and
            // the later length access then throws NullPointerException.
            bytes = StringUtils2.getBytes2(s);
        }
        catch (Exception e)
        {
            bytes = s.getBytes();
        }
        // The prefix is the byte count, not the character count. Any width other than 1, 2 or 4
        // writes no prefix. The 1- and 2-byte prefixes keep only the low 8 or 16 bits of the
        // length.
        switch (maxFrameByteBits)
        {
        case 1:
            writeSingleByte(bytes.length);
            break;
        case 2:
            writeShort(bytes.length);
            break;
        case 4:
            writeInt(bytes.length);
            break;
        }
        write(bytes);

    }

    public int size()
    {
        return position - offset;
    }

    /**
     * Writes the same region as toByteArray straight from buffer; an IOException leaves through
     * sneakyThrow as an undeclared exception.
     */
    public void writeTo(OutputStream os)
    {
        try
        {
            os.write(buffer, offset, position - offset);
        }
        catch (IOException e)
        {
            throw sneakyThrow(e);
        }
    }

    /**
     * 以VarLong格式写入，每字节7位，最高位表示后面还有字节
     */
    public void writeVarLong(long value)
    {
        // lowBits holds bits 0 to 34 (five 7-bit groups) and highBits bits 35 to 63. len is the
        // number of 7-bit groups up to the highest set bit: 0 takes 1 byte, and negative values
        // set bit 63 and take 10.
        long lowBits = value & 0x7FFFFFFFFL;
        long highBits = (value >> 35) & 0x1FFFFFFF;
        int len = 0;
        if (highBits <= 0)
        {
            if (lowBits <= 0x7FL)
            {
                len = 1;
            }
            else if (lowBits <= 0x3FFFL)
            {
                len = 2;
            }
            else if (lowBits <= 0x1FFFFFL)
            {
                len = 3;
            }
            else if (lowBits <= 0xFFFFFFFL)
            {
                len = 4;
            }
            else if (lowBits <= 0x7FFFFFFFFL)
            {
                len = 5;
            }
        }
        else if (highBits <= 0x7FL)
        {
            len = 6;
        }
        else if (highBits <= 0x3FFFL)
        {
            len = 7;
        }
        else if (highBits <= 0x1FFFFFL)
        {
            len = 8;
        }
        else if (highBits <= 0xFFFFFFFL)
        {
            len = 9;
        }
        else if (highBits <= 0x1FFFFFFFL)
        {
            len = 10;
        }
        ensureCapacity(len);
        // Every byte but the last carries 7 bits with the high bit set: 300 becomes 0xAC (44 |
        // 0x80), then 0x02.
        for (int i = 0; i < len - 1; i++)
        {
            buffer[position++] = (byte) ((value & 0x7F) | 0x80);
            value >>= 7;
        }
        buffer[position++] = (byte) (value& 0x7F);
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
