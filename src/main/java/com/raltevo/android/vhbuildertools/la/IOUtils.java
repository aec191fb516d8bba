package com.raltevo.android.vhbuildertools.la;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Stream helpers: only the members the callers use. */
public final class IOUtils {
    private IOUtils() {
    }

    /** Reads the whole stream as UTF-8 text. */
    public static String toString(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Copies the whole stream; returns the number of bytes copied. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        return in.transferTo(out);
    }
}
