package com.netease.nusdk.base;

/**
 * Marker of the listeners handed to extend() by the Lua adapter.
 */
public interface NEExpandListener {
}
