/*
 * Copies bytes between streams, files and byte arrays through a fixed-size buffer, optionally
 * reporting each chunk to a SizeUpdater and enforcing a byte limit. Most overloads funnel into the
 * two dumpStreamToStream cores: size 0 does nothing, a negative size means copy until end of
 * stream, and a positive size means copy exactly that many bytes or fail. Limit variants reject up
 * front when the size is known and otherwise count bytes as they arrive. The file variants open
 * and close the output file, but none of them closes the input stream.
 */
package com.netease.npsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamHelper {

	/**
	 * Used whenever a caller passes a bufferSize of zero or less.
	 */
	public static final int DEFAULT_BUFFER_SIZE = 4096;

	/**
	 * Receives the byte count of each chunk just written, not a running total.
	 */
	public interface SizeUpdater {
		void updateSize(long size);
	}

	/**
	 * Copies size bytes from ins to outs, or everything up to end of stream when size is negative.
	 */
	public static void dumpStreamToStream(InputStream ins, long size, // NO_UCD
			OutputStream outs, int bufferSize, SizeUpdater updater)
			throws IOException {
		if (size == 0) {
			return;
		}

		// init buffer size
		if (bufferSize <= 0) {
			bufferSize = DEFAULT_BUFFER_SIZE;
		}
		// The buffer never exceeds a known size: copying 100 bytes with the default 4096 allocates
		// only 100.
		if (size > 0 && size < bufferSize) {
			bufferSize = (int) size;
		}

		// buffer
		byte[] buffer = new byte[bufferSize];

		if (size < 0) {
			int realSize;
			// A read of 0 bytes writes nothing and simply reads again; the loop ends only at -1.
			while ((realSize = ins.read(buffer, 0, bufferSize)) >= 0) {
				if (realSize > 0) {
					outs.write(buffer, 0, realSize);
					if (updater != null) {
						updater.updateSize(realSize);
					}
				}
			}
		} else {
			while (size > 0) {
				int realSize = ins.read(buffer, 0,
						(int) Math.min(size, bufferSize));
				// The stream ended before size bytes arrived; bytes already written stay in outs.
				if (realSize < 0) {
					throw new IOException("unexpected end of stream");
				} else if (realSize > 0) {
					outs.write(buffer, 0, realSize);
					if (updater != null) {
						updater.updateSize(realSize);
					}
					size -= realSize;
				}
			}
		}
	}

	public static void dumpStreamToStream(InputStream ins,
			// NO_UCD
			OutputStream outs, int bufferSize, SizeUpdater updater)
			throws IOException {
		dumpStreamToStream(ins, -1, outs, bufferSize, updater);
	}

	/**
	 * Same copy with a cap: sizeLimit 0 rejects any non-empty copy, a negative sizeLimit means no
	 * cap, and a positive one is checked before copying when size is known.
	 */
	public static void dumpStreamToStream(InputStream ins, long size, // NO_UCD
			OutputStream outs, int bufferSize, long sizeLimit,
			SizeUpdater updater) throws IOException, ExceedLimitException {
		if (size == 0) {
			return;
		}

		if (sizeLimit == 0) {
			throw new ExceedLimitException();
		} else if (sizeLimit < 0) {
			dumpStreamToStream(ins, size, outs, bufferSize, updater);
		} else {
			if (size > 0) {
				// Example: size 6000 with sizeLimit 5000 throws before any byte is read.
				if (size > sizeLimit) {
					throw new ExceedLimitException();
				}
				dumpStreamToStream(ins, size, outs, bufferSize, updater);
			} else {

				// With unknown size the limit is checked per chunk, so the copy fails only once
				// the running count passes it.
				if (bufferSize <= 0) {
					bufferSize = DEFAULT_BUFFER_SIZE;
				}

				byte[] buffer = new byte[bufferSize];
				int currentSize = 0;

				int realSize;
				while ((realSize = ins.read(buffer, 0, bufferSize)) >= 0) {
					if (realSize > 0) {
						currentSize += realSize;
						// Example: sizeLimit 5000, buffer 4096: the first 4096 bytes are written,
						// the second chunk brings the count to 5096 and throws, so outs keeps a
						// partial 4096-byte copy.
						if (currentSize > sizeLimit) {
							throw new ExceedLimitException();
						} else {
							outs.write(buffer, 0, realSize);
							if (updater != null) {
								updater.updateSize(realSize);
							}
						}
					}
				}
			}
		}
	}

	public static void dumpStreamToStream(InputStream ins, // NO_UCD
			OutputStream outs, int bufferSize, long sizeLimit,
			SizeUpdater updater) throws IOException, ExceedLimitException {
		dumpStreamToStream(ins, -1, outs, bufferSize, sizeLimit, updater);
	}

	public static void dumpStreamToFile(InputStream ins, long size, // NO_UCD
			String filepath, int bufferSize, SizeUpdater updater)
			throws IOException {
		dumpStreamToFile(ins, size, new File(filepath), bufferSize, updater);
	}

	/**
	 * FileOutputStream creates or truncates the file, and the finally block closes it even when
	 * the copy throws.
	 */
	public static void dumpStreamToFile(InputStream ins, long size, // NO_UCD
			File file, int bufferSize, SizeUpdater updater) throws IOException {
		FileOutputStream fouts = null;
		try {
			fouts = new FileOutputStream(file);
			dumpStreamToStream(ins, size, fouts, bufferSize, updater);
		} finally {
			if (fouts != null) {
				fouts.close();
			}
		}
	}

	/**
	 * For a known size, reads straight into an exact-size array and throws if the stream ends
	 * early; a negative size grows a ByteArrayOutputStream until end of stream.
	 */
	public static byte[] dumpStreamAsByteArray(InputStream ins, int size,
			int bufferSize, SizeUpdater updater) throws IOException {
		if (size == 0) {
			return new byte[0];
		} else if (size > 0) {
			byte[] data = new byte[size];
			int off = 0;
			// Reads can return fewer bytes than asked, so this loops until off reaches size.
			while (off < size) {
				int realSize = ins.read(data, off, size - off);
				if (realSize < 0) {
					throw new IOException("unpected end of stream");
				}
				off += realSize;
				if (updater != null) {
					updater.updateSize(realSize);
				}
			}
			return data;
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				dumpStreamToStream(ins, -1, baos, bufferSize, updater);
			} finally {
				baos.close();
			}

			return baos.toByteArray();
		}
	}

	/**
	 * Known sizes are checked against sizeLimit before any reading; unknown sizes go through the
	 * counting core, which throws once the bytes read pass the limit.
	 */
	public static byte[] dumpStreamAsByteArray(InputStream ins, int size,/* NO_UCD */
			int bufferSize, int sizeLimit, SizeUpdater updater)
			throws IOException, ExceedLimitException {
		if (size >= 0) {
			if (size > sizeLimit) {
				throw new ExceedLimitException();
			}
			return dumpStreamAsByteArray(ins, size, bufferSize, updater);
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				dumpStreamToStream(ins, -1, baos, bufferSize, sizeLimit,
						updater);
			} finally {
				baos.close();
			}

			return baos.toByteArray();
		}
	}

	public static void dumpStreamToFile(InputStream ins, String filepath, // NO_UCD
			int bufferSize, SizeUpdater updater) throws IOException {
		dumpStreamToFile(ins, -1, filepath, bufferSize, updater);
	}

	public static void dumpStreamToFile(InputStream ins, File file, // NO_UCD
			int bufferSize, SizeUpdater updater) throws IOException {
		dumpStreamToFile(ins, -1, file, bufferSize, updater);
	}

	public static void dumpStreamToFile(InputStream ins, String filepath, // NO_UCD
			int bufferSize, long sizeLimit, SizeUpdater updater)
			throws IOException, ExceedLimitException {
		dumpStreamToFile(ins, -1, filepath, bufferSize, sizeLimit, updater);
	}

	public static void dumpStreamToFile(InputStream ins, long size, // NO_UCD
			String filepath, int bufferSize, long sizeLimit,
			SizeUpdater updater) throws IOException, ExceedLimitException {
		dumpStreamToFile(ins, size, new File(filepath), bufferSize, sizeLimit,
				updater);
	}

	public static void dumpStreamToFile(InputStream ins, File file, // NO_UCD
			int bufferSize, long sizeLimit, SizeUpdater updater)
			throws IOException, ExceedLimitException {
		dumpStreamToFile(ins, -1, file, bufferSize, sizeLimit, updater);
	}

	public static void dumpStreamToFile(InputStream ins, long size, // NO_UCD
			File file, int bufferSize, long sizeLimit, SizeUpdater updater)
			throws IOException, ExceedLimitException {
		FileOutputStream fouts = null;
		try {
			fouts = new FileOutputStream(file);
			dumpStreamToStream(ins, size, fouts, bufferSize, sizeLimit, updater);
		} finally {
			if (fouts != null) {
				fouts.close();
			}
		}
	}

	/**
	 * Copies the whole of file into newFile, which is created or truncated, and closes the input
	 * after a successful copy.
	 */
	public static void copyFile(File file, File newFile, // NO_UCD
			int bufferSize, SizeUpdater updater) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		dumpStreamToFile(fis, newFile, bufferSize, updater);
		fis.close();
	}
}
