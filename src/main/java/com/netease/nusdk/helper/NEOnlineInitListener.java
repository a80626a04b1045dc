/*
 * A single callback that carries the SDK init result and a message.
 */
package com.netease.nusdk.helper;

/**
 * SDK init result: result is "success" when no channel init listener answers.
 */
public interface NEOnlineInitListener {
    void onResponse(String result, String msg);
}
