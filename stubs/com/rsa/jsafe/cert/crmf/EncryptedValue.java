package com.rsa.jsafe.cert.crmf;

import com.rsa.jsafe.cert.ObjectID;

/**
 * Stand-in for Crypto-J's CRMF API (the vendor library can't be had): an EncryptedValue (RFC 4211): the encrypted value and the optional algorithms (with their
 * encoded parameters), encrypted symmetric key and hint. Bit strings are held as boolean arrays.
 */
public class EncryptedValue {
    private ObjectID intendedAlg;
    private byte[] intendedAlgParams;
    private ObjectID symmetricAlg;
    private byte[] symmetricAlgParams;
    private boolean[] encryptedSymmKey;
    private ObjectID keyAlg;
    private byte[] keyAlgParams;
    private byte[] valueHint;
    private boolean[] encryptedValue;

    public void setIntendedAlg(ObjectID algorithm, byte[] params) {
        intendedAlg = algorithm;
        intendedAlgParams = params;
    }

    public ObjectID getIntendedAlgObjectID() {
        return intendedAlg;
    }

    public byte[] getIntendedAlgParams() {
        return intendedAlgParams;
    }

    public void setSymmetricAlg(ObjectID algorithm, byte[] params) {
        symmetricAlg = algorithm;
        symmetricAlgParams = params;
    }

    public ObjectID getSymmetricAlgObjectID() {
        return symmetricAlg;
    }

    public byte[] getSymmetricAlgParams() {
        return symmetricAlgParams;
    }

    public void setEncryptedSymmetricKey(boolean[] key) {
        encryptedSymmKey = key;
    }

    public boolean[] getEncryptedSymmKey() {
        return encryptedSymmKey;
    }

    public void setKeyAlg(ObjectID algorithm, byte[] params) {
        keyAlg = algorithm;
        keyAlgParams = params;
    }

    public ObjectID getKeyAlgObjectID() {
        return keyAlg;
    }

    public byte[] getKeyAlgParams() {
        return keyAlgParams;
    }

    public void setValueHint(byte[] hint) {
        valueHint = hint;
    }

    public byte[] getValueHint() {
        return valueHint;
    }

    public void setEncryptedValue(boolean[] value) {
        encryptedValue = value;
    }

    public boolean[] getEncryptedValue() {
        return encryptedValue;
    }
}
