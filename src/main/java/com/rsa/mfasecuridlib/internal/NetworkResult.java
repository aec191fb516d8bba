package com.rsa.mfasecuridlib.internal;

public class NetworkResult {
    /**
     * status 0 means success, other values mean error happened
     */
    public int status = -1;

    public String label;
    public String tag;
    public byte[] iv;
    public byte[] data;
    public long timestamp;

    public void setStatus(int status) {
        this.status = status;
    }

}
