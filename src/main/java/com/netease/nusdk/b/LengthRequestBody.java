/*
 * Exposes a body's total byte count.
 */
package com.netease.nusdk.b;

/**
 * A request body that knows its length.
 */
public interface LengthRequestBody {
    long contentLength();
}
