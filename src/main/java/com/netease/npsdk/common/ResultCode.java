/*
 * Shared result codes, where zero means success and minus one means an unknown error.
 */
package com.netease.npsdk.common;

public interface ResultCode {

	/**
	 * 接口调用成功
	 */
	public static final int ERR_SUCCESS = 0;
	/**
	 * 未知错误
	 */
	public static final int ERR_UNKNOWN = -1;
}
