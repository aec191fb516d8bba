package com.dyadicsec.mobile;

/**
 * Stand-in for the Dyadic SDK's operation status: a code (0 is success), a description and a
 * suggestion.
 */
public final class DYStatus {
    static final DYStatus UNAVAILABLE = new DYStatus(1, "Dyadic SDK unavailable", "the Dyadic SDK is not part of this build");

    private final int code;
    private final String description;
    private final String suggestion;

    public DYStatus(int code, String description, String suggestion) {
        this.code = code;
        this.description = description;
        this.suggestion = suggestion;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
