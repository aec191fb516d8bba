/*
 * Provisions a new token: it checks the inputs and builds device-info and extension XML. It then
 * runs a token request through a CtkipSoapClient and reads the results from that client's PDU
 * builder. The encrypted key goes into a SecretHolder, and a SecurIdTokenRecord is built and
 * registered with the token store. The constructor requires vault, keyStore, deviceBinding and
 * tokenStore, while transport and certStore may be null. Date-parse and crypto failures are logged
 * and remapped to library exceptions with their own codes.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CtkipCommunicationException;
import com.rsa.mfasecuridlib.exception.CtkipException;
import com.rsa.mfasecuridlib.exception.CtkipInvalidActivationCodeException;
import com.rsa.mfasecuridlib.exception.CtkipInvalidActivationCodeLengthException;
import com.rsa.mfasecuridlib.exception.CtkipInvalidUrlLengthException;
import com.rsa.mfasecuridlib.exception.CtkipServerErrorException;
import com.rsa.mfasecuridlib.exception.CtkipUntrustedCertException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.ExpiredTokenException;
import com.rsa.mfasecuridlib.exception.InvalidDeviceBindingException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.TokenImportFailureException;
import com.rsa.mfasecuridlib.exception.UnsupportedTokenFormatException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TokenBuilder {

    public Tag transport;
    public ResponseListener certStore;
    public CtkipRequestQueue vault;
    public CryptoHelper keyStore;
    /**
     * At runtime this object must also be a DeviceIdProvider, because buildToken casts it to read
     * the stored device ID.
     */
    public TokenStoreListener deviceBinding;
    /**
     * At runtime this object must also be a CryptoWrapper, because buildToken casts it to register
     * the new record.
     */
    public CtfMarker tokenStore;
    /**
     * This flag is passed to each CtkipSoapClient that buildToken creates.
     */
    public final boolean secure;

    public TokenBuilder(Tag tlsTransport,
                        ResponseListener certStore,
                        CtkipRequestQueue vault,
                        CryptoHelper keyStore,
                        TokenStoreListener deviceBinding,
                        CtfMarker tokenStore, boolean secure) throws InvalidParameterException {

        // Any of the four required collaborators being null gives code 2340.
        if (vault == null || keyStore == null || deviceBinding == null || tokenStore == null) {
            throw new InvalidParameterException(2340);
        } else {
            this.transport = tlsTransport;
            this.certStore = certStore;
            this.vault = vault;
            this.keyStore = keyStore;
            this.deviceBinding = deviceBinding;
            this.tokenStore = tokenStore;
            this.secure = secure;
        }
    }

    /**
     * Existing entities are decoded before escaping, so text that was already escaped is not
     * escaped twice. "a&amp;b" comes back as "a&amp;b". A null value throws NullPointerException.
     */
    public final String escapeXml(String value) {

        // Undo any existing entity escaping first, then escape the string for XML.
        String str = value.replaceAll("&lt;", "<");
        str = str.replaceAll("&gt;", ">");
        str = str.replaceAll("&quot;", "\"");
        str = str.replaceAll("&apos;", "\'");
        // &amp; is decoded last, so "&amp;lt;" turns into "&lt;" rather than "<", and the escaping
        // below restores it to "&amp;lt;".
        str = str.replaceAll("&amp;", "&");

        // & is escaped first, so the ampersands added by the later replacements are not escaped a
        // second time.
        str = str.replace("&", "&amp;");
        str = str.replace("<", "&lt;");
        str = str.replace(">", "&gt;");
        str = str.replace("\"", "&quot;");
        str = str.replace("\'", "&apos;");
        return str;
    }

    /**
     * A null URL or activation code throws NullPointerException at the length checks. An empty one
     * throws the matching length exception.
     */
    public SecurIdTokenRecord buildToken(String URLString, String activationCode) throws InvalidParameterException,
                                                       CtkipInvalidActivationCodeLengthException,
                                                       CtkipInvalidUrlLengthException,
                                                       CtkipServerErrorException,
                                                       CtkipInvalidActivationCodeException,
                                                       CtkipCommunicationException,
                                                       CtkipUntrustedCertException,
                                                       InvalidDeviceBindingException,
                                                       ExpiredTokenException,
                                                       UnsupportedTokenFormatException,
                                                       CtkipException,
                                                       TokenImportFailureException{

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e2", "buildToken", "start");

        // The activation code is checked before the URL, so when both are empty, code 2341 is
        // thrown.
        if (activationCode.length() == 0) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.e2", "buildToken", "activation code length is 0");
            throw new CtkipInvalidActivationCodeLengthException(2341);
        }

        if (URLString.length() == 0) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.e2", "buildToken", "url length is 0");
            throw new CtkipInvalidUrlLengthException(2342);
        }


        // This fallback applies only if deviceBinding is null, which the constructor rules out
        // unless the public field is cleared afterwards.
        String deviceInfo = "<Version></Version><Manufacturer>Example Vendor Ltd.</Manufacturer><FormFactor></FormFactor>";

        if (deviceBinding != null) {
            deviceInfo = "<Version>" + "1.2" + "</Version>"
                    + "<Manufacturer>Example Vendor Ltd.</Manufacturer>"
                    + "<FormFactor>" + "Android" + "</FormFactor>";
        }

        String extensions = "";

        if (deviceBinding != null) {
            // The stored device ID and the fixed device class ID are inserted into the XML without
            // escapeXml.
            extensions = "<Extensions><Extension><DeviceBindingId>"
                    + ((DeviceIdProvider) deviceBinding).getStoredDeviceId()
                    + "</DeviceBindingId></Extension><Extension><DeviceClassId>a01c4380-fc01-4df0-b113-7fb98ec74694</DeviceClassId></Extension></Extensions>";
        }
        // Each call creates a new client, built from the vault, transport, cert store and secure
        // flag.
        CtkipSoapClient soapClient = new CtkipSoapClient(vault, transport, certStore, secure);

        try {

            // Only the activation code is escaped; the URL is passed unchanged. When this returns,
            // the results are read from the client's pduBuilder.
            soapClient.startNewTokenRequest(URLString,
                    escapeXml(activationCode), deviceInfo,
                    extensions);

            CtkipRequestBuilder ctkipRequestBuilder = soapClient.pduBuilder;

            // The token the server finished with, as the PDU builder holds it.
            String serialNumber = ctkipRequestBuilder.nickname;
            // A missing nickname becomes "", so the 32-character check below cannot fail on null.
            if (serialNumber == null) {
                serialNumber = "";
            }
            // tokenId is decoded to a String with the platform default charset.
            String tokenSDTID = new String(ctkipRequestBuilder.tokenId);

            int digits = ctkipRequestBuilder.otpLength;

            int tokenInterval = ctkipRequestBuilder.timeInterval;

            int pinpadInterval = ctkipRequestBuilder.otpMode;

            int keyLength = ctkipRequestBuilder.pinHandling;

            String tokenName = ctkipRequestBuilder.deviceSerialNumber;

            boolean isComplianceRequired = false;
            String complianceRequired = ctkipRequestBuilder.deviceCompliance;
            // Only the exact string "1" turns compliance on. A null or any other value leaves it
            // off, and the record receives 1 or 0.
            if ("1".equals(complianceRequired)) {
                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.e2", "buildToken", "device compliance is required");
                isComplianceRequired = true;
            } else {
                LogHelper.logInfo("com.rsa.mfasecuridlib.internal.e2", "buildToken", "device compliance is not required");
            }

            if (tokenName == null) {
                tokenName = "";
            }

            String expirationDateString = ctkipRequestBuilder.keyExpiryDate;
            long expiryDate = 0;

            // Only the first 10 characters, the yyyy-MM-dd part, are parsed, so any time part is
            // dropped. The result is midnight UTC of that day in milliseconds. A null date or one
            // shorter than 10 characters leaves expiryDate at 0.
            if (expirationDateString != null && expirationDateString.length() >= 10) {
                String dateOnly = expirationDateString.substring(0, 10);

                // GMT-0 has zero offset, so the date is read as a UTC day.
                TimeZone zone = TimeZone.getTimeZone("GMT-0");

                DateFormat dateFormatZ = new SimpleDateFormat("yyyy-MM-dd");
                dateFormatZ.setTimeZone(zone);
                // A date that cannot be parsed throws ParseException, which the catch below turns
                // into CtkipException 2344.
                expiryDate = dateFormatZ.parse(dateOnly).getTime();
            }

            byte[] encryptedBuf = ctkipRequestBuilder.tokenKey;

            SecretHolder secretHolder = new SecretHolder(keyStore);

            // The holder receives the array before wipeBytes runs on that same array, which the
            // PDU builder also holds. Reversing the two calls would hand the holder the wiped
            // buffer.
            secretHolder.setEncryptedSecret(encryptedBuf);

            keyStore.wipeBytes(encryptedBuf);

            String serialNumberSubstring = serialNumber;
            // A serial number longer than 32 characters is cut to its first 32, and only the cut
            // value goes into the record.
            if (serialNumber.length() > 32) {
                serialNumberSubstring = serialNumber.substring(0, 32);
            }

            SecurIdTokenRecord tokenRecord = new SecurIdTokenRecord(
                    secretHolder,
                    serialNumberSubstring,
                    tokenSDTID,
                    0L,
                    expiryDate,
                    digits,
                    tokenInterval,
                    pinpadInterval,
                    keyLength,
                    tokenName,
                    1,
                    0,
                    0,
                    0L,
                    isComplianceRequired ? 1 : 0,
                    0);

            ((CryptoWrapper) tokenStore).register(tokenRecord);

            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e2", "buildToken", "end");
            return tokenRecord;
        } catch (EncryptFailException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e2", "EncryptFailException", e);
            throw new TokenImportFailureException(2343);
        } catch (ParseException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e2", "ParseException", e);
            throw new CtkipException(2344);
        } catch (DecryptFailException e) {
            LogHelper.logError("com.rsa.mfasecuridlib.internal.e2", "DecryptFailException", e);
            throw new TokenImportFailureException(2345);
        }
    }
}
