/*
 * Names that content handlers share: the content encodings a response can carry, the header names
 * for caching and ranged requests, and the two byte-range prefixes, "bytes=" as sent in Range and
 * "bytes " as received in Content-Range.
 */
package com.netease.npsdk.http;

// 内容处理器共用的HTTP名字
public abstract class AbstractHttpContentHandler implements IHttpContentHandler {

	public static final String GZIP = "gzip";
	public static final String DEFLATE = "deflate";
	public static final String COMPRESS = "compress";
	// the stream class that decodes "deflate" content (loaded by name)
	public static final String java_util_zip_InflaterInputStream = "java.util.zip.InflaterInputStream";

	public static final String ETAG = "ETag";
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String LAST_MODIFIED = "Last-Modified";
	public static final String CONTENT_RANGE = "Content-Range";
	public static final String IF_RANGE = "If-Range";
	public static final String RANGE = "Range";
	public static final String BYTES_ASSIGN = "bytes=";
	public static final String BYTES_SPACE = "bytes ";
}
