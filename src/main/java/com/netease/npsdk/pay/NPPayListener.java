/*
 * Callback through which a payment reports success with an order id, or failure with a code.
 */
package com.netease.npsdk.pay;

/** Result of a payment: the order id on success, or a code (NPResultData) and message. */
public interface NPPayListener {
	void paySuccess(String orderId);

	void payFail(int code, String msg);
}
