package com.rsa.mfasecuridlib.internal;

/** An encrypted row of MfaDatabaseEncrypted: the row id in length, the encrypted entity in data. */
public class LegacyCommand extends ParsedBlock {
}
