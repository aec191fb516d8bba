package com.rsa.mfasecuridlib.model.token;

/** A token's metadata as the MFA library hands it out (TokenRecord). */
public interface TokenMetadata {
    int geTokentPinType();

    int getOtpDigits();

    int getOtpInterval();

    int getSignatureCount();

    int getSignatureCounterLimit();

    long getSignatureDate();

    long getTokenBirthDate();

    long getTokenExpirationDate();

    String getTokenSerialNumber();

    boolean isDeviceComplianceRequired();

    boolean isEnabled();

    boolean supportsTransactionSigning();
}
