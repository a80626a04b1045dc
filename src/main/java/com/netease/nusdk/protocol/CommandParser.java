/*
 * Parser for ResponseDecoder that keeps a command's answer as raw bytes instead of decoding its
 * fields.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.packet.OrderField;
import com.netease.nusdk.utils.ByteReader;

/**
 * Reads the answer to command cmd: its whole payload, handed on as CommandResult.body.
 */
public final class CommandParser extends OrderField {
    final int cmd;

    public CommandParser(int cmd) {
        this.cmd = cmd;
    }

    @Override
    public Object parse(ByteReader r) {
        // Takes every remaining byte, so an empty payload yields a zero-length body, never null.
        byte[] items = new byte[r.remaining()];
        r.readBytes(items, 0, items.length);
        return new CommandResult(new CommandResult.Body(items));
    }
}
