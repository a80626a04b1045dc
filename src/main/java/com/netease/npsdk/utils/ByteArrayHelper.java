/*
 * Reads and writes whole files as byte arrays, and applies a reversible salted XOR to byte arrays.
 * encodeXorVB1 and decodeXorVB1 must be given the same key to round-trip.
 */
package com.netease.npsdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class ByteArrayHelper {

	/**
	 * One shared empty array, returned by decodeXorVB1 for null or empty input instead of
	 * allocating.
	 */
	public static final byte[] ZERO_BYTES = new byte[0];

	public static byte[] loadFileAsByteArray(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			long len = file.length();
			byte[] data = new byte[(int) len];
			int off = 0;
			// read may return fewer bytes than asked, so the loop continues until the array sized
			// from file.length() is full. A file that ends early raises the short-read
			// IOException.
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0)
					throw new IOException("short read: " + file);
				off += n;
			}
			return data;
		} finally {
			AndroidUtils.closeSilently(in);
		}
	}

	public static void saveByteArrayToFile(byte[] data, File file) throws IOException {
		// The false flag truncates an existing file instead of appending to it.
		FileOutputStream out = new FileOutputStream(file, false);
		try {
			out.write(data);
		} finally {
			AndroidUtils.closeSilently(out);
		}
	}

	/**
	 * XOR with a one-byte random salt: out[0] = salt, out[i+1] = in[i] ^ (key + salt + i).
	 * decodeXorVB1 with the same key gives the input back.
	 */
	public static byte[] encodeXorVB1(byte[] data, int key, Random random) {
		int salt = (random == null ? new Random() : random).nextInt(256);
		byte[] out = new byte[data.length + 1];
		out[0] = (byte) salt;
		for (int i = 0; i < data.length; i++) {
			// The mask depends only on key, salt and position, so XORing again with the same mask
			// restores the byte. For example, key 3, salt 10 and i 0 give mask 13, and 0x41
			// becomes 0x4C.
			out[i + 1] = (byte) (data[i] ^ ((key + salt + i) & 0xff));
		}
		return out;
	}

	public static byte[] decodeXorVB1(byte[] data, int key) {
		if (data == null || data.length == 0)
			return ZERO_BYTES;
		// Masking with 0xff turns the stored signed byte back into the 0..255 salt used when
		// encoding. A one-byte input decodes to an empty array.
		int salt = data[0] & 0xff;
		byte[] out = new byte[data.length - 1];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) (data[i + 1] ^ ((key + salt + i) & 0xff));
		}
		return out;
	}
}
