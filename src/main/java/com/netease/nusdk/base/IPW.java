/*
 * Serializes values into a growable byte buffer by wrapping one shared ByteWriter, whose buffer,
 * offset, position and bigEndian flag the methods read and change directly. Most writes forward to
 * the writer and follow its byte-order flag. writeI32LE, writeUTF8WithULEB128Length and write(IPW)
 * fill the buffer by hand: they reserve room with ensureCapacity, store the bytes at position,
 * then advance position. writeI32At patches four bytes already written, so the caller must have
 * written past that spot first.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.StringUtils2;

import java.io.OutputStream;

public class IPW {

    /**
     * Public and shared. Anything that reaches into it sees and changes the same buffer and
     * position that every method here relies on.
     */
    public ByteWriter writer;

    public IPW(byte b[], int off, int len) {
        this.writer = new ByteWriter(b, off, len);
    }

    public IPW(byte b[], int len) {
        this.writer = new ByteWriter(b, 0, len);
    }

    public IPW(byte b[]) {
        this.writer = new ByteWriter(b, 0, b.length);
    }

    public IPW() {
        this.writer = new ByteWriter();
    }

    /**
     * Returns the backing array reference itself, so later in-place writes show through it.
     * getLength tells how many written bytes count.
     */
    public byte[] byteArray() {
        return writer.buffer;
    }

    public void expand(int len) {
        writer.resize(len);
    }

    public void ensureSize(int capacity) {
        writer.ensureCapacity(capacity);
    }

    public void setBigEndian(boolean bigEndian) {
        writer.bigEndian = bigEndian;
    }

    public void write(byte b[], int off, int len) {
        writer.write(b, off, len);
    }

    public void write(byte b[]) {
        writer.write(b);
    }

    /**
     * Overwrites four bytes at writer.offset + pos without growing the buffer or moving position,
     * so those bytes must already lie inside the buffer. For 0x01020304, big-endian stores 01 02
     * 03 04 and little-endian stores 04 03 02 01.
     */
    public void writeI32At(int value, int pos) {
        ByteWriter writer = this.writer;
        if (writer.bigEndian) {
            writer.buffer[writer.offset + pos + 0] = (byte) (value >> 24);
            writer.buffer[writer.offset + pos + 1] = (byte) (value >> 16);
            writer.buffer[writer.offset + pos + 2] = (byte) (value >> 8);
            writer.buffer[writer.offset + pos + 3] = (byte) value;
            return;
        }
        writer.buffer[writer.offset + pos + 3] = (byte) (value >> 24);
        writer.buffer[writer.offset + pos + 2] = (byte) (value >> 16);
        writer.buffer[writer.offset + pos + 1] = (byte) (value >> 8);
        writer.buffer[writer.offset + pos + 0] = (byte) value;
    }

    public void writeI32(int value) {
        writer.writeInt(value);
    }

    /**
     * Always little-endian, whatever bigEndian says. Room is reserved before the four bytes are
     * stored at position, and position advances only afterwards.
     */
    public void writeI32LE(int value) {
        ByteWriter writer = this.writer;
        writer.ensureCapacity(4);
        writer.buffer[writer.position + 3] = (byte) (value >> 24);
        writer.buffer[writer.position + 2] = (byte) (value >> 16);
        writer.buffer[writer.position + 1] = (byte) (value >> 8);
        writer.buffer[writer.position + 0] = (byte) value;
        writer.position += 4;
    }

    public void writeU32(int value) {
        writer.writeInt(value);
    }

    public void writeBoolean(boolean value) {
        writer.writeByte(value ? 1 : 0);
    }

    public void writeU16(int value) {
        writer.writeShort(value);
    }

    public void writeI16At(int value, int pos) {
        writer.writeShortAt(value, pos);
    }

    public void writeI16(int value) {
        writer.writeShort(value);
    }

    public void writeI8(int value) {
        writer.writeByte(value);
    }

    public void writeU8(int value) {
        writer.writeSingleByte(value);
    }

    public void writeI64(long value) {
        writer.writeLong(value);
    }

    public void writeU64(long value) {
        writer.writeLong(value);
    }
    
    /**
     * A null string is written as empty. The prefix holds str.length(), the count of chars. Any
     * lenSize other than 1, 2 or 4 writes no prefix at all, yet the string still follows.
     */
    public void writeUTF16WithLength(String str, int lenSize) {
        if (str == null) {
            str = "";
        }
        // length prefix width in bytes: 1, 2 or 4
        switch (lenSize) {
            case 1:
                writer.writeSingleByte(str.length());
                break;
            case 2:
                writer.writeShort(str.length());
                break;
            case 4:
                writer.writeInt(str.length());
                break;
        }
        writer.writeFixedString(str, str.length());
    }

    public void writeFixedUTF16Array(String str, int fixedLength) {
        writer.writeFixedString(str, fixedLength);
    }

    public byte[] toByteArray() {
        return this.writer.toByteArray();
    }

    public void writeUTF8WithLength(String str, int lenSize) {
        writer.writeString(str, lenSize);
    }

    /**
     * If StringUtils2.getBytes2 throws, the platform default charset is used instead.
     */
    public void writeUTF8WithULEB128Length(String str) {
        byte[] bytes;
        try {
            bytes = StringUtils2.getBytes2(str);
        } catch (Exception e) {
            bytes = str.getBytes();
        }
        int len = bytes.length;

        // Counts the 7-bit groups in the length: one byte, plus one for each further non-zero
        // group. For 300: 300 >>> 7 = 2 gives lenlen 2, and 2 >>> 7 = 0 stops the loop.
        int v = len;
        int lenlen = 1;
        v >>>= 7;
        while (v != 0) {
            lenlen += 1;
            v >>>= 7;
        }

        writer.ensureCapacity(lenlen);
        // Low group first, with 0x80 set on every byte except the last. For 300: first 44 | 0x80 =
        // 0xAC, then 2 gives 0x02.
        for (int i = 0; i < lenlen; i++) {
            byte b = (byte) ((len & 0x7F) | (i == lenlen - 1 ? 0 : 0x80));
            this.writer.buffer[this.writer.position + i] = b;
            len >>>= 7;
        }
        writer.position += lenlen;

        writer.write(bytes);
    }

    public int getLength() {
        return writer.size();
    }

    /**
     * Appends the other writer's bytes, starting from its offset, for its size. An empty source
     * returns before any capacity is reserved. The source is left unchanged.
     */
    public void write(IPW pw) {
        ByteWriter other = pw.writer;
        int len = other.size();
        if (len == 0) return;
        writer.ensureCapacity(len);
        System.arraycopy(other.buffer, other.offset, writer.buffer, writer.position, len);
        writer.position += len;
    }

    public void writeTo(OutputStream out) {
        writer.writeTo(out);
    }
    
    public void writeVU64(long value) {
        writer.writeVarLong(value);
    }
}
