/*
 * Gson data holder for the authentication methods found under the JSON keys otp, biometric,
 * qrcode, fido and approve. Only otp gets a typed SeedInfo; Gson fills the Object fields with its
 * generic map, list, string or number forms. A key that is absent from the JSON leaves its field
 * null.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class FactorList {
    @SerializedName("otp")
    private SeedInfo otpMethod;
    @SerializedName("biometric")
    private Object biometricMethod;
    @SerializedName("qrcode")
    private Object qrCodeMethod;
    @SerializedName("fido")
    private Object fidoMethod;
    @SerializedName("approve")
    private Object approveMethod;

    public Object getApprove() {
        return approveMethod;
    }

    public Object getBiometric() {
        return biometricMethod;
    }

    public Object getFido() {
        return fidoMethod;
    }

    public SeedInfo getOtp() {
        return otpMethod;
    }

    public void setOtp(SeedInfo otpObject) {
        this.otpMethod = otpObject;
    }

    public void setBiometric(Object biometricObject) {
        this.biometricMethod = biometricObject;
    }

    public void setFido(Object fidoObject) {
        this.fidoMethod = fidoObject;
    }

    public void setQrCode(Object qrCodeObject) {
        this.qrCodeMethod = qrCodeObject;
    }

    public void setApprove(Object approveObject) {
        this.approveMethod = approveObject;
    }

    public Object getQrCode() {
        return qrCodeMethod;
    }
}
