/*
 * Wraps a FileOutputStream and counts bytes passed to its write methods on top of a starting size;
 * e.g. initSize 100 followed by writing a 20-byte array makes length() return 120.
 */
package com.sap.tracelog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class SizedFileOutputStream extends OutputStream {
    private FileOutputStream internal;
    private long size;

    public SizedFileOutputStream(FileOutputStream os, long initSize) {
        internal = os;
        size = initSize;
    }

    @Override
    public void write(int b) throws IOException {
        internal.write(b);
        size += 1;
    }

    @Override
    public void write(byte []b) throws IOException {
        internal.write(b, 0, b.length);
        // The whole array is counted, matching the range handed to the wrapped stream.
        size += b.length;
    }

    @Override
    public void write(byte []b, int off, int len) throws IOException {
        internal.write(b, off, len);
        size += len;
    }

    public long length() { return size ; }

    @Override
    public void close() throws IOException {
        internal.close();
    }
}
