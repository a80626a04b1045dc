/*
 * items is package-private, so only the decoder fills it; get returns null for any type that was
 * not parsed.
 */
package com.netease.nusdk.packet;

import java.util.HashMap;
import java.util.Map;

/**
 * The parsed answer messages by type.
 */
public final class ParseResult {
    final Map<Integer, Object> items = new HashMap<Integer, Object>();

    public Object get(int type) {
        return items.get(type);
    }
}
