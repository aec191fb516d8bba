package com.raltevo.android.vhbuildertools.sa;

import java.util.ArrayList;
import java.util.List;

/** String helpers: only the members the callers use. */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Jaro-Winkler similarity, 0 (unlike) to 1 (equal), rounded to two decimals. */
    public static double getJaroWinklerDistance(CharSequence first, CharSequence second) {
        int range = Math.max(0, Math.max(first.length(), second.length()) / 2 - 1);
        boolean[] usedFirst = new boolean[first.length()], usedSecond = new boolean[second.length()];
        int matches = 0;
        for (int i = 0; i < first.length(); i++) {
            for (int k = Math.max(0, i - range); k < Math.min(second.length(), i + range + 1); k++) {
                if (!usedSecond[k] && first.charAt(i) == second.charAt(k)) {
                    usedFirst[i] = usedSecond[k] = true;
                    matches++;
                    break;
                }
            }
        }
        if (matches == 0) {
            return 0;
        }
        int transpositions = 0;
        for (int i = 0, k = 0; i < first.length(); i++) {
            if (usedFirst[i]) {
                while (!usedSecond[k]) k++;
                if (first.charAt(i) != second.charAt(k++)) transpositions++;
            }
        }
        double m = matches;
        double jaro = (m / first.length() + m / second.length() + (m - transpositions / 2) / m) / 3;
        int prefix = 0;
        while (prefix < Math.min(4, Math.min(first.length(), second.length())) && first.charAt(prefix) == second.charAt(prefix)) {
            prefix++;
        }
        return Math.round((jaro + prefix * 0.1 * (1 - jaro)) * 100) / 100.0;
    }

    /** Removes the suffix when the string ends with it. */
    public static String removeEnd(String s, String suffix) {
        return s != null && suffix != null && s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
    }

    /** Splits on any of the separator characters; adjacent separators make no empty tokens; null gives null. */
    public static String[] split(String s, String separatorChars) {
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
