package com.raltevo.android.vhbuildertools.sa;

import java.util.ArrayList;
import java.util.List;

/** String helpers (renamed StringUtils): only the members the callers use. */
public final class h {
    private h() {
    }

    /** True for null or "". */
    public static boolean j(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Splits on any of the separator characters; adjacent separators make no empty tokens; null gives null. */
    public static String[] v(String s, String separatorChars) {
        if (s == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (separatorChars.indexOf(c) >= 0) {
                if (part.length() > 0) parts.add(part.toString());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        if (part.length() > 0) parts.add(part.toString());
        return parts.toArray(new String[0]);
    }
}
