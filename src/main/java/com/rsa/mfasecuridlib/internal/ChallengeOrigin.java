package com.rsa.mfasecuridlib.internal;

/**
 * The source where a challenge is from. Currently push notification (1) and QR code (2) is supported.
 */
public final class ChallengeOrigin {

    /**
     * @param name the string name of the origin
     * @return The origin which corresponds to the string name
     */
    public static int originFromName(String name) {
        return valueOf(name);
    }

    /**
     * @param origin the origin
     * @return the string of the origin
     */
    public static String nameOf(int origin) {
        if (origin == 1) {
            return "PUSH";
        }
        if (origin != 2) {
            throw new NullPointerException();
        }
        return "QRCODE";
    }

    public static int valueOf(String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("PUSH")) {
            return 1;
        }
        if (!name.equals("QRCODE")) {
            throw new IllegalArgumentException("No enum constant com.rsa.mfasecuridlib.internal.model.RealAuthChallenge.Origin."
                    .concat(name));
        }
        return 2;
    }
}
