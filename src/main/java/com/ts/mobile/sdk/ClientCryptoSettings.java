package com.ts.mobile.sdk;

/**
 * Settings of the local enrollment key derivation.
 */
public abstract class ClientCryptoSettings {
    public static String __tarsusInterfaceName = "ClientCryptoSettings";
    private Integer mLocalEnrollmentKeyIterationCount;
    private Integer mLocalEnrollmentKeySizeInBytes;

    public Integer getLocalEnrollmentKeyIterationCount() {
        return mLocalEnrollmentKeyIterationCount;
    }

    public void setLocalEnrollmentKeyIterationCount(Integer localEnrollmentKeyIterationCount) {
        mLocalEnrollmentKeyIterationCount = localEnrollmentKeyIterationCount;
    }

    public Integer getLocalEnrollmentKeySizeInBytes() {
        return mLocalEnrollmentKeySizeInBytes;
    }

    public void setLocalEnrollmentKeySizeInBytes(Integer localEnrollmentKeySizeInBytes) {
        mLocalEnrollmentKeySizeInBytes = localEnrollmentKeySizeInBytes;
    }
}
