/*
 * Identifies what kind of value a user handle is.
 */
package com.ts.mobile.sdk;

public enum UserHandleType {
    UserId,
    IdToken;

    /**
     * Maps an index to a constant: 0 gives UserId and 1 gives IdToken; any other index throws.
     */
    public static UserHandleType valueOf(Integer index) {
        return UserHandleType.class.getEnumConstants()[index];
    }
}
