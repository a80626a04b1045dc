package com.welsalix.tool.share;

/**
 * The kind of content being shared, carried in ShareContent and passed with it to each share call.
 */
public enum  ShareType {
    SHARE_TYPE_TEXT,
    SHARE_TYPE_BMP,
    SHARE_TYPE_WEBPAGE,
    SHARE_TYPE_TEXT_AND_BMP,
}
