/*
 * Stream helpers: close ignores null and logs instead of throwing, and copyLarge moves bytes
 * through a 4096-byte buffer until read returns -1, leaving both streams open.
 */
package com.renbemex.uniplatform.utils;

import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    private static final ILog LOG = LogFactory.getLog("IOUtils");

    public static void close(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                LOG.error("Couldn't close the provided InputStream, ignoring...");
            }
        }
    }

    public static void close(OutputStream output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                LOG.error("couldn't close provided OutputStream, ignoring...");
            }
        }
    }

    /**
     * Returns -1 when more than Integer.MAX_VALUE bytes were copied, though every byte was still
     * written.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        while (true) {
            int n = input.read(buffer);
            if (-1 == n) {
                return count;
            }
            output.write(buffer, 0, n);
            count += n;
        }
    }

    /**
     * Reads until end of stream into memory and leaves the input open.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }
}
