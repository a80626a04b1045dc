/*
 * Hashes the post string with the app key appended after it; reversing the two gives a different
 * signature.
 */
package com.netease.nusdk.npsdk.stub;

import com.netease.nusdk.bridge.HttpTask;

/**
 * Signs a post string with the app key: the MD5 (upper-case hex) of the two joined.
 */
final class MD5 {
    static String sign(String postStr, String appKey) {
        return HttpTask.md5Hex(postStr + appKey);
    }
}
