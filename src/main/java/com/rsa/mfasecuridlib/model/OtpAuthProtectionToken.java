package com.rsa.mfasecuridlib.model;

import android.os.Parcelable;

/** Proof that the OTP protection was unlocked, valid until its timestamp (SignedProtectionToken). */
public abstract class OtpAuthProtectionToken implements Parcelable {
    public long timestamp;
}
