/*
 * A checked exception with an optional message; it carries no limit value.
 */
package com.netease.npsdk.utils;

// 数据超出给定上限
public class ExceedLimitException extends Exception {

	public ExceedLimitException() {
		super();
	}

	public ExceedLimitException(String message) {
		super(message);
	}
}
