/*
 * Serializes values into a byte array for binary packets: integers of 8 to 64 bits, floats,
 * varints, UTF-16 and UTF-8 strings with optional length prefixes, raw bytes and random bytes.
 * Each sequential write first calls ensureSize, which either grows the array (when auto-expand is
 * on) or throws. It then stores the bytes at iPos and advances iPos. The written region runs from
 * iBase to iPos, and toByteArray, writeTo, getLength and write(PacketWriter) all read that span.
 * The At variants patch bytes at iBase plus an offset without growing the array or moving iPos, so
 * they only fit space that is already written.
 */
package com.netease.npsdk.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

// 通用的构建缓冲区
public class PacketWriter {

	/**
	 * Starts with no array; the first write allocates one through ensureSize.
	 */
	public PacketWriter() {
		iData = null;
		iBase = 0;
		iPos = 0;
		iSize = 0;
		bBigEndian = true;
		bAutoExpand = true;
	}

	/**
	 * Writes start at offset, and capacity is size bytes past it. Auto-expand stays on, so an
	 * overflowing write replaces data with a new, larger array, and after that byteArray no longer
	 * returns the caller's array.
	 */
	public PacketWriter(byte[] data, int offset, int size) {
		iData = data;
		iBase = offset;
		iPos = offset;
		iSize = size;
		bBigEndian = true;
		bAutoExpand = true;
	}

	public PacketWriter(byte[] data, int size) {
		this(data, 0, size);
	}

	public PacketWriter(byte[] data) {
		this(data, 0, data.length);
	}

	/**
	 * Unlike the constructors, attach turns auto-expand off, so a write past size bytes throws
	 * instead of reallocating.
	 */
	public void attach(byte[] data, int size) {
		iData = data;
		iBase = 0;
		iPos = 0;
		iSize = size;
		bBigEndian = true;
		bAutoExpand = false;
	}

	public void attach(byte[] data, int offset, int size) {
		iData = data;
		iBase = offset;
		iPos = offset;
		iSize = size;
		bBigEndian = true;
		bAutoExpand = false;
	}

	/**
	 * Returns the whole backing array, including bytes before iBase and unused capacity after
	 * iPos; toByteArray gives just the written bytes.
	 */
	public byte[] byteArray() {
		return iData;
	}

	// trim tail
	public void truncate(int size) {
		if (size < 0)
			throw new RuntimeException("negative truncate size");

		int len = getLength();

		if (size > len)
			throw new RuntimeException("truncate size must be less than or equal to the original size");

		// Only moves the write position back. E.g. with 10 bytes written, truncate(4) leaves iPos
		// at iBase + 4, and the old bytes stay in the array until they are overwritten.
		iPos -= len - size;
	}

	public void expand(int size) {
		// The new array keeps room for the prefix before iBase, and copying from index 0 up to
		// iPos keeps both that prefix and the written bytes.
		byte[] data = new byte[iBase + size];

		if (iData != null)
			System.arraycopy(iData, 0, data, 0, iPos);

		iData = data;
		iSize = size;
	}

	public final int remain() {
		return iSize - iPos;
	}

	public void ensureSize(int addSize) {
		// Zero or negative requests, and fixed buffers, only get a bounds check.
		if (!bAutoExpand || addSize <= 0) {
			if (iPos + addSize > iBase + iSize)
				throw new RuntimeException("ensureSize FAIL ADD " + addSize + " TO " + (iPos + addSize) + "VS" + (iBase + iSize));
		} else if (iData == null || iPos + addSize > iBase + iSize) {
			// One growth step always suffices: doubling covers any request up to iSize, and a
			// larger request gets iSize + 1.5 × addSize. E.g. iSize 1024 and addSize 3000 gives
			// 5524.
			if (iSize == 0)
				iSize = 1024;

			if (addSize > iSize)
				expand(iSize + addSize + addSize / 2);
			else
				expand(iSize * 2);
		}
	}

	public void setBigEndian(boolean b) {
		bBigEndian = b;
	}

	public void write(byte[] buffer, int offset, int size) {
		ensureSize(size);

		System.arraycopy(buffer, offset, iData, iPos, size);
		iPos += size;
	}

	public void write(byte[] buffer) {
		write(buffer, 0, buffer.length);
	}

	public void skip(int size) {
		ensureSize(size);
		iPos += size;
	}

	public void writeF4(float v) {
		// Raw bits keep NaN payloads unchanged, so the four stored bytes match the float exactly.
		int i = Float.floatToRawIntBits(v);
		writeI32(i);
	}

	public void writeF4LE(float v) {
		int i = Float.floatToRawIntBits(v);
		writeI32LE(i);
	}

	public void writeF8(double v) {
		long i = Double.doubleToRawLongBits(v);
		writeI64(i);
	}

	public void writeF8LE(double v) {
		long i = Double.doubleToRawLongBits(v);
		writeI64LE(i);
	}

	public void writeF4At(float v, int offset) {
		int i = Float.floatToRawIntBits(v);
		writeI32At(i, offset);
	}

	public void writeF4LEAt(float v, int offset) {
		int i = Float.floatToRawIntBits(v);
		writeI32LEAt(i, offset);
	}

	public void writeFloat(float v) {
		writeF4(v);
	}

	public void writeFloatLE(float v) {
		writeF4LE(v);
	}

	public void writeDouble(double v) {
		writeF8(v);
	}

	public void writeDoubleLE(double v) {
		writeF8LE(v);
	}

	public void writeFloatAt(float v, int offset) {
		writeF4At(v, offset);
	}

	public void writeFloatLEAt(float v, int offset) {
		writeF4LEAt(v, offset);
	}

	/**
	 * Follows the current byte order but does not call ensureSize, so offset + 4 must already lie
	 * inside the array; iPos is unchanged.
	 */
	public void writeI32At(int v, int offset) {
		if (bBigEndian) {
			iData[iBase + offset + 0] = (byte) (v >> 24);
			iData[iBase + offset + 1] = (byte) (v >> 16);
			iData[iBase + offset + 2] = (byte) (v >> 8);
			iData[iBase + offset + 3] = (byte) v;
		} else {
			iData[iBase + offset + 3] = (byte) (v >> 24);
			iData[iBase + offset + 2] = (byte) (v >> 16);
			iData[iBase + offset + 1] = (byte) (v >> 8);
			iData[iBase + offset + 0] = (byte) v;
		}
	}

	public void writeI32LEAt(int v, int offset) {
		iData[iBase + offset + 3] = (byte) (v >> 24);
		iData[iBase + offset + 2] = (byte) (v >> 16);
		iData[iBase + offset + 1] = (byte) (v >> 8);
		iData[iBase + offset + 0] = (byte) v;
	}

	public void writeI32(int v) {
		ensureSize(4);

		if (bBigEndian) {
			iData[iPos + 0] = (byte) (v >> 24);
			iData[iPos + 1] = (byte) (v >> 16);
			iData[iPos + 2] = (byte) (v >> 8);
			iData[iPos + 3] = (byte) v;
		} else {
			iData[iPos + 3] = (byte) (v >> 24);
			iData[iPos + 2] = (byte) (v >> 16);
			iData[iPos + 1] = (byte) (v >> 8);
			iData[iPos + 0] = (byte) v;
		}

		iPos += 4;
	}

	public void writeI32LE(int v) {
		ensureSize(4);

		iData[iPos + 3] = (byte) (v >> 24);
		iData[iPos + 2] = (byte) (v >> 16);
		iData[iPos + 1] = (byte) (v >> 8);
		iData[iPos + 0] = (byte) v;

		iPos += 4;
	}

	public void writeU32(int v) {
		writeI32(v);
	}

	/**
	 * One byte: 1 for true, 0 for false.
	 */
	public void writeBoolean(boolean v) {
		writeI8(v ? 1 : 0);
	}

	public void writeU16(int v) {
		writeI16(v);
	}

	public void writeI16At(int v, int offset) {
		if (bBigEndian) {
			iData[iBase + offset] = (byte) (v >> 8);
			iData[iBase + offset + 1] = (byte) v;
		} else {
			iData[iBase + offset + 1] = (byte) (v >> 8);
			iData[iBase + offset] = (byte) v;
		}
	}

	public void writeI16(int v) {
		ensureSize(2);

		if (bBigEndian) {
			iData[iPos] = (byte) (v >> 8);
			iData[iPos + 1] = (byte) v;
		} else {
			iData[iPos + 1] = (byte) (v >> 8);
			iData[iPos] = (byte) v;
		}

		iPos += 2;
	}

	public void writeI8(int v) {
		ensureSize(1);
		iData[iPos] = (byte) v;
		iPos += 1;
	}

	/**
	 * Keeps only the low 8 bits, so 300 is stored as 44.
	 */
	public void writeU8(int v) {
		ensureSize(1);
		iData[iPos] = (byte) v;
		iPos += 1;
	}

	public void writeI64(long v) {
		// Both halves go through writeI32, which also follows bBigEndian. Little-endian output
		// therefore puts the low half first with its bytes reversed, giving all 8 bytes in
		// little-endian order.
		if (bBigEndian) {
			writeI32((int) (v >> 32));
			writeI32((int) v);
		} else {
			writeI32((int) v);
			writeI32((int) (v >> 32));
		}
	}

	public void writeI64LE(long v) {
		writeI32LE((int) v);
		writeI32LE((int) (v >> 32));
	}

	/**
	 * Writes the low 48 bits as a 16-bit high part and a 32-bit low part; bits above 48 are
	 * dropped.
	 */
	public void writeI48(long v) {
		if (bBigEndian) {
			writeI16((int) (v >> 32));
			writeI32((int) v);
		} else {
			writeI32((int) v);
			writeI16((int) (v >> 32));
		}
	}

	public void writeU64(long v) {
		writeI64(v);
	}

	public void writeU48(long v) {
		writeI48(v);
	}

	/**
	 * Size is counted in 7-bit groups. The low 35 bits (v8) take at most 5 bytes; if any bits sit
	 * above them (v4), the size is 5 plus the groups v4 needs. Negative values always take 10.
	 * E.g. 200 fits in 0x3fff, so size is 2 and the bytes are 0xC8 0x01.
	 */
	public void writeVU64(long v) {
		int size = 0;
		if (v < 0) {
			size = 10;
		} else {
			long v8 = v & 0x7ffffffffL;
			long v4 = (v >> 35) & 0x1fffffffL;
			if (v4 > 0) {
				size += 5;
				if (v4 <= 0x7f)
					size += 1;
				else if (v4 <= 0x3fff)
					size += 2;
				else if (v4 <= 0x1fffff)
					size += 3;
				else if (v4 <= 0xfffffff)
					size += 4;
				else if (v4 <= 0x1fffffff)
					size += 5;
			} else if (v8 <= 0x7f) {
				size += 1;
			} else if (v8 <= 0x3fff) {
				size += 2;
			} else if (v8 <= 0x1fffff) {
				size += 3;
			} else if (v8 <= 0xfffffff) {
				size += 4;
			} else if (v8 <= 0x7ffffffffL) {
				size += 5;
			}
		}

		ensureSize(size);
		// Each byte but the last carries the continuation bit 0x80; the unsigned shift lets a
		// negative value run out after 10 bytes.
		for (int n = 0; n < size - 1; n++) {
			iData[iPos] = (byte) (0x80 | (v & 0x7f));
			iPos += 1;
			v >>>= 7;
		}
		iData[iPos] = (byte) (0x7f & v);
		iPos += 1;
	}

	// 长度
	public void writeUTF16WithLength(String v, int lenSize) {
		// A null string is written as an empty one, so the prefix is 0 and no characters follow.
		if (v == null)
			v = "";

		// The prefix counts characters, and any lenSize other than 1, 2 or 4 writes no prefix. A
		// count wider than the prefix keeps only its low bits.
		switch (lenSize) {
		default:
		case 0:
			break;
		case 1:
			writeU8(v.length());
			break;
		case 2:
			writeU16(v.length());
			break;
		case 4:
			writeU32(v.length());
			break;
		}

		writeFixedUTF16Array(v, v.length());
	}

	// 长度
	public void writeUTF16WithByteLength(String v, int lenSize) {
		if (v == null)
			v = "";

		// Here the prefix is the byte count, two per char; e.g. "ab" gives 4.
		switch (lenSize) {
		default:
		case 0:
			break;
		case 1:
			writeU8(v.length() * 2);
			break;
		case 2:
			writeU16(v.length() * 2);
			break;
		case 4:
			writeU32(v.length() * 2);
			break;
		}

		writeFixedUTF16Array(v, v.length());
	}

	// ULEB128长度
	public void writeUTF16WithULEB128Length(String v) {
		if (v == null)
			v = "";
		writeULEB128(v.length());

		writeFixedUTF16Array(v, v.length());
	}

	// ULEB128长度
	public void writeUTF16WithULEB128ByteLength(String v) {
		if (v == null)
			v = "";
		writeULEB128(v.length() * 2);

		writeFixedUTF16Array(v, v.length());
	}

	/**
	 * Writes exactly count UTF-16 code units in the current byte order: longer strings are cut to
	 * count chars, and shorter ones are padded with zero units. Unlike the callers above, this
	 * method does not replace a null v.
	 */
	public void writeFixedUTF16Array(String v, int count) {
		int i, copyCount = v.length();
		if (copyCount > count)
			copyCount = count;

		ensureSize(count * 2);

		for (i = 0; i < copyCount; i++)
			writeI16(v.charAt(i));

		for (; i < count; i++)
			writeI16(0);
	}

	public byte[] toByteArray() {
		// Copies only the written span from iBase to iPos, so the result's length equals
		// getLength().
		byte[] data = new byte[iPos - iBase];
		if (iData != null)
			System.arraycopy(iData, iBase, data, 0, iPos - iBase);
		return data;
	}

	public void writeUTF8WithLength(String v, int lenSize) {
		byte[] bytes;

		// If StringHelper.getBytesUTF8 throws, falls back to String.getBytes(), which uses the
		// platform default charset.
		try {
			bytes = StringHelper.getBytesUTF8(v);
		} catch (Exception e) {
			bytes = v.getBytes();
		}

		switch (lenSize) {
		default:
		case 0:
			break;
		case 1:
			writeU8(bytes.length);
			break;
		case 2:
			writeU16(bytes.length);
			break;
		case 4:
			writeU32(bytes.length);
			break;
		}

		write(bytes);
	}


	// ULEB128长度
	public void writeUTF8WithULEB128Length(String v) {
		byte[] bytes;

		try {
			bytes = StringHelper.getBytesUTF8(v);
		} catch (Exception e) {
			bytes = v.getBytes();
		}

		writeULEB128(bytes.length);
		write(bytes);
	}

	public int getBasePos() {
		return iBase;
	}

	/**
	 * Absolute index into the backing array, unlike getOffset and getLength, which are relative to
	 * iBase.
	 */
	public int getPos() {
		return iPos;
	}

	public int getOffset() {
		return iPos - iBase;
	}

	public int getLength() {
		return iPos - iBase;
	}

	public void writeRandomBytes(int size, Random rand) {
		ensureSize(size);

		while (size > 0) {
			// writeU8 keeps only the low byte of nextInt.
			writeU8(rand.nextInt());
			size--;
		}
	}

	public void writeBytesWithLength(byte[] bytes, int lenSize) {
		switch (lenSize) {
		default:
		case 0:
			break;
		case 1:
			writeU8(bytes.length);
			break;
		case 2:
			writeU16(bytes.length);
			break;
		case 4:
			writeU32(bytes.length);
			break;
		}

		write(bytes);
	}

	public void writeBytesWithULEB28Length(byte[] bytes) {
		writeULEB128(bytes.length);
		write(bytes);
	}

	public void writeRandomBytesWithLength(int size, int lenSize, Random rand) {
		switch (lenSize) {
		default:
		case 0:
			break;
		case 1:
			writeU8(size);
			break;
		case 2:
			writeU16(size);
			break;
		case 4:
			writeU32(size);
			break;
		}

		writeRandomBytes(size, rand);
	}

	public void writeRandomBytesWithULEB128Length(int size, Random rand) {
		writeULEB128(size);
		writeRandomBytes(size, rand);
	}

	public void write(PacketWriter src) {
		int len = src.getLength();
		ensureSize(len);
		// Copies only src's written span; src itself is left unchanged.
		System.arraycopy(src.iData, src.iBase, iData, iPos, len);
		iPos += len;
	}

	public void writeTo(OutputStream outs) throws IOException {
		outs.write(iData, iBase, iPos - iBase);
	}

	public void writeULEB128(int v) {
		int i, n = 1;
		// n counts 7-bit groups; e.g. 300 needs 2 bytes, written as 0xAC 0x02. The unsigned shift
		// makes any negative int take 5 bytes.
		for (int tmp = v >>> 7; tmp != 0; tmp >>>= 7)
			n++;

		ensureSize(n);

		for (i = 0; i < n; i++) {
			iData[iPos + i] = (byte) (0x7f & v | (i == n - 1 ? 0 : 0x80));
			v >>>= 7;
		}

		iPos += i;
	}

	/**
	 * Returns the encoded byte count so callers can step past it. There is no growth here, so the
	 * bytes must already be inside the array.
	 */
	public int writeULEB128At(int v, int offset) {
		int i, n = 1;
		for (int tmp = v >>> 7; tmp != 0; tmp >>>= 7)
			n++;

		for (i = 0; i < n; i++) {
			iData[iBase + offset + i] = (byte) (0x7f & v | (i == n - 1 ? 0 : 0x80));
			v >>>= 7;
		}

		return n;
	}

	public void writeULEB128(long v) {
		int i, n = 1;
		for (long tmp = v >>> 7; tmp != 0; tmp >>>= 7)
			n++;

		ensureSize(n);

		for (i = 0; i < n; i++) {
			iData[iPos + i] = (byte) (0x7f & v | (i == n - 1 ? 0 : 0x80));
			v >>>= 7;
		}

		iPos += i;
	}

	public int writeULEB128At(long v, int offset) {
		int i, n = 1;
		for (long tmp = v >>> 7; tmp != 0; tmp >>>= 7)
			n++;

		for (i = 0; i < n; i++) {
			iData[iBase + offset + i] = (byte) (0x7f & v | (i == n - 1 ? 0 : 0x80));
			v >>>= 7;
		}

		return n;
	}

	public void writeSLEB128(int v) {
		int i, n = 1;
		// n first counts groups until only sign bits remain. Then the top group's sign bit (0x40)
		// must match v's sign, or one more byte is added. E.g. for 64, n is 1 but 0x40 is set on a
		// positive value, so n becomes 2 and the bytes are 0xC0 0x00; -64 fits in one byte, 0x40.
		for (int tmp = v >> 7; tmp != -1 && tmp != 0; tmp >>= 7)
			n++;

		int fb = v >> (n - 1) * 7 & 0x40;
		if ((v < 0 && fb == 0) || (v >= 0 && fb != 0))
			n += 1;

		ensureSize(n);

		for (i = 0; i < n; i++) {
			iData[iPos + i] = (byte) (0x7f & v | (i == n - 1 ? 0 : 0x80));
			// The arithmetic shift keeps the sign, so the last byte carries it.
			v >>= 7;
		}

		iPos += i;
	}

	public int writeSLEB128At(int v, int offset) {
		int i, n = 1;
		for (int tmp = v >> 7; tmp != -1 && tmp != 0; tmp >>= 7)
			n++;

		int fb = v >> (n - 1) * 7 & 0x40;
		if ((v < 0 && fb == 0) || (v >= 0 && fb != 0))
			n += 1;

		for (i = 0; i < n; i++) {
			iData[iBase + offset + i] = (byte) (0x7f & v | (i == n - 1 ? 0 : 0x80));
			v >>= 7;
		}

		return n;
	}

	public void writeSLEB128(long v) {
		int i, n = 1;
		for (long tmp = v >> 7; tmp != -1 && tmp != 0; tmp >>= 7)
			n++;

		// Casting after masking is enough, since only bit 6 of the shifted long is needed.
		int fb = (int) (v >> (n - 1) * 7 & 0x40);
		if ((v < 0 && fb == 0) || (v >= 0 && fb != 0))
			n += 1;

		ensureSize(n);

		for (i = 0; i < n; i++) {
			iData[iPos + i] = (byte) (0x7f & v | (i == n - 1 ? 0 : 0x80));
			v >>= 7;
		}

		iPos += i;
	}

	public int writeSLEB128At(long v, int offset) {
		int i, n = 1;
		for (long tmp = v >> 7; tmp != -1 && tmp != 0; tmp >>= 7)
			n++;

		int fb = (int) (v >> (n - 1) * 7 & 0x40);
		if ((v < 0 && fb == 0) || (v >= 0 && fb != 0))
			n += 1;

		for (i = 0; i < n; i++) {
			iData[iBase + offset + i] = (byte) (0x7f & v | (i == n - 1 ? 0 : 0x80));
			v >>= 7;
		}

		return n;
	}

	/**
	 * Backing array, shared with whoever passed it in or reads byteArray.
	 */
	byte[] iData;
	/**
	 * Absolute index of the next byte to write; it starts at iBase.
	 */
	int iPos;
	int iBase;
	/**
	 * Capacity in bytes counted from iBase, so the usable end is iBase + iSize.
	 */
	int iSize;
	boolean bBigEndian;
	boolean bAutoExpand;
}
