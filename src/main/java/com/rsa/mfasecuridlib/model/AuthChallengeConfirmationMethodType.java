package com.rsa.mfasecuridlib.model;

/**
 * How the user confirms a challenge: nothing more than approving, or by a code that the sign-in
 * page shows (matched against the challenge's display codes).
 */
public enum AuthChallengeConfirmationMethodType {
    NONE, CODE_MATCH;

    /** The method the server names; a challenge with a confirm code and no known method matches codes. */
    public static AuthChallengeConfirmationMethodType approveConfirmationMethod(String method, String confirmCode) {
        for (AuthChallengeConfirmationMethodType type : values()) {
            if (type.name().equalsIgnoreCase(method)) {
                return type;
            }
        }
        return confirmCode != null && confirmCode.length() > 0 ? CODE_MATCH : NONE;
    }
}
