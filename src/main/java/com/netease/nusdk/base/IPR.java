package com.netease.nusdk.base;

import com.netease.nusdk.utils.ByteReader;

/**
 * 包装ByteReader，多了一些读方法
 */
public class IPR {

    // 包裹了一个实际的ByteReader.
    public ByteReader reader;

    /**
     * 构造函数
     * 
     * @param ipr 外层读取器
     * @param prLenOffset 长度参数
     */
    public IPR(IPR ipr, int prLenOffset) {
        this.reader = new ByteReader(ipr.reader, prLenOffset);
    }

    /**
     * 构造函数.
     * 
     * @param buf 字节流
     * @param offset 偏移
     * @param size 大小
     */
    public IPR(byte[] buf, int offset, int size) {
        this.reader = new ByteReader(buf, offset, size);
    }

    /**
     * 构造函数.
     * 
     * @param buf 字节流
     * @param size 大小
     */
    public IPR(byte[] buf, int size) {
        this(buf, 0, size);
    }

    /**
     * 构造函数.
     * 
     * @param buf 字节流
     */
    public IPR(byte[] buf) {
        this(buf, 0, buf.length);
    }

    /**
     * Gets the pos.
     * 
     * @return the pos
     */
    public int getPos() {
        return reader.pos;
    }

    /**
     * Byte array.
     * 
     * @return the byte[]
     */
    public byte[] byteArray() {
        return reader.buffer;
    }

    /**
     * Gets the 剩余的字节.
     * 
     * @return the 剩余的字节
     */
    public int remain() {
        return reader.remaining();
    }

    /**
     * Sets the 是否不正常.
     * 
     * @param bad the new 是否不正常
     */
    public void setBad(boolean bad) {
        this.reader.failed = bad;
    }

    /**
     * Checks if is 不正常.
     * 
     * @return true, if is 不正常
     */
    public boolean isBad() {
        return this.reader.failed;
    }

    /**
     * Read.
     * 
     * @param buf 字节流
     * @param size 大小
     */
    public void read(byte[] buf, int size) {
        reader.readBytes(buf, 0, size);
    }

    /**
     * Read.
     * 
     * @param buf 字节流
     * @param offset 偏移
     * @param size 大小
     */
    public void read(byte[] buf, int offset, int size) {
        reader.readBytes(buf, offset, size);
    }

    /**
     * Read u64.
     * 
     * @return the long
     */
    public long readU64() {
        return (long) reader.readInt() << 32 | reader.readInt() & 4294967295L;
    }

    /**
     * Read u32.
     * 
     * @return the long
     */
    public long readU32() {
        if (reader.pos + 4 > reader.limit) {
            reader.failed = true;
            return 0;
        }
        reader.pos += 4;
        return (reader.buffer[reader.pos - 4] & 255L) << 24 | (reader.buffer[reader.pos - 3] & 255) << 16 | (reader.buffer[reader.pos - 2] & 255) << 8 | reader.buffer[reader.pos - 1] & 255;
    }

    /**
     * Read u16.
     * 
     * @return the int
     */
    public int readU16() {
        return reader.readUnsignedShort();
    }

    /**
     * Read u8.
     * 
     * @return the int
     */
    public int readU8() {
        return reader.readUnsignedByte();
    }

    /**
     * Skip.
     * 
     * @param n 跳过
     */
    public void skip(int n) {
        reader.skip(n);
    }

    /**
     * Read i8.
     * 
     * @return the int
     */
    public int readI8() {
        return reader.readByte();
    }

    /**
     * Read i64.
     * 
     * @return the long
     */
    public long readI64() {
        return reader.readLong();
    }

    /**
     * Read i32.
     * 
     * @return the int
     */
    public int readI32() {
        return reader.readInt();
    }

    /**
     * Read boolean.
     * 
     * @return true, if successful
     */
    public boolean readBoolean() {
        return readI8() == 0 ? false : true;
    }

    /**
     * Read i16.
     * 
     * @return the int
     */
    public int readI16() {
        return reader.readShort();
    }

    /**
     * Read u64 le.
     * 
     * @return the long
     */
    public long readU64LE() {
        return reader.readLongLE();
    }

    /**
     * Read u32 le.
     * 
     * @return the long
     */
    public long readU32LE() {
        return reader.readIntLE() & 4294967295L;
    }

    /**
     * Read u16 le.
     * 
     * @return the int
     */
    public int readU16LE() {
        if (reader.pos + 2 > reader.limit) {
            reader.failed = true;
            return 0;
        }
        reader.pos += 2;
        return (reader.buffer[reader.pos - 1] & 255) << 8 | reader.buffer[reader.pos - 2] & 255;
    }

    /**
     * Read i64 le.
     * 
     * @return the long
     */
    public long readI64LE() {
        return reader.readLongLE();
    }

    /**
     * Read i32 le.
     * 
     * @return the int
     */
    public int readI32LE() {
        if (reader.pos + 4 > reader.limit) {
            reader.failed = true;
            return 0;
        }
        reader.pos += 4;
        return reader.buffer[reader.pos - 1] << 24 | (reader.buffer[reader.pos - 2] & 255) << 16 | (reader.buffer[reader.pos - 3] & 255) << 8 | reader.buffer[reader.pos - 4] & 255;
    }

    /**
     * Read i16 le.
     * 
     * @return the int
     */
    public int readI16LE() {
        if (reader.pos + 2 > reader.limit) {
            reader.failed = true;
            return 0;
        }
        reader.pos += 2;
        return reader.buffer[reader.pos - 1] << 8 | reader.buffer[reader.pos - 2] & 255;
    }

    /**
     * Read utf8 as string.
     * 
     * @param max 最大值
     * @param min 最小值
     * @return the string
     */
    public String readUTF8AsString(int max, int min) {
        return reader.readString(max, min);
    }

    /**
     * Read utf16 as string.
     * 
     * @param max 最大值
     * @param min 最小值
     * @return the string
     */
    public String readUTF16AsString(int max, int min) {
        return reader.readUtf16String(max, min);
    }

    /**
     * Read utf8 as string with uleb128 length.
     * 
     * @return the string
     */
    public String readUTF8AsStringWithULEB128Length() {
        long x = 0;
        int offset = 0;

        while (true) {
            if (reader.pos >= reader.limit) {
                // truncated length: read an empty length
                reader.failed = true;
                x = 0;
                break;
            }
            byte a = reader.buffer[reader.pos];
            reader.pos++;
            x |= (long) (a & 127) << offset;
            if ((a & 128) == 0) {
                break;
            }
            offset += 7;
        }

        return readUTF8AsString(-1, (int) x);
    }

    /**
     * Skip with byte length.
     * 
     * @param lengthSize 长度大小
     */
    public void skipWithByteLength(int lengthSize) {
        int byteCount = 0;

        switch (lengthSize) {
            case 1:
                byteCount = reader.readUnsignedByte();
            break;
            case 2:
                byteCount = reader.readUnsignedShort();
            break;
            case 4:
                byteCount = reader.readInt();
            break;
            default:
                reader.failed = true;
            return;
        }

        reader.skip(byteCount);
    }

    /**
     * Skip with utf16 length.
     * 
     * @param lengthSize 长度大小
     */
    public void skipWithUTF16Length(int lengthSize) {
        int wordLen = 0;

        switch (lengthSize) {
            case 1:
                wordLen = reader.readUnsignedByte();
            break;
            case 2:
                wordLen = reader.readUnsignedShort();
            break;
            case 4:
                wordLen = reader.readInt();
            break;
            default:
                reader.failed = true;
            return;
        }

        reader.skip(wordLen * 2);
    }

    /**
     * Read utf16 as string with byte length.
     * 
     * @param max 最大值
     * @param lengthSize 长度大小
     * @return the string
     */
    public String readUTF16AsStringWithByteLength(int max, int lengthSize) {
        int byteLen = 0;

        switch (lengthSize) {
            case 1:
                byteLen = reader.readUnsignedByte();
            break;
            case 2:
                byteLen = reader.readUnsignedShort();
            break;
            case 4:
                byteLen = reader.readInt();
            break;
            default:
                reader.failed = true;
            return "";
        }

        return reader.readUtf16String(max, byteLen >> 1);
    }

    /**
     * Read utf16 as string with length.
     * 
     * @param max 最大值
     * @param lengthSize 长度大小
     * @return the string
     */
    public String readUTF16AsStringWithLength(int max, int lengthSize) {
        return reader.readPrefixedUtf16(max, lengthSize);
    }

    /**
     * Read utf16 as string with length.
     * 
     * @param lengthSize 长度大小
     * @return the string
     */
    public String readUTF16AsStringWithLength(int lengthSize) {
        return reader.readPrefixedUtf16(-1, lengthSize);
    }

    /**
     * Read utf8 as string with length.
     * 
     * @param max 最大值
     * @param lengthSize 长度大小
     * @return the string
     */
    public String readUTF8AsStringWithLength(int max, int lengthSize) {
        return reader.readPrefixedString(max, lengthSize);
    }

    /**
     * Read utf8 as string with length.
     * 
     * @param lengthSize 长度大小
     * @return the string
     */
    public String readUTF8AsStringWithLength(int lengthSize) {
        return reader.readPrefixedString(-1, lengthSize);
    }

    /**
     * 定位到指定偏移.
     * 
     * @param offset 偏移
     * @param whence 主要包括三类：0、1、2
     */
    public void seek(int offset, int whence) {
        switch (whence) {
            case 0:
                reader.pos = reader.offset + offset;
                if (reader.pos > reader.limit) {
                    reader.failed = true;
                }
            break;
            case 1:
                reader.pos += offset;
                if (reader.pos > reader.limit) {
                    reader.failed = true;
                }
            break;
            case 2:
                reader.pos = reader.limit - offset;
                if (reader.pos < reader.offset) {
                    reader.failed = true;
                }
            break;
            default:
                reader.failed = true;
            break;
        }

    }

    /**
     * Read vu64.
     * 
     * @return the long
     */
    public long readVU64() {
        long v = 0L;
        int shift = 0;
        boolean overflow = false;

        for (int i = 0; ; ++i) {
            if (i >= 10 || reader.pos >= reader.limit) {
                overflow = true;
                break;
            }
            byte b = reader.buffer[reader.pos++];
            if ((b & 128) == 0) {
                v |= (long) (b & 127) << shift;
                break;
            }
            v |= (long) (b & 127) << shift;
            shift += 7;
        }

        if (overflow) {
            reader.failed = true;
            return 0;
        }
        return v;
    }
}
