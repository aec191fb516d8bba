/*
 * Chooses a CTF token builder from the version carried in the CTF string itself. detectCtfVersion
 * decides the version from the string's length and its leading character or decoded byte, and
 * throws when no version fits. getCtfTokenBuilder sends versions 1 and 2 to LegacyCtfTokenBuilder
 * and version 3 to CtfTokenBuilder, and returns null for any other value.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidCtfFormatException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

public class CtfTokenBuilderFactory {

    public static AbstractCtfTokenBuilder getCtfTokenBuilder(final String ctf, final TokenStoreListener listener, final MfaCryptoProvider monitor, final CtfMarker ctfMarker) throws InvalidParameterException, InvalidCtfFormatException {

        int version = detectCtfVersion(ctf);

        LogUtil.logWithPrefix("version =", version, "com.rsa.mfasecuridlib.internal.s1", "getCtfTokenBuilder");
        // Only versions 1, 2 and 3 have a case; any other version falls through to the null
        // return.
        switch (version) {
            case 1:
            case 2:
                return new LegacyCtfTokenBuilder(ctf, listener, monitor, ctfMarker);
            case 3:
                return new CtfTokenBuilder(ctf, listener, monitor, ctfMarker);
        }
        return null;
    }

    public static int detectCtfVersion(final String ctf) throws InvalidCtfFormatException {

        int version = 0;
        LogHelper.logVerbose(
                "com.rsa.mfasecuridlib.internal.s1",
                "detectCtfVersion",
                "detect Ctf Version", "length = " + ctf.length());

        // An 81-character CTF starting with '2' is version 2; longer ones are encoded archives
        if (81 == ctf.length()) {

            byte[] key = ctf.getBytes();

            if (key[0] == '2') {
                version = 2;
            }
        }
        else if (81 < ctf.length()) {
            // Longer strings are URL-decoded before Base64 decoding. An empty or failed decode
            // throws code 2150, and a first byte other than 3 leaves version at 0.
            byte[] decodedData = Base64Helper.decodeBase64(CryptoHelper3.urlDecode(ctf));

            if (decodedData == null || decodedData.length == 0) {

                throw new InvalidCtfFormatException(2150);
            }

            if (3 == decodedData[0]) {
                version = 3;
            }
        }

        // Version 0 covers strings under 81 characters, 81-character strings not starting with
        // '2', and decoded data not starting with 3; all of these throw code 2151.
        if (0 == version)
            throw new InvalidCtfFormatException(2151);

        LogUtil.logWithPrefix("version = ", version, "com.rsa.mfasecuridlib.internal.s1", "detectCtfVersion");
        return version;
    }

}
