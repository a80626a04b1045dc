/*
 * A generic callback carrying a tag, a result code and string data.
 */
package com.netease.nusdk.base;

public interface CallBack {
    void execute(String tag, String resultCode, String data);
}
