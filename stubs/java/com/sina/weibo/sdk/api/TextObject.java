// Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk.api.TextObject): not the SDK, only the
// members this code uses.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
