/*
 * Turns a finished download task into a parsed response for an IHttpListener, and also offers
 * static MD5 and stream-copy helpers. Each instance owns a TaskManager and a ByteWriter. When
 * onDownloadTaskStatusChanged reports Finished, the bytes held in dataBuffer are decrypted with
 * XorCipher and decoded by a ResponseDecoder that has a CommandParser registered for commandId.
 * The matching CommandResult body is then handed to the listener wrapped in an IPR. commandId and
 * listener must be set before the task reaches a terminal state.
 */
package com.netease.nusdk.bridge;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.b.TaskListener;
import com.netease.nusdk.b.TaskManager;
import com.netease.nusdk.b.TaskState;
import com.netease.nusdk.packet.ResponseDecoder;
import com.netease.nusdk.protocol.CommandParser;
import com.netease.nusdk.packet.ParseResult;
import com.netease.nusdk.protocol.CommandResult;
import com.netease.nusdk.utils.XorCipher;
import com.netease.nusdk.utils.FileLogger;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class HttpTask implements TaskListener {
	public TaskManager taskManager;
	public IHttpListener listener;
	public ByteWriter dataBuffer;

	public int commandId;

	public HttpTask() {
		taskManager = new TaskManager();
		dataBuffer = new ByteWriter();
	}

	/**
	 * Hashes the string's default-charset bytes with MD5 and writes each byte as two upper-case
	 * hex digits, giving 32 characters. value >>> 4 & 0xf picks the high nibble even for negative
	 * bytes: 0xAB widens to int 0xFFFFFFAB, which is shifted and masked to 0xA. Any exception,
	 * including one from a null input, is printed and null is returned.
	 */
	public static String md5Hex(String str) {
		final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
				'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] bs = str.getBytes();
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			messagedigest.update(bs);
			bs = messagedigest.digest();
			int length = bs.length;
			char hexChars[] = new char[length * 2];
			int index = 0;
			for (int i = 0; i < length; i++) {
				byte value = bs[i];
				hexChars[index++] = hexDigits[value >>> 4 & 0xf];
				hexChars[index++] = hexDigits[value & 0xf];
			}
			str = new String(hexChars);

			return str;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}


	/**
	 * @param inputstream 输入流
	 * @param length 读取长度
	 * @param bufferSize 缓冲数组长度
	 */
	public static void copyStream(InputStream inputstream, long length, OutputStream outputstream, int bufferSize,
                                   ProgressListener listener) throws IOException {
		// A positive length copies exactly that many bytes and throws if the stream ends first. A
		// negative length copies until end of stream, and zero copies nothing. The listener
		// receives each chunk's byte count.
		if (length == 0L) {
			return;
		}
		if (bufferSize <= 0) {
			bufferSize = 4096;
			// 默认缓冲区大小
		}
		// Example: length 100 with the default 4096 allocates only 100 bytes.
		if (length > 0 && length < bufferSize) {
			bufferSize = (int) length;
			// 读取的总字节 大于 0 , 小于数组长度， 只需要读一次
		}
		byte buffer[] = new byte[bufferSize];

		if (length < 0L) {
			// 读全部的模式
			do {
				int read = inputstream.read(buffer, 0, bufferSize);
				if (read < 0) {
					break;
				}
				if (read > 0) {
					outputstream.write(buffer, 0, read);
					if (listener != null) {
						listener.onProgress(read);
					}
				}
			} while (true);

		} else {
			// 读固定长度
			while (length > 0L) {
				// Each read requests at most what remains, so no bytes past the requested length
				// are consumed. With length 10000 and a 4096-byte buffer, the requests are at most
				// 4096, 4096, then 1808.
				int read = inputstream.read(buffer, 0, Math.min((int) length, bufferSize));
				if (read < 0) {
					throw new IOException("unexpected end of stream");
				}
				if (read > 0) {
					outputstream.write(buffer, 0, read);
					if (listener != null) {
						listener.onProgress(read);
					}
					length -= read;
				}
			}
		}
	}

	/**
	 * 读取全部的流
	 */
	public static void copyStreamAll(InputStream inputstream, OutputStream outputstream, int bufferSize,
                                     ProgressListener listener) throws IOException {

		copyStream(inputstream, -1L, outputstream, bufferSize, listener);
	}

	/**
	 * A positive length fills an array of exactly that size, looping because one read may return
	 * fewer bytes than asked. A negative length gathers the rest of the stream into a
	 * ByteArrayOutputStream through copyStream, and zero returns an empty array.
	 */
	public static byte[] readBytes(InputStream inputstream, int length, int bufferSize, ProgressListener listener) throws IOException
	{
		if(length == 0)
			return new byte[0];
		if(length > 0)
		{
			byte buffer[] = new byte[length];
			int offset = 0;
			do
			{
				if(offset >= length)
					break;
				int read = inputstream.read(buffer, offset, length - offset);
				if(read < 0)
					throw new IOException("unpected end of stream");
				offset += read;
				// The listener is called after every read, including reads that return zero bytes.
				if(listener != null)
					listener.onProgress(read);
			} while(true);
			return buffer;
		} else
		{
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			byte result[] = null;
			try
			{
				copyStream(inputstream, -1L, bytearrayoutputstream, bufferSize, listener);
				result = bytearrayoutputstream.toByteArray();
			}
			finally
			{
				bytearrayoutputstream.close();
			}
			return result;
		}
	}

	/**
	 * A null state and Started are ignored, while Canceled, Error and Stopped report failure at
	 * once. On Finished, success is reported only when decoding yields a CommandResult for
	 * commandId that has a body. A null table, a missing result or any Throwable falls through to
	 * the failure response.
	 */
	@Override
	public final void onDownloadTaskStatusChanged(TaskState state) {
		if (state == null) {
			return;
		}

		switch (state) {
		case Started:
			break;
		case Canceled:
		case Error:
		case Stopped: {
			listener.response(false, null, "");
			break;
		}
		case Finished: {
			try {
				// The response is decrypted into a copy before decoding. Only the parser for
				// commandId is registered, so the result table is looked up by that same id.
				byte[] data = XorCipher.decryptCopy(dataBuffer.toByteArray());
				ResponseDecoder receiver = new ResponseDecoder();
				CommandParser commander = new CommandParser(commandId);
				receiver.register(commandId, commander);
				ParseResult resultTable = receiver.decode(data);
				if (resultTable != null) {
					CommandResult result = (CommandResult) resultTable
							.get(commandId);
					if (result != null && result.body != null) {
						IPR ipr = new IPR(result.body.getItems());
                        listener.response(true, ipr, "");
						// Returning here skips the failure response below.
						return;
					}
				}
			} catch(Throwable e) {
                e.printStackTrace();
                FileLogger.logError("ga", e.toString());
			}
			listener.response(false, null, "");
			break;
		}
		}
	}
}
