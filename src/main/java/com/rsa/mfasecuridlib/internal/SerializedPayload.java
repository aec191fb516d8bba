/*
 * Plain data holder that Gson maps to and from JSON using the short key in each SerializedName
 * annotation, such as "cc" for clientCode. Byte array fields take Gson's default form, a JSON
 * array of numbers.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.annotations.SerializedName;

public class SerializedPayload {

    /**
     * Renaming a Java field leaves the JSON unchanged, but changing an annotation value stops
     * existing JSON from filling that field.
     */
    @SerializedName("cc")
    public int clientCode;
    @SerializedName("ee")
    public int errorCode;
    @SerializedName("f")
    public int flags;
    @SerializedName("ss")
    public int sessionState;
    @SerializedName("aa")
    public byte[] authBytes;
    @SerializedName("t")
    public String token;
    @SerializedName("b")
    public int blockSize;
    @SerializedName("m")
    public int mode;
    @SerializedName("e")
    public long expiry;
    @SerializedName("w")
    public long timestamp;
    @SerializedName("qq")
    public long queueTime;
    @SerializedName("r")
    public String realm;
    @SerializedName("oo")
    public int protocolVersion;
    @SerializedName("zz")
    public byte[] sealedData;
    @SerializedName("i")
    public String instanceId;
    @SerializedName("g")
    public int groupId;
    @SerializedName("tt")
    public int ttl;
    @SerializedName("dd")
    public int deviceCode;
}
