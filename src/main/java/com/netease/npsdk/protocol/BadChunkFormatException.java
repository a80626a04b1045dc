/*
 * Checked exception raised by a ChunkParser when a chunk's bytes do not match the expected layout.
 */
package com.netease.npsdk.protocol;

public class BadChunkFormatException extends Exception {

    public BadChunkFormatException() {
        super();
    }

    public BadChunkFormatException(String message) {
        super(message);
    }
}
