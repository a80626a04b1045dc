// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.api.BaseMediaObject): not the SDK, only the
// members this code uses.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
    public String title;
}
