/*
 * Receives a request outcome: a success flag, a reader over the response, and a message.
 */
package com.netease.npsdk.utils;

// 服务器请求的结果回调(主线程); 传输失败时 message 为 "networkerror"
public interface IHttpListener {
	void response(boolean ok, IPR reader, String message);
}
