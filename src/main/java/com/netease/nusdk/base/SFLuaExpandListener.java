/*
 * Two ints that tag an extend call for the Lua side; the class is package-private, so only this
 * package builds or reads it.
 */
package com.netease.nusdk.base;

/**
 * Extend listener of the Lua adapter: callback number index of the Lua handle cb.
 */
final class SFLuaExpandListener implements NEExpandListener {
    final int index;
    final int cb;

    SFLuaExpandListener(int index, int cb) {
        this.index = index;
        this.cb = cb;
    }
}
