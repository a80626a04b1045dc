/*
 * Decodes integers and strings from a byte array by moving a cursor, pos, toward an exclusive
 * limit. Each read first checks that enough bytes remain. When they do not, it sets failed and
 * returns 0 or an empty string without moving pos, so a caller can read a whole record and check
 * failed once at the end. The prefixed readers read a length first and then pass it to the
 * fixed-length string readers.
 */
package com.netease.nusdk.utils;

public final class ByteReader 
{
	  public byte[] buffer;

	  public int offset;

	  public int pos;

	  public int limit;

	  /**
	   * Sticky error flag: nothing here ever clears it, and only readBytes refuses to read once it
	   * is set.
	   */
	  public boolean failed;

	  /**
	   * Opens a sub-reader on the same array, starting at the parent's current pos with newLimit
	   * bytes available; the parent's pos does not move, so the caller must skip past the
	   * sub-range itself.
	   */
	  public ByteReader(ByteReader br, int newLimit) 
	  {
		this.buffer = br.buffer;
		this.offset = br.offset;
		this.pos = br.pos;
		this.limit = br.pos + newLimit;
		this.failed = br.failed;
	  }

	  public ByteReader(byte[] buffer, int offset, int len) 
	  {
	    this.buffer = buffer;
	    this.offset = offset;
	    this.pos = offset;
	    this.limit = offset + len;
	    this.failed = false;
	  }

	  public ByteReader(byte[] buffer) 
	  {
	    this(buffer, 0, buffer.length);
	  }

	  public final int remaining() 
	  {
	    return limit - pos;
	  }

	  public final void readBytes(byte[] to, int ofst, int length) 
	  {
		if (failed)
	      return;
	    if (pos + length > limit) 
	    {
	      failed = true;
	      return;
	    }
	    System.arraycopy(buffer, pos, to, ofst, length);
	    pos += length;
	  }

	  public final int readUnsignedShort() 
	  {
	    if (pos + 2 > limit) 
	    {
	      failed = true;
	      return 0;
	    }
	    ++pos;++pos;
	    return (buffer[pos - 2] & 0xFF) << 8 | buffer[pos - 1] & 0xFF;
	  }

	  public final int readUnsignedByte() 
	  {
	    if (pos >= limit) 
	    {
	      failed = true;
	      return 0;
	    }
	    return buffer[pos++] & 0xFF;
	  }

	  /**
	   * @param i
	   *            带符号跳步
	   */
	  public final void skip(int i) 
	  {
	    // A negative i moves backwards; the move fails if it would pass limit or go below array
	    // index 0, which may lie below offset.
	    if (pos + i > limit || pos + i < 0) 
	    {
	      failed = true;
	      return;
	    }
	    pos += i;
	  }

	  public final int readByte() 
	  {
	    if (pos >= limit) 
	    {
	      failed = true;
	      return 0;
	    }
	    return buffer[pos++];
	  }

	  public final long readLong() 
	  {
	    // Safe from sign extension because long > int.
	    return (long) readInt() << 32 | readInt() & 0xffffffffL;
	  }

	  public final int readInt() 
	  {
	    if (pos + 4 > limit) 
	    {
	      failed = true;
	      return 0;
	    }

	    pos += 4;
	    return buffer[pos - 4] << 24 | (buffer[pos - 3] & 0xFF) << 16
	        | (buffer[pos - 2] & 0xFF) << 8 | buffer[pos - 1] & 0xFF;
	  }

	  public final int readShort() 
	  {
	    if (pos + 2 > limit) 
	    {
	      failed = true;
	      return 0;
	    }
	    pos += 2;
	    return buffer[pos - 2] << 8 | buffer[pos - 1] & 0xFF;
	  }

	  
	  public final long readLongLE() 
	  {
	    // Java evaluates operands left to right, so the first int read becomes the low 32 bits and
	    // the second the high 32 bits.
	    return (readIntLE() & 0xffffffffL) | (readIntLE() << 32);
	  }

	  public final long readIntLE() 
	  {
	    if (pos + 4 > limit) 
	    {
	      failed = true;
	      return 0;
	    }

	    pos += 4;
	    return (buffer[pos - 1] & 0xFF) << 24 | (buffer[pos - 2] & 0xFF) << 16
	           | (buffer[pos - 3] & 0xFF) << 8 | buffer[pos - 4] & 0xFF;
	  }

	  /**
	   * An off2 of 0 skips len bytes and returns an empty string. An off2 in 1..len decodes only
	   * the first off2 bytes, and any other value decodes all len. On success pos still advances
	   * by the full len, so off2=3 with len=5 decodes 3 bytes and moves pos by 5.
	   */
	  public final String readString(int off2, int len) 
	  {
	    String s = "";
	    if (len <= 0)
	      return "";
	    if (off2 == 0) 
	    {
	      skip(len);
	      return s;
	    }
	    // Widening to long keeps a very large len from overflowing pos + len and slipping past the
	    // check.
	    if ((long) pos + len > limit) 
	    {
	      failed = true;
	      return s;
	    }

	    try 
	    {
	      int count = len;
	      if (off2 > 0 && off2 <= len)
	        count = off2;
	      s = StringUtils2.bytesToString(buffer, pos, count);
	    } 
	    catch (Exception e) 
	    {
	      failed = true;
	    }
	    
	    pos += len;

	    return s;
	  }

	  /**
	   * len counts UTF-16 units of two big-endian bytes each. An off2 outside 1..len keeps all
	   * units; otherwise only off2 units are kept and the rest skipped. So len=4 with off2=2
	   * returns 2 chars and consumes 8 bytes.
	   */
	  public final String readUtf16String(int off2, int len) 
	  {
	    String s = "";
	    if (len <= 0)
	      return s;
	    if (off2 == 0) 
	    {
	      skip(len * 2);
	      return s;
	    }
	    StringBuffer sBuffer = new StringBuffer();
	    if ((long) pos + (len * 2L) > limit) 
	    {
	      failed = true;
	      return s;
	    }

	    if (off2 <= 0 || off2 > len)
	      off2 = len;
	    for (int i = 0; i < off2; i++) 
	    {
	      sBuffer.append((char) readUnsignedShort());
	    }
	    if (len > off2) 
	    {
	      skip((len - off2) * 2);
	    }
	    s = sBuffer.toString();
	    return s;
	  }

	  /**
	   * size gives the width of the length prefix: 1, 2 or 4 bytes, and any other value fails
	   * before reading; a negative 4-byte prefix yields an empty string.
	   */
	  public final String readPrefixedUtf16(int off2, int size) 
	  {
	    int len;
	    String s = "";

	    if (size == 1) 
	    {
	      len = readUnsignedByte();
	    } 
	    else if (size == 2) 
	    {
	      len = readUnsignedShort();
	    } 
	    else if (size == 4) 
	    {
	      len = readInt();
	    } 
	    else 
	    {
	      // Invalid size - signal error.
	      failed = true;
	      return s;
	    }

	    return readUtf16String(off2, len);
	  }

	  public final String readPrefixedString(int off2, int size) 
	  {
	    int len;
	    String s = "";
	    
	    if (size == 1) 
	    {
	      len = readUnsignedByte();
	    } 
	    else if (size == 2) 
	    {
	      len = readUnsignedShort();
	    } 
	    else if (size == 4) 
	    {
	      len = readInt();
	    } 
	    else 
	    {
	      failed = true;
	      return s;
	    }

	    return readString(off2, len);
	  }
}
