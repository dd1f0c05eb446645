package com.google.android.gms.common.util;

import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility methods to copy streams and close them quietly.
 */
public final class zzn {

    /**
     * Writes the data from input stream to output stream using a 1024 byte buffer.
     *
     * @param in           input stream to read data from
     * @param out          output stream to write data to
     * @param closeStreams whether both streams are closed afterwards
     */
    public static long zza(InputStream in, OutputStream out, boolean closeStreams) throws IOException {
        return zza(in, out, closeStreams, 1024);
    }

    /**
     * Writes the data from input stream to output stream.
     *
     * @param inputStream  input stream to read data from
     * @param outputStream stream to write data to
     * @param closeStreams whether both streams are closed afterwards
     * @param bufferSize   size of the copy buffer
     * @return number of bytes written to the output stream
     * @throws IOException is thrown if read from the input stream or write to
     *         the output stream fails
     */
    public static long zza(InputStream inputStream, OutputStream outputStream, boolean closeStreams, int bufferSize) throws IOException {
        // bufferSize must be at least 1. A zero-length buffer makes read return 0 every time, so
        // the loop would never reach end of stream.
        byte[] buffer = new byte[bufferSize];
        long copiedBytes = 0;
        try {
            while (true) {
                int result = inputStream.read(buffer, 0, bufferSize);
                // A result of -1 means end of stream. Any other result may be smaller than
                // bufferSize, so only that many bytes are written.
                if (result == -1) {
                    return copiedBytes;
                }
                // The count is a long so totals above 2 GB do not overflow.
                copiedBytes += (long) result;
                outputStream.write(buffer, 0, result);
            }
        } finally {
            // This runs on success and on failure. close errors are swallowed, so a read or write
            // IOException is still the one thrown.
            if (closeStreams) {
                closeQuietly(inputStream);
                closeQuietly(outputStream);
            }
        }
    }

    /**
     * Closes the provided {@link java.io.Closeable} instance without generating a checked exception.
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is ignored, and any IOException from close is discarded.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Closes the provided {@link android.os.ParcelFileDescriptor} instance without generating a checked exception.
     */
    public static void zza(ParcelFileDescriptor parcelFileDescriptor) {
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns a byte array for the input stream
     */
    public static byte[] zza(InputStream in, boolean closeStream) throws IOException {
        // The whole stream is held in memory. The ByteArrayOutputStream needs no closing.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // When closeStream is false, the caller still owns and must close in.
        zza(in, out, closeStream);
        return out.toByteArray();
    }
}
