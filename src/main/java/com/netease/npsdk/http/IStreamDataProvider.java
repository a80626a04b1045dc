/*
 * Writes a POST body straight into an output stream, after first reporting its length.
 */
package com.netease.npsdk.http;

import java.io.IOException;
import java.io.OutputStream;

// 以流的方式提供POST数据
public interface IStreamDataProvider {
	/** The byte count, or a negative value when unknown. */
	long provideDataLengthToStream();

	void provideDataToStream(OutputStream out) throws IOException;
}
