/*
 * Signs a byte array with HMAC-SHA256 under a device MAC key and later checks it, carrying the
 * expiry-style timestamp, a random nonce and the MAC as a Parcelable. sign and verify build the
 * same input, timestamp bytes then nonce bytes then data, and both get the key through macKey,
 * which falls back to a provider-derived key when the keystore throws. The Parcel constructor and
 * writeToParcel must keep the same field order: timestamp, nonce, MAC length, MAC bytes.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.model.OtpAuthProtectionToken;

import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SignedProtectionToken extends OtpAuthProtectionToken {

    public static final String TAG = "com.rsa.mfasecuridlib.internal.l8";
    public String nonce;
    public byte[] mac;

    /**
     * timestamp is the inherited field; verify treats 0 there, or a null nonce or MAC, as unsigned
     * and returns false.
     */
    public SignedProtectionToken(long timestamp, String nonce, byte[] mac) {
        this.timestamp = timestamp;
        this.nonce = nonce;
        this.mac = mac;
    }

    /**
     * The timestamp is set 180000 ms (3 minutes) ahead of now. The MAC is HMAC-SHA256 over
     * timestamp bytes, then nonce bytes, then data, in that order; verify rebuilds the same
     * layout. If the MAC fails to compute, a DecryptFailException with status 2401 is thrown.
     */
    public static SignedProtectionToken sign(byte[] data, Context context) throws DecryptFailException {

        final long timestamp = System.currentTimeMillis() + 3 * 60 * 1000;
        byte[] timestampData = ByteConverter.longToBytes(timestamp);
        // A random UUID string is 36 ASCII chars, so with 10 data bytes the signed input is the
        // timestamp bytes plus 46.
        String nonce = UUID.randomUUID().toString();
        byte[] nonceData = nonce.getBytes();

        byte[] unsigned = new byte[timestampData.length + nonceData.length + data.length];

        System.arraycopy(timestampData, 0, unsigned, 0, timestampData.length);
        System.arraycopy(nonceData, 0, unsigned, timestampData.length, nonceData.length);
        System.arraycopy(data, 0, unsigned, timestampData.length + nonceData.length, data.length);

        HardwareKeyStore keyStore = new HardwareKeyStore();
        CryptoHelper dataEncryptor = new CryptoHelper();

        SecretKey encryptionKey = macKey(keyStore, context);

        byte[] signed;
        synchronized (dataEncryptor) {
            try {
                Mac hmac = Mac.getInstance("HmacSHA256");
                hmac.init(encryptionKey);
                signed = hmac.doFinal(unsigned);
            } catch (Exception e) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.e6", "Exception", e);
                throw new DecryptFailException(2401);
            }
        }


        return new SignedProtectionToken(timestamp, nonce, signed);
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one side without the other
     * misreads every later field.
     */
    public SignedProtectionToken(Parcel parcel) {
        int macLength;
        timestamp = parcel.readLong();
        nonce = parcel.readString();
        macLength = parcel.readInt();
        // writeByteArray also stores its own length, and readByteArray requires this preallocated
        // array to match it, so macLength must equal the written MAC length.
        mac = new byte[macLength];
        parcel.readByteArray(mac);
    }

    /**
     * data must be non-null, since its length is read to size the input.
     */
    public boolean verify(byte[] data, Context context) throws DecryptFailException {
        if (nonce == null || mac == null || timestamp == 0) {
            LogHelper.logInfo(TAG, "verify", "data is null");
            return false;
        }

        // Rebuilds the input from the stored timestamp and nonce, so a token only verifies against
        // the same data and the same MAC key that signed it.
        byte[] timestampData = ByteConverter.longToBytes(timestamp);
        byte[] nonceData = nonce.getBytes();

        byte[] unsigned = new byte[timestampData.length + nonceData.length + data.length];

        System.arraycopy(timestampData, 0, unsigned, 0, timestampData.length);
        System.arraycopy(nonceData, 0, unsigned, timestampData.length, nonceData.length);
        System.arraycopy(data, 0, unsigned, timestampData.length + nonceData.length, data.length);

        HardwareKeyStore keyStore = new HardwareKeyStore();
        CryptoHelper dataEncryptor = new CryptoHelper();

        SecretKey encryptionKey = macKey(keyStore, context);

        byte[] signed;
        synchronized (dataEncryptor) {
            try {
                Mac hmac = Mac.getInstance("HmacSHA256");
                hmac.init(encryptionKey);
                signed = hmac.doFinal(unsigned);
            } catch (Exception e) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.e6", "Exception", e);
                // A failed recomputation leaves null, which Arrays.equals never matches against
                // the non-null stored MAC, so verify returns false instead of throwing.
                signed = null;
            }
        }

        return Arrays.equals(signed, mac);
    }

    /** The device keystore's MAC key; where the device has no keystore, the key the fallback provider derives. */
    public static SecretKey macKey(HardwareKeyStore keyStore, Context context) throws DecryptFailException {
        try {
            // Only a DecryptFailException from the keystore triggers the fallback; other runtime
            // exceptions propagate.
            return keyStore.getOrCreateKey("com.rsa.mfasecurid.mac", false, true);
        } catch (DecryptFailException e) {
            try {
                return new SecretKeySpec(new AndroidKeyProvider(context).getSecretKey().getEncoded(), "HmacSHA256");
            } catch (CryptoException e2) {
                // The fallback's CryptoException keeps its status but is rethrown as
                // DecryptFailException, the only checked exception callers see.
                throw new DecryptFailException(e2.getStatus());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(timestamp);
        dest.writeString(nonce);
        // mac must be non-null here; parceling a token built with a null MAC throws
        // NullPointerException.
        dest.writeInt(mac.length);
        dest.writeByteArray(mac);
    }

    /**
     * Lets Android rebuild tokens from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<SignedProtectionToken> CREATOR = new Parcelable.Creator<SignedProtectionToken>() {
        @Override
        public SignedProtectionToken createFromParcel(Parcel source) {
            return new SignedProtectionToken(source);
        }

        @Override
        public SignedProtectionToken[] newArray(int size) {
            return new SignedProtectionToken[size];
        }
    };
}
