/*
 * Renders a name/value pair into an Apache HttpCore CharArrayBuffer as a header line of the form
 * "name: value". formatHeader is the entry point. It reuses the text of an already-buffered
 * header. Otherwise it clears or allocates a buffer and writes the pair through formatHeaderInto.
 */
package com.raltevo.android.vhbuildertools.headers;

import org.apache.http.NameValuePair;
import org.apache.http.message.BufferedHeader;
import org.apache.http.util.Args;
import org.apache.http.util.CharArrayBuffer;

public class HeaderFormatter {
    @Deprecated
    public static final HeaderFormatter INSTANCE_DEPRECATED = new HeaderFormatter();
    public static final HeaderFormatter INSTANCE = new HeaderFormatter();

    /**
     * A BufferedHeader returns its own stored buffer and leaves the passed buffer untouched. A
     * null header makes Args.notNull throw IllegalArgumentException.
     */
    public CharArrayBuffer formatHeader(CharArrayBuffer buffer, NameValuePair header) {
        Args.notNull(header, "Header");
        if (header instanceof BufferedHeader) {
            return ((BufferedHeader) header).getBuffer();
        }
        CharArrayBuffer dest = clearOrCreateBuffer(buffer);
        formatHeaderInto(dest, header);
        return dest;
    }

    protected CharArrayBuffer clearOrCreateBuffer(CharArrayBuffer buffer) {
        if (buffer != null) {
            buffer.clear();
            return buffer;
        }
        // Starts with a capacity of 64 chars; the buffer grows as text is appended.
        return new CharArrayBuffer(64);
    }

    protected void formatHeaderInto(CharArrayBuffer buffer, NameValuePair header) {
        String name = header.getName();
        String value = header.getValue();
        // The 2 covers the colon and the space. For name "Host" and value "a.b", the capacity
        // asked for is 4+2+3=9.
        int len = name.length() + 2;
        if (value != null) {
            len += value.length();
        }
        buffer.ensureCapacity(len);
        buffer.append(name);
        buffer.append(": ");
        if (value != null) {
            buffer.ensureCapacity(buffer.length() + value.length());
            // Line breaks and form feeds in the value are replaced by spaces.
            for (int i = 0; i < value.length(); i++) {
                char ch = value.charAt(i);
                // The vertical tab (11) is also turned into a space, so the value cannot start a
                // new header line. Each char is replaced one for one, so the length stays the
                // same.
                if (ch == 13 || ch == 10 || ch == 12 || ch == 11) {
                    ch = ' ';
                }
                buffer.append(ch);
            }
        }
    }
}
