/*
 * Decodes fields from a window of a byte array by moving one cursor forward through it. A reader
 * that finds too few bytes sets the bad flag and returns 0, an empty string or an empty array, so
 * a caller can read a whole record and test isBad once at the end. The flag stays set until attach
 * or setBad(false) clears it. Multi-byte integers are big-endian unless the method name ends in
 * LE. The string and byte-array readers first fetch a length prefix through the integer or LEB128
 * readers, then decode that many units.
 */
package com.netease.npsdk.utils;

public class PacketReader {

    public static final int BEGIN = 0;
    public static final int CUR = 1;
    public static final int END = 2;

    /**
     * iBase, iPos and iSize are absolute indexes into iData, and iSize is the exclusive end of the
     * window rather than its length, so remain() is iSize - iPos.
     */
    byte[] iData;
    int iBase;
    int iPos;
    int iSize;
    /**
     * A sub-reader built from this one starts with the same value.
     */
    boolean bBad;

    public PacketReader() {
    }

    /**
     * Repoints a reused reader at a new window, clears the bad flag and returns this so that a
     * read can be chained. With offset 4 and size 10, the window covers indexes 4 to 13 and iSize
     * is 14.
     */
    public PacketReader attach(byte[] pData, int nOffset, int nSize) {
        iData = pData;
        iBase = nOffset;
        iPos = nOffset;
        iSize = nSize + nOffset;
        bBad = false;
        return this;
    }

    /**
     * Covers the next nSize bytes at rd's cursor and shares rd's array. rd's own cursor does not
     * move, so rd must be skipped separately to pass those bytes. The base stays rd's base, so
     * seek with BEGIN is measured from there and not from the sub-window start.
     */
    public PacketReader(PacketReader rd, int nSize) {
        iData = rd.iData;
        iBase = rd.iBase;
        iPos  = rd.iPos;
        iSize = rd.iPos + nSize;
        bBad = rd.bBad;
    }

    public PacketReader(byte[] pData, int nOffset, int nSize) {
        iData = pData;
        iBase = nOffset;
        iPos = nOffset;
        iSize = nSize + nOffset;
        bBad = false;
    }

    public PacketReader(byte[] pData, int nSize) {
        this(pData,0,nSize);
    }

    public PacketReader(byte[] pData) {
        this(pData,0,pData.length);
    }

    public int getPos() {
        return iPos;
    }

    public byte[] byteArray() {
        return iData;
    }

    public int remain() {
        return iSize - iPos;
    }

    public void setBad(boolean bBad) {
        this.bBad = bBad;
    }

    public final boolean isBad() {
        return bBad;
    }

    /**
     * True when the flag is set or when unread bytes remain, so a caller can check that a record
     * was consumed exactly.
     */
    public final boolean isBadOrOverflow() {
        return bBad || iPos < iSize;
    }

    public void read(byte[] pBuffer, int sz) {
        read(pBuffer, 0, sz);
    }

    public void read(byte[] pBuffer, int nOffset, int sz) {
        // A short window marks the reader bad and leaves both the cursor and pBuffer unchanged.
        if (bBad) return;
        if (iPos + sz > iSize) {
            setBad(true);
            return;
        }
        System.arraycopy(iData, iPos, pBuffer, nOffset, sz);
        iPos += sz;
    }

    public byte[] readBytes(int szLen) {
        // A length taken from the data is checked before allocating, so it can never request more
        // than the remaining bytes.
        if (szLen < 0 || szLen > iSize - iPos) {
            setBad(true);
            return ByteArrayHelper.ZERO_BYTES;
        }
        byte[] c = new byte[szLen];
        read(c,szLen);
        return c;
    }

    public long readU64() {
        long nHI = readI32();
        long nLO = readI32();
        // The low word is masked so that its sign bit does not spread over the high word: hi 1 and
        // lo -1 give 0x1FFFFFFFF.
        return (nHI << 32) | (nLO&0xFFFFFFFFL);
    }

    /**
     * Reads a base-128 varint of at most ten bytes, low group first, ending at a byte whose top
     * bit is clear; 0xAC 0x02 gives 44 + (2 << 7) = 300. Hitting the window end, or reading ten
     * continuation bytes, marks the reader bad and returns 0, and the bytes already read stay
     * consumed.
     */
    public long readVU64() {
        long r = 0;
        boolean bad = true;
        for(int i=0; i<10; ++i) {
            if (iPos >= iSize)
                break;
            byte b = iData[iPos++];
            if ((b&0x80)==0) {
                r |= (long)(b&0x7F) << (i*7);
                bad = false;
                break;
            }
            r |= (long)(b&0x7F) << (i*7);
        }
        if (bad) {
            setBad(true);
            return 0;
        }
        return r;
    }

    public float readFloat() {
        return readF4();
    }

    public float readFloatLE() {
        return readF4LE();
    }

    public double readDouble() {
        return readF8();
    }

    public double readDoubleLE() {
        return readF8LE();
    }

    public float readF4() {
        int l = readI32();
        return Float.intBitsToFloat(l);
    }

    public float readF4LE() {
        int l = readI32LE();
        return Float.intBitsToFloat(l);
    }

    public double readF8() {
        long l = readI64();
        return Double.longBitsToDouble(l);
    }

    public double readF8LE() {
        long l = readI64LE();
        return Double.longBitsToDouble(l);
    }

    public long readU32() {
        if (iPos+4>iSize) {
            setBad(true);
            return 0;
        }
        iPos+=4;
        // The first byte is widened with 0xFFL, so the result is a non-negative long from 0 to
        // 4294967295, unlike readI32.
        return ((iData[iPos-4]&0xFFL)<<24)|((iData[iPos-3]&0xFF)<<16)|((iData[iPos-2]&0xFF)<<8)|(iData[iPos-1]&0xFF);
    }

    public int readU16() {
        if (iPos+2>iSize) {
            setBad(true);
            return 0;
        }
        iPos+=2;
        return (iData[iPos-2]&0xFF)<<8 | (iData[iPos-1]&0xFF);
    }

    public int readU8() {
        if (iPos>=iSize) {
            setBad(true);
            return 0;
        }
        iPos+=1;
        return iData[iPos-1]&0xFF;
    }

    public void skip(int sz) {
        // A negative sz moves the cursor back; the check only keeps iPos + sz between 0 and iSize.
        if (iPos + sz > iSize || iPos + sz < 0) {
            setBad(true);
            return;
        }
        iPos += sz;
    }

    public int readI8() {
        if (iPos>=iSize) {
            setBad(true);
            return 0;
        }
        iPos+=1;
        // The byte comes back sign-extended, from -128 to 127, where readU8 gives 0 to 255.
        return iData[iPos-1];
    }

    /**
     * The high 16 bits come from readU16 and stay non-negative, whereas readI48 sign-extends them
     * through readI16. High 0xFFFF with low 0 therefore gives 0xFFFF00000000 here but -4294967296
     * there.
     */
    public long readU48() {
        long pHI = readU16();
        long pLO = readI32();
        return (pHI << 32) + (pLO&0xFFFFFFFFL);
    }

    public long readI48() {
        long pHI = readI16();
        long pLO = readI32();
        return (pHI << 32) + (pLO&0xFFFFFFFFL);
    }

    public long readI64() {
        long pHI = readI32();
        long pLO = readI32();
        // Adding and or-ing agree here because pHI << 32 has zero low bits and the masked low word
        // has zero high bits.
        return (pHI << 32) + (pLO&0xFFFFFFFFL);
    }

    public int readI32() {
        if (iPos+4>iSize) {
            setBad(true);
            return 0;
        }
        iPos+=4;
        // The top byte is not masked, so its sign fills the int: bytes FF FF FF FE give -2.
        return (iData[iPos-4])<<24 | (iData[iPos-3]&0xFF)<<16 | (iData[iPos-2]&0xFF)<<8 | (iData[iPos-1]&0xFF);
    }

    public boolean readBoolean() {
        // Any non-zero byte counts as true; with no byte left, the reader is marked bad and false
        // is returned.
        return readI8()!=0;
    }

    public int readI16() {
        if (iPos+2>iSize) {
            setBad(true);
            return 0;
        }
        iPos+=2;
        return (iData[iPos-2])<<8 | (iData[iPos-1]&0xFF);
    }

    public long readU64LE() {
        long pLO = readU32LE();
        long pHI = readU32LE();
        // The first word read is the low half, and readU32LE never returns a negative, so or-ing
        // the halves is enough.
        return (pHI << 32) | pLO;
    }

    public long readU32LE() {
        if (iPos+4>iSize) {
            setBad(true);
            return 0;
        }
        iPos+=4;
        return ((long)(iData[iPos-1]&0xFF)<<24)|((iData[iPos-2]&0xFF)<<16)|((iData[iPos-3]&0xFF)<<8)|(iData[iPos-4]&0xFF);
    }

    public int readU16LE() {
        if (iPos+2>iSize) {
            setBad(true);
            return 0;
        }
        iPos+=2;
        return (iData[iPos-1]&0xFF)<<8 | (iData[iPos-2]&0xFF);
    }

    public long readI64LE() {
        // Signed and unsigned 64-bit reads share the same bits in a long, so this simply
        // delegates.
        return readU64LE();
    }

    public int readI32LE() {
        if (iPos+4>iSize) {
            setBad(true);
            return 0;
        }
        iPos+=4;
        return (iData[iPos-1])<<24 | (iData[iPos-2]&0xFF)<<16 | (iData[iPos-3]&0xFF)<<8 | (iData[iPos-4]&0xFF);
    }

    public int readI16LE() {
        if (iPos+2>iSize) {
            setBad(true);
            return 0;
        }
        iPos+=2;
        return (iData[iPos-1])<<8 | (iData[iPos-2]&0xFF);
    }

    /**
     * slen is the field width in bytes and maxlen caps how many of those bytes are decoded. A
     * negative maxlen, or one above slen, means no cap, and 0 skips the field. The cursor always
     * advances by the whole slen, so padded fixed-width fields stay aligned.
     */
    public String readUTF8AsString(int maxlen, int slen) {
        if (slen<=0) return "";
        if (maxlen==0) {
            skip(slen);
            return "";
        }
        int nReadLen = slen;
        String str;
        if (slen > iSize - iPos) {
            setBad(true);
            return "";
        }
        if (maxlen>0 && maxlen<=slen)
            nReadLen = maxlen;

        try {
            // Decoding stops at the first zero byte: with slen 8, maxlen 5 and the bytes a, b, 0,
            // the result is "ab" and the cursor still moves 8.
            for (int i = 0; i < nReadLen; i++) {
                if (iData[iPos + i] == 0) {
                    nReadLen = i;
                    break;
                }
            }
            str = StringHelper.newStringUTF8(iData,iPos,nReadLen);
        } catch (Exception e) {
            setBad(true);
            str = "";
        }
        iPos += slen;
        return str;
    }

    public String readUTF8AsStringAndTrim(int maxlen, int slen) {
        String str = readUTF8AsString(maxlen,slen);
        if (!str.isEmpty())
            str = str.trim();
        return str;
    }

    /**
     * Follows the same contract as readUTF8AsString, but slen counts 16-bit units, each read
     * big-endian and cast to a char. No zero terminator is looked for, and units past maxLen are
     * skipped rather than decoded.
     */
    public String readUTF16AsString(int maxLen, int slen) {
        if (slen<=0) return "";
        if (maxLen==0) {
            skip(slen*2);
            return "";
        }
        int nReadLen = slen;
        StringBuffer sb = new StringBuffer();
        // Halving the remaining bytes drops an odd trailing byte, so 5 bytes left allow at most 2
        // units.
        if (slen > (iSize - iPos) / 2) {
            setBad(true);
            return "";
        }
        if (maxLen>0 && maxLen<=slen)
            nReadLen = maxLen;
        for (int i = 0; i < nReadLen; i ++ ) {
            sb.append((char) readU16());
        }
        if (slen>nReadLen)
            skip((slen-nReadLen)*2);

        return sb.toString();
    }

    public String readUTF16AsStringAndTrim(int maxlen, int slen) {
        String str = readUTF16AsString(maxlen,slen);
        if (!str.isEmpty())
            str = str.trim();
        return str;
    }

    /**
     * szLen is the width of the length prefix, 1, 2 or 4 bytes; any other width marks the reader
     * bad without reading. The 4-byte prefix is read as signed.
     */
    public void skipWithByteLength(int szLen) {
        int slen = 0;
        switch (szLen) {
            case 1:slen = readU8();break;
            case 2:slen = readU16();break;
            case 4:slen = readI32();break;
            default:
                setBad(true);
                return;
        }
        skip(slen);
    }

    /**
     * The prefix counts 16-bit units, so the skip is twice the prefix.
     */
    public void skipWithUTF16Length(int szLen) {
        int slen = 0;
        switch (szLen) {
            case 1:slen = readU8();break;
            case 2:slen = readU16();break;
            case 4:slen = readI32();break;
            default:
                setBad(true);
                return;
        }
        skip(slen * 2);
    }

    /**
     * The prefix counts bytes and is halved to units, so a prefix of 7 reads 3 units and leaves
     * the odd byte unread.
     */
    public String readUTF16AsStringWithByteLength(int maxLen, int szLen) {
        int slen = 0;
        switch (szLen) {
            case 1:
                slen = readU8();
                break;
            case 2:
                slen = readU16();
                break;
            case 4:
                slen = readI32();
                break;
            default:
                setBad(true);
                return "";
        }
        return readUTF16AsString(maxLen, slen>>1);
    }

    /**
     * The second argument is the prefix width, 1, 2 or 4, passed straight through.
     */
    public String readUTF16AsStringWithByteLengthAndTrim(int maxlen, int slen) {
        String str = readUTF16AsStringWithByteLength(maxlen,slen);
        if (!str.isEmpty())
            str = str.trim();
        return str;
    }

    /**
     * The ULEB128 value is narrowed to int before halving.
     */
    public String readUTF16AsStringWithULEB128ByteLength(int maxLen) {
        int slen = (int)readULEB128();
        return readUTF16AsString(maxLen,slen>>1);
    }

    public String readUTF16AsStringWithULEB128ByteLengthAndTrim(int maxlen) {
        String str = readUTF16AsStringWithULEB128ByteLength(maxlen);
        if (!str.isEmpty())
            str = str.trim();
        return str;
    }

    /**
     * Here the prefix counts 16-bit units directly, unlike the ByteLength variants.
     */
    public String readUTF16AsStringWithLength(int maxLen, int szLen) {
        int slen = 0;
        switch (szLen) {
            case 1:
                slen = readU8();
                break;
            case 2:
                slen = readU16();
                break;
            case 4:
                slen = readI32();
                break;
            default:
                setBad(true);
                return "";
        }
        return readUTF16AsString(maxLen, slen);
    }

    public String readUTF16AsStringWithLengthAndTrim(int maxlen, int slen) {
        String str = readUTF16AsStringWithLength(maxlen,slen);
        if (!str.isEmpty())
            str = str.trim();
        return str;
    }

    public String readUTF16AsStringWithULEB128Length(int maxLen) {
        int slen = (int)readULEB128();
        return readUTF16AsString(maxLen,slen);
    }

    public String readUTF16AsStringWithULEB128LengthAndTrim(int maxlen) {
        String str = readUTF16AsStringWithULEB128Length(maxlen);
        if (!str.isEmpty())
            str = str.trim();
        return str;
    }

    /**
     * A max length of -1 means the whole field is decoded.
     */
    public String readUTF16AsStringWithLength(int szLen) {
        return readUTF16AsStringWithLength(-1,szLen);
    }

    public String readUTF16AsStringWithLengthhAndTrim(int szLen) {
        String str = readUTF16AsStringWithLength(szLen);
        if (!str.isEmpty())
            str = str.trim();
        return str;
    }

    public String readUTF16AsStringWithULEB128Length()
    {
        return readUTF16AsStringWithULEB128Length(-1);
    }

    public String readUTF16AsStringWithULEB128LengthAndTrim() {
        String str = readUTF16AsStringWithULEB128Length();
        if (!str.isEmpty())
            str = str.trim();
        return str;
    }

    /**
     * A failed prefix read yields 0, which readUTF8AsString turns into an empty string.
     */
    public String readUTF8AsStringWithLength(int maxLen, int szLen) {
        int slen = 0;
        switch (szLen) {
            case 1:
                slen = readU8();
                break;
            case 2:
                slen = readU16();
                break;
            case 4:
                slen = readI32();
                break;
            default:
                setBad(true);
                return "";
        }
        return readUTF8AsString(maxLen, slen);
    }

    public String readUTF8AsStringWithLengthAndTrim(int maxlen, int slen) {
        String str = readUTF8AsStringWithLength(maxlen,slen);
        if (!str.isEmpty())
            str = str.trim();
        return str;
    }

    public String readUTF8AsStringWithULEB128Length()
    {
        return readUTF8AsStringWithULEB128Length(-1);
    }

    public String readUTF8AsStringWithULEB128LengthAndTrim() {
        String str = readUTF8AsStringWithULEB128Length();
        if (!str.isEmpty())
            str = str.trim();
        return str;
    }

    public String readUTF8AsStringWithULEB128Length(int maxLen) {
        int slen = (int)readULEB128();
        return readUTF8AsString(maxLen,slen);
    }

    public String readUTF8AsStringWithULEB128LengthAndTrim(int maxlen) {
        String str = readUTF8AsStringWithULEB128Length(maxlen);
        if (!str.isEmpty())
            str = str.trim();
        return str;
    }

    /**
     * pos is measured from iBase for BEGIN, added to iPos for CUR, and counted back from iSize for
     * END. The cursor moves even when the new position marks the reader bad.
     */
    public void seek(int pos, int type)
    {
        switch (type)
        {
            case BEGIN:
                iPos = iBase + pos;
                if (iPos > iSize) setBad(true);
                break;
            case CUR:
                iPos += pos;
                if (iPos > iSize) setBad(true);
                break;
            case END:
                iPos = iSize - pos;
                if (iPos < iBase) setBad(true);
                break;
            default:
                setBad(true);
                break;
        }
    }

    /**
     * An unknown prefix width returns ZERO_BYTES, and a negative 4-byte prefix is rejected by
     * readBytes.
     */
    public byte[] readBytesWithLength(int szLen) {
        int slen = 0;
        switch (szLen) {
            case 1: slen = readU8(); break;
            case 2: slen = readU16();break;
            case 4: slen = readI32();break;
            default:
                setBad(true);
                return ByteArrayHelper.ZERO_BYTES;
        }
        return readBytes(slen);
    }

    public byte[] readBytesWithULEB128Length() {
        int slen = (int)readULEB128();
        return readBytes(slen);
    }

    public String readUTF8AsStringWithLength(int szLen) {
        return readUTF8AsStringWithLength(-1,szLen);
    }

    public String readUTF8AsStringWithLengthAndTrim(int szLen) {
        String str = readUTF8AsStringWithLength(szLen);
        if (!str.isEmpty())
            str = str.trim();
        return str;
    }

    /**
     * Unsigned LEB128, low 7-bit group first, with no limit on the byte count: 0xE5 0x8E 0x26
     * gives 101 + (14 << 7) + (38 << 14) = 624485. Reaching the window end before a byte with a
     * clear top bit marks the reader bad and returns 0.
     */
    public long readULEB128()
    {
        long v = 0;

        for(int i=0;iPos<iSize;i++)
        {
            int c = iData[iPos++];
            v |= (((long)(c & 0x7f)) << (i*7));
            if((c & 0x80)==0)
                return v;
        }

        setBad(true);
        return 0;
    }

    /**
     * Gathers groups as readULEB128 does, then sign-extends from the 0x40 bit of the last byte.
     */
    public long readSLEB128()
    {
        long v = 0;
        int i=0;
        while(iPos<iSize)
        {
            int c = iData[iPos++];
            v |= (((long)(c&0x7F))<<(i*7));
            if((c&0x80)==0)
            {
                // sign-extend when the last byte has its sign bit set
                if((c&0x40)!=0&&i<=8)
                {
                    // n is the number of bits gathered so far, 7 per byte. For the single byte
                    // 0x7F, v is 127, n is 7, and or-ing -1 << 7 gives -1. The i <= 8 bound keeps
                    // n at 63 or below, within a long's shift range.
                    int n = 7+i*7;
                    long a = ((long)-1)<<n;
                    v |= a;
                }
                return v;
            }
            i++;
        }

        setBad(true);
        return 0;
    }

}
