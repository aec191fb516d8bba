package com.ts.mobile.sdk;

/**
 * Contains a TOTP challenge as well as its format.
 */
public abstract class TotpChallenge {
    /**
     * Format of this challenge, telling how the <code>{@link #getValue}</code> should be
     * interpreted.
     */
    public TotpChallengeFormat getFormat() {
        return mFormat;
    }

    /**
     * The actual TOTP challenge value.
     */
    public String getValue() {
        return mValue;
    }

    public void setFormat(TotpChallengeFormat format) {
        mFormat = format;
    }

    public void setValue(String value) {
        mValue = value;
    }

    /**
     * Both fields are null until set. getFormat tells how getValue is to be read, so set them
     * together.
     */
    private TotpChallengeFormat mFormat;
    private String mValue;

    public static String __tarsusInterfaceName = "TotpChallenge";

}
