/*
 * Wraps an OutputStream so that writes and close from different threads run one at a time under
 * this object's lock.
 */
package com.arcsoft.camera.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Serializes writes and close on the wrapped stream.
 */
public class ThreadSafeOutputStream {
    private final OutputStream mOut;

    public ThreadSafeOutputStream(OutputStream out) {
        mOut = out;
    }

    public synchronized void write(byte[] data) throws IOException {
        mOut.write(data);
    }

    public synchronized void close() throws IOException {
        mOut.close();
    }
}
