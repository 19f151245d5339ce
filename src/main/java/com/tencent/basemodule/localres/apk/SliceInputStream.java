/*
 * Adapts a read-only RandomAccessFile to InputStream so that a DataInputStream can read from
 * arbitrary file positions. seek moves the file pointer and resets the byte counter. The bulk read
 * caps each request at the file length minus the bytes counted since the last seek. Closing a
 * DataInputStream that wraps this stream closes the underlying file.
 */
package com.tencent.basemodule.localres.apk;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class SliceInputStream extends InputStream{
        private long startOffset;

        /**
         * Counts bytes returned by the bulk read and skip since the last seek.
         */
        private long bytesRead = 0;
        private long length;
        private RandomAccessFile file;

        public SliceInputStream(String fileName) throws IOException {
            this.file = new RandomAccessFile(fileName, "r");
            this.length = file.length();
        }

        public void seek(long offset) throws IOException {
            this.startOffset = offset;
            bytesRead = 0;
            file.seek(offset);
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            long left = length - bytesRead;
            if (left > 0) {
                int toRead = len;
                if (left < len) {
                    toRead = (int) left;
                }
                int redSize = file.read(b, off, toRead);
                if (redSize > 0) {
                    bytesRead += redSize;
                } else {
                    // A zero-byte result, which comes back for a zero-length request, is reported
                    // as end of stream.
                    redSize = -1;
                }
                return redSize;
            }
            return -1;
        }

        @Override
        public int read(byte[] b) throws IOException {
            return this.read(b, 0, b.length);
        }

        @Override
        public int read() throws IOException {
            // Goes straight to the file and leaves bytesRead unchanged, so available and skip do
            // not see single-byte reads.
            return file.read();
        }

        @Override
        public void close() throws IOException {
            file.close();
            super.close();
        }

        @Override
        public int available() throws IOException {
            return (int) (length - bytesRead);
        }

        @Override
        public long skip(long byteCount) throws IOException {
            // The skip is limited to available(), and skipBytes may skip fewer bytes at end of
            // file; only the bytes actually skipped are counted.
            int available = available();
            int skip = (int) byteCount;
            if (available > byteCount) {
                skip = (int) byteCount;
            } else {
                skip = available;
            }
            int skipped = file.skipBytes(skip);
            bytesRead += skipped;
            return skipped;
        }
    }
