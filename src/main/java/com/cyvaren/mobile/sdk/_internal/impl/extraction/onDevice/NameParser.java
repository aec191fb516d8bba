package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

/** Reads a person's name, given name first, from a full-name field. */
public final class NameParser {
    private NameParser() {
    }

    /**
     * "LAST, FIRST MIDDLE" becomes "FIRST MIDDLE LAST"; any other text keeps its order. Spaces are
     * collapsed; a blank value gives null.
     */
    public static String getName(String fullName) {
        if (fullName == null || fullName.trim().isEmpty()) {
            return null;
        }
        int comma = fullName.indexOf(',');
        String name = comma < 0 ? fullName : fullName.substring(comma + 1) + " " + fullName.substring(0, comma);
        return name.trim().replaceAll("\\s+", " ");
    }
}
