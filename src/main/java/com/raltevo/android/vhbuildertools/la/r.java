package com.raltevo.android.vhbuildertools.la;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Stream helpers (renamed IOUtils): only the members the callers use. */
public final class r {
    private r() {
    }

    /** Reads the whole stream as UTF-8 text. */
    public static String t(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Copies the whole stream; returns the number of bytes copied. */
    public static long g(InputStream in, OutputStream out) throws IOException {
        return in.transferTo(out);
    }
}
