/*
 * Holds a command answer's payload; getItems returns the stored array itself, so a change to it
 * shows in every holder.
 */
package com.netease.nusdk.protocol;

public final class CommandResult {
    public final Body body;

    /**
     * Package-private, so only code in this package creates results.
     */
    CommandResult(Body body) {
        this.body = body;
    }

    public static final class Body {
        private final byte[] items;

        Body(byte[] items) {
            this.items = items;
        }

        public byte[] getItems() {
            return items;
        }
    }
}
