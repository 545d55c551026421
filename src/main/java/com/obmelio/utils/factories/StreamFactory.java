/*
 * Opens buffered file streams, zip readers and MD5 digests; each call builds a new object, and the
 * streams belong to the caller, who must close them. Every file stream is wrapped in a buffered
 * stream, using either the default buffer size or one chosen by the caller. MonitoredInputStream
 * sits on top of such a buffered stream and keeps a running count of the bytes it hands out. The
 * factory itself is an injectable singleton with no fields.
 */
package com.obmelio.utils.factories;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipInputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StreamFactory {

    @Inject
    public StreamFactory() {
    }

    public InputStream createFileInputStream(File file) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(file));
    }

    /**
     * bufferSize must be greater than zero, or BufferedInputStream throws
     * IllegalArgumentException.
     */
    public InputStream createFileInputStream(File file, int bufferSize) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(file), bufferSize);
    }

    /**
     * The count covers bytes passed to the reader, not disk reads, because the buffered stream
     * sits underneath.
     */
    public MonitoredInputStream createMonitoredFileInputStream(File file, int bufferSize)
            throws FileNotFoundException {

        return new MonitoredInputStream(createFileInputStream(file, bufferSize));
    }

    /**
     * With append true, writes go after the existing content; with false, the file is truncated
     * first.
     */
    public OutputStream createFileOutputStream(File file, boolean append)
            throws FileNotFoundException {
        return new BufferedOutputStream(new FileOutputStream(file, append));
    }

    public OutputStream createFileOutputStream(File file, boolean append, int bufferSize)
            throws FileNotFoundException {
        return new BufferedOutputStream(new FileOutputStream(file, append), bufferSize);
    }

    public ZipInputStream createZipInputStream(InputStream is) {
        return new ZipInputStream(is);
    }

    public MessageDigest getMD5Digest() throws NoSuchAlgorithmException {
        // Throws NoSuchAlgorithmException if the platform offers no MD5 provider.
        return MessageDigest.getInstance("MD5");
    }

    /**
     * Forwards reads to the wrapped stream and adds each returned byte count to an int tally.
     */
    public static class MonitoredInputStream extends InputStream {
        private final InputStream _stream;
        private int _bytesRead = 0;

        public MonitoredInputStream(InputStream stream) throws FileNotFoundException {
            this._stream = stream;
        }

        @Override
        public int read() throws IOException {
            final int r = _stream.read();

            // A return of -1 marks end of stream and adds nothing to the count.
            if (r != -1) {
                _bytesRead++;
            }

            return r;
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            // For example, a read returning 8192 followed by one returning -1 leaves the tally at
            // 8192.
            int c = _stream.read(buffer);
            if (c != -1) {
                _bytesRead += c;
            }

            return c;
        }

        @Override
        public int read(byte[] buffer, int offset, int byteCount) throws IOException {
            int c = _stream.read(buffer, offset, byteCount);
            if (c != -1) {
                _bytesRead += c;
            }

            return c;
        }

        @Override
        public void close() throws IOException {
            // Closes the wrapped stream, which also closes the file under it.
            this._stream.close();
            super.close();
        }
    }
}
