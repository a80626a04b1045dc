/*
 * A callback that hands an integer status and a text message back to the caller.
 */
package com.netease.npsdk.helper;

/** A result code (0 = success) and a message. */
public interface NPInfoListener {
	void onCallBack(int code, String msg);
}
