/*
 * Derives a 24-character uppercase hex device id from the Android id and keeps it in slot 5 of a
 * PreferenceStore built over the database. generateDeviceId writes only when slot 5 is empty, so
 * the id is computed once and later calls leave it as it is. getStoredDeviceId reads the same slot
 * and returns null until generation has run.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.provider.Settings;

import com.rsa.jsafe.provider.SensitiveData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * This class is an implementation of TokenStoreListener used to provide a
 * device id.
 */
public class DeviceIdProvider implements TokenStoreListener {
    public final PreferenceStore deviceIdStore;

    public final MfaCryptoProvider digestProvider;

    public String getStoredDeviceId() {
        return deviceIdStore.getValue(5);
    }

    /*
     * This method generates and stores a 12 byte device id derived from the
     * SHA-256 of the Android id, unless one is already stored.
     */
    public void generateDeviceId(Context context) {

        if (deviceIdStore.getValue(5) == null) {
            String aID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] idBytes = aID.getBytes(StandardCharsets.UTF_8);
            byte[] sha256DeviceId = null;
            if (idBytes != null) {
                MessageDigest digest = null;
                try {
                    // The id comes from the SHA-256 of the Android id's UTF-8 bytes; a missing
                    // algorithm is logged and leaves the digest null, which sends control to the
                    // fallback below.
                    digest = MessageDigest.getInstance("SHA256", FipsProviderInstaller.getJsafeProvider());
                    digest.update(idBytes);
                    sha256DeviceId = digest.digest();
                } catch (NoSuchAlgorithmException e) {
                    LogHelper.logError("com.rsa.mfasecuridlib.internal.e6", "crypto no SHA256 algorithm", e);
                } finally {
                    SensitiveData.clear(digest);
                }
            }

            if (sha256DeviceId == null || sha256DeviceId.length < 12) {

                //too short, pad the id over and over and derive the bytes from it
                StringBuilder paddedID = new StringBuilder();
                // Repeats the Android id until it has at least 12 characters. For each of the 12
                // output bytes, it then sums the character at that position shifted left by 7
                // times each later index and keeps the low 8 bits.
                while (paddedID.length() < 12) {
                    paddedID.append(aID);
                }

                aID = paddedID.toString();
                sha256DeviceId = new byte[12];
                for (int i = 0; i < 12; i++) {
                    int sum = 0;
                    for (int j = i; j < aID.length(); j++) {
                        if (i < aID.length()) {
                            sum += aID.charAt(i) << j * 7;
                        } else {
                            sum += 0x000000FF << j * 7;
                        }

                    }
                    sha256DeviceId[i] = (byte) (sum & 0xFF);
                }

            }

            byte[] abSha = new byte[12];

            int nBSize = 12;

            // Only the first 12 bytes of the 32-byte digest are kept.
            System.arraycopy(sha256DeviceId, 0, abSha, 0, nBSize);

            final int intMaxByteValue = 0xFF;
            // Each byte becomes two hex digits, with a leading zero below 16, so 0x0A gives 0A
            // after uppercasing and the id has 24 characters.
            StringBuffer deviceId = new StringBuffer(nBSize * 2);
            for (int i = 0; i < nBSize; i++) {
                int value = abSha[i] & intMaxByteValue;
                if (value < 16) {
                    deviceId.append('0');
                }
                deviceId.append(Integer.toHexString(value));
            }

            deviceIdStore.setValue(5, deviceId.toString().toUpperCase());
        }
    }

    public DeviceIdProvider(SecurIdCore database, MfaCryptoProvider crypto) {
        digestProvider = crypto;
        deviceIdStore = new PreferenceStore(database);
    }

}
