/*
 * Runs the client side of a two-round key provisioning exchange and reads PIN settings from the
 * provisioning data that comes with it. processIncomingPacket pulls ProvisioningData, AuthData and
 * a Base64 Response out of each server packet. A ServerHello yields a ClientNonce reply wrapped in
 * a ClientRequest, while a ServerFinished derives the token key with CMAC, checks the server MAC
 * and returns null. Protocol state, keys, nonces and token attributes are written into the shared
 * CtkipRequestBuilder held in b_Token. getPinHandling reads b_PrivData, which
 * processIncomingPacket sets, then copies nickname, serial number and compliance into b_Token and
 * returns a PIN handling code.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CtkipException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.math.BigInteger;

public class CtkipTokenClient {
    public String b_lastErrorCode = null;
    public String b_lastErrorValue = null;
    public String b_requestString = null;
    /**
     * Base64 text of the ProvisioningData element from the last packet, or null when it was
     * absent; getPinHandling decodes it.
     */
    public String b_PrivData = null;
    /**
     * Text of the AuthData element from the last packet; it is echoed back inside the next
     * ClientRequest, and an empty AuthData element is sent when it is null.
     */
    public String b_AuthData = null;
    /**
     * Shared protocol state: it parses XML fragments and receives the server key, nonces, MAC,
     * token key, state and PIN settings.
     */
    public CtkipRequestBuilder b_Token;

    public CtkipTokenClient(CtkipRequestBuilder ctkipRequestBuilder) {
        this.b_Token = ctkipRequestBuilder;
    }

    /**
     * Returns 31, 32 or 33 from the PinType and AddPIN flags, or -2 when the provisioning data is
     * empty; the result is also stored in b_Token.pinHandling. A flag that is missing, throws
     * while being read, or starts with anything other than '0' or '1' counts as -1.
     */
    public int getPinHandling(ResponseListener responseListener) throws CtkipException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.g4", "getPinHandling", "start");
        int pinHandling;
        // An empty b_PrivData skips all parsing and yields -2.
        if (this.b_PrivData.length() != 0) {
            byte[] bytes = Base64Utils.decodeString(this.b_PrivData);
            String data = new String(bytes);
            if (data.indexOf("encoding") < 0) {
                // Replace the leading declaration with one that names the encoding
                byte[] header = Base64Encoder.toBytes("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                // start is the index just past the first '>', so the original first tag is dropped
                // and the rest follows the new header; e.g. for 10 bytes with '>' at index 4,
                // start is 5 and 5 bytes are copied after the header.
                int start = -1;
                for (int i = 0; i < bytes.length; i++) {
                    if (bytes[i] == '>') {
                        start = i + 1;
                        break;
                    }
                }
                byte[] bArr = new byte[header.length + bytes.length - start];
                System.arraycopy(header, 0, bArr, 0, header.length);
                System.arraycopy(bytes, start, bArr, header.length, bytes.length - start);
                bytes = bArr;
            }
            // Only the listener gets the rewritten bytes; the tag lookups below still search data,
            // the text decoded before the header swap. A failing load is ignored, so parsing goes
            // on.
            if (responseListener != null) {
                try {
                    responseListener.load(bytes);
                } catch (Exception unused) {
                }
            }
            // Only the first character of the PinType text decides the value, so "1x" also reads
            // as 1; exceptions from checkResult are swallowed here.
            int pinType = -1;
            try {
                String pinTypeText = this.b_Token.getNestedText(data, "PinType", 1);
                if (pinTypeText.length() != 0) {
                    char first = pinTypeText.charAt(0);
                    if (first == '1') {
                        pinType = 1;
                        try {
                            this.b_Token.checkResult();
                        } catch (Exception unused2) {
                        }
                    } else if (first == '0') {
                        try {
                            this.b_Token.checkResult();
                        } catch (Exception unused3) {
                        }
                        pinType = 0;
                    }
                }
            } catch (Exception unused4) {
            }
            // AddPIN follows the same first-character rule as PinType, with -1 kept when it is
            // absent or unreadable.
            int addPin = -1;
            try {
                String addPinText = this.b_Token.getNestedText(data, "AddPIN", 1);
                if (addPinText.length() != 0) {
                    char first = addPinText.charAt(0);
                    if (first == '1') {
                        addPin = 1;
                        try {
                            this.b_Token.checkResult();
                        } catch (Exception unused5) {
                        }
                    } else if (first == '0') {
                        try {
                            this.b_Token.checkResult();
                        } catch (Exception unused6) {
                        }
                        addPin = 0;
                    }
                }
            } catch (Exception unused7) {
            }
            try {
                String nickname;
                // With a listener the nickname comes from it rather than from the raw text;
                // without one the nested Nickname text is trimmed. The nickname is stored only if
                // checkResult does not throw.
                if (responseListener != null) {
                    nickname = responseListener.getValueWithFlag("Nickname", 0);
                } else {
                    String nestedText = this.b_Token.getNestedText(data, "Nickname", 1);
                    if (nestedText == null || nestedText.trim() == "") {
                        nickname = "";
                    } else {
                        nickname = nestedText.trim();
                    }
                }
                this.b_Token.checkResult();
                this.b_Token.nickname = nickname;
            } catch (Exception unused8) {
            }
            try {
                String nestedText2 = this.b_Token.getNestedText(data, "DeviceSerialNumber", 1);
                String serialNumber;
                if (nestedText2 == null || nestedText2.trim() == "") {
                    serialNumber = "";
                } else {
                    serialNumber = nestedText2.trim();
                }
                this.b_Token.checkResult();
                this.b_Token.deviceSerialNumber = serialNumber;
            } catch (Exception unused9) {
            }
            // A missing or blank DeviceCompliance defaults to "0"; as above, the value is stored
            // only after checkResult returns normally.
            try {
                String nestedText3 = this.b_Token.getNestedText(data, "DeviceCompliance", 1);
                String compliance;
                if (nestedText3 == null || nestedText3.trim().length() == 0) {
                    compliance = "0";
                } else {
                    compliance = nestedText3.trim();
                }
                this.b_Token.checkResult();
                this.b_Token.deviceCompliance = compliance;
            } catch (Exception unused10) {
            }
            // PinType 1 gives 32 whatever AddPIN is; otherwise AddPIN 0 gives 31 and AddPIN 1
            // gives 33. With AddPIN missing, PinType 0 gives 33 and a missing PinType gives 32.
            // Example: PinType "0" and no AddPIN give pinType 0 and addPin -1, so 33.
            if (pinType == -1) {
                if (addPin == -1) {
                    pinHandling = 32;
                } else if (addPin != 0) {
                    if (addPin != 1) {
                        pinHandling = -2;
                    } else {
                        pinHandling = 33;
                    }
                } else {
                    pinHandling = 31;
                }
            } else if (pinType != 0) {
                if (pinType == 1) {
                    pinHandling = 32;
                } else {
                    pinHandling = -2;
                }
            } else if (addPin == -1) {
                pinHandling = 33;
            } else if (addPin != 0) {
                if (addPin != 1) {
                    pinHandling = -2;
                } else {
                    pinHandling = 33;
                }
            } else {
                pinHandling = 31;
            }
        } else {
            pinHandling = -2;
        }
        // checkResult runs before the result is stored; if it throws, the exception leaves this
        // method and pinHandling is not updated.
        CtkipRequestBuilder token = this.b_Token;
        token.checkResult();
        token.pinHandling = pinHandling;
        LogUtil.logWithPrefix("end ", pinHandling, "com.rsa.mfasecuridlib.internal.g4", "getPinHandling");
        return pinHandling;
    }

    /**
     * Handles one server packet and returns the next ClientRequest XML, or null once the exchange
     * has finished. It throws CtkipException when the Response element is missing or decodes to
     * null, when the status is not Continue or Success, when the message is neither hello nor
     * finished, or when the MAC check fails.
     */
    public String processIncomingPacket(String str) throws CtkipException, InvalidParameterException, EncryptFailException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.g4", "processIncomingPacket", "start");
        // Both fields are overwritten on every packet, so a later packet without these elements
        // resets them to null.
        this.b_PrivData = this.b_Token.getElementTextOrNull("ProvisioningData", str);
        this.b_AuthData = this.b_Token.getElementTextOrNull("AuthData", str);
        String elementTextOrNull = this.b_Token.getElementTextOrNull("Response", str);
        byte[] bArr;
        if (elementTextOrNull != null) {
            bArr = Base64Utils.decodeString(elementTextOrNull);
        } else {
            bArr = null;
        }
        if (bArr == null) {
            throw new CtkipException(2318);
        }
        String response = new String(bArr);
        CtkipRequestBuilder token = this.b_Token;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.w1", "processIncomingPacket", "start");
        String request;
        // Hello and finished are told apart by a plain substring search on the decoded text, and
        // ServerHello is checked first.
        if (response.indexOf("ServerHello") >= 0) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.w1", "processIncomingPacket", "send hello message");
            String status = token.getAttributeValue("Status", response);
            if (!"Continue".equals(status) && !"Success".equals(status)) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.w1", "processIncomingPacket", "incorrect status code string");
                throw new CtkipException(2314);
            }
            String version = token.getAttributeValue("Version", response);
            String sessionId = token.getAttributeValue("SessionID", response);
            String exponentText = token.getElementTextOrNull("ds:Exponent", response);
            token.exponent = exponentText != null ? Base64Utils.decodeString(exponentText) : null;
            String modulusText = token.getElementTextOrNull("ds:Modulus", response);
            token.modulus = modulusText != null ? Base64Utils.decodeString(modulusText) : null;
            // The modulus and exponent bytes are read as unsigned big-endian numbers (signum 1),
            // so a leading byte of 0x80 or above still gives a positive value.
            token.modulusValue = new BigInteger(1, token.modulus);
            token.exponentValue = new BigInteger(1, token.exponent);
            String nonceText = token.getElementTextOrNull("Nonce", response);
            token.serverNonce = nonceText != null ? Base64Utils.decodeString(nonceText) : null;
            String extensions;
            try {
                // The server's Extensions text is copied unchanged into the reply; a failure to
                // read it becomes a CtkipException.
                extensions = token.getNestedText(response, "Extensions", 1);
            } catch (Exception e) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.w1", "processIncomingPacket", e);
                throw new CtkipException(2313);
            }
            byte[] encryptedNonce;
            try {
                // Encrypt the client nonce with the server's RSA public key
                RsaEncryptor encryptor = (RsaEncryptor) token.encryptor;
                byte[] clientNonce = token.clientNonce;
                // A non-empty client nonce is passed to setSeed of the provider's random source
                // before the block encryption; an InvalidParameterException from this block is
                // reported as EncryptFailException.
                if (clientNonce != null && clientNonce.length != 0) {
                    encryptor.provider.random.setSeed(clientNonce);
                }
                encryptedNonce = ((RsaEncryptor) token.encryptor).encryptBlock(token.clientNonce, token.modulusValue, token.exponentValue);
            } catch (InvalidParameterException e) {
                LogHelper.logError("com.rsa.mfasecuridlib.internal.w1", "CryptoInitializationException", e);
                throw new EncryptFailException(2317);
            }
            // The reply echoes the server's Version and SessionID attributes and carries the
            // encrypted nonce and the server's Extensions.
            request = "<ClientNonce xmlns=\"http://www.rsasecurity.com/rsalabs/otps/schemas/2005/11/ct-kip#\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" Version=\""
                    + version + "\" SessionID=\"" + sessionId + "\">"
                    + StringBuilderFactory.newStringBuilder(token.buildBase64Element("EncryptedNonce", "xmlns=\"\"", encryptedNonce))
                    .append(token.buildElement("Extensions",
                            "xmlns=\"\" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ",
                            extensions)).toString() + "</ClientNonce>";
            // state becomes 2 after a hello; an unrecognised message sets -2 and a verified finish
            // sets 0.
            token.state = 2;
        } else {
            if (response.indexOf("ServerFinished") < 0) {
                token.state = -2;
                throw new CtkipException(2312);
            }
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.w1", "processIncomingPacket", "send finish message");
            String status = token.getAttributeValue("Status", response);
            if (!"Continue".equals(status) && !"Success".equals(status)) {
                LogHelper.logWarn("com.rsa.mfasecuridlib.internal.w1", "processIncomingPacket", "status code string is incorrect");
                throw new CtkipException(2314);
            }
            String macText = token.getElementTextOrNull("Mac", response);
            token.mac = macText != null ? Base64Utils.decodeString(macText) : null;
            String tokenIdText = token.getElementTextOrNull("TokenID", response);
            token.tokenId = tokenIdText != null ? Base64Utils.decodeString(tokenIdText) : null;
            String keyIdText = token.getElementTextOrNull("KeyID", response);
            token.keyId = keyIdText != null ? Base64Utils.decodeString(keyIdText) : null;
            token.keyExpiryDate = token.getElementTextOrNull("KeyExpiryDate", response);
            token.getElementTextOrNull("ServiceID", response);
            token.getElementTextOrNull("UserID", response);
            token.getElementTextOrNull(token.resolveTagName("OTPFormat", response), response);
            String otpLengthText = token.getElementTextOrNull(token.resolveTagName("OTPLength", response), response);
            // otpLength is left unchanged when OTPLength is absent; non-numeric text throws
            // NumberFormatException.
            if (otpLengthText != null) {
                token.otpLength = Integer.parseInt(otpLengthText);
            }
            String otpModeText = token.getElementTextOrNull(token.resolveTagName("OTPMode", response), response);
            int intervalIndex = otpModeText.indexOf("TimeInterval");
            // Without a TimeInterval attribute, otpMode is set to 1 and timeInterval is left as
            // is; with one, only timeInterval is set.
            if (intervalIndex == -1) {
                token.otpMode = 1;
            } else {
                // Skip past TimeInterval=" to the attribute value
                int start = intervalIndex + 14;
                int end = otpModeText.indexOf("\"", start);
                token.timeInterval = Integer.parseInt(otpModeText.substring(start, end));
            }
            String macText2 = token.getElementTextOrNull("Mac", response);
            token.mac = macText2 != null ? Base64Utils.decodeString(macText2) : null;
            // Derive the token key from modulus, "Key generation" and server nonce
            byte[] clientNonce = token.clientNonce;
            byte[] serverNonce = token.serverNonce;
            byte[] modulus = token.modulus;
            // Layout is modulus, then the 14-byte label, then the server nonce, keyed with the
            // client nonce; e.g. a 128-byte modulus and a 16-byte nonce give 158 input bytes.
            byte[] keyInput = new byte[modulus.length + 14 + serverNonce.length];
            System.arraycopy(modulus, 0, keyInput, 0, modulus.length);
            byte[] label = "Key generation".getBytes();
            System.arraycopy(label, 0, keyInput, modulus.length, label.length);
            System.arraycopy(serverNonce, 0, keyInput, modulus.length + 14, serverNonce.length);
            byte[] tokenKey = token.tokenKey = CmacUtil.calculateCmac(clientNonce, keyInput);
            // Verify the server MAC over "MAC 2 Computation" and the client nonce
            byte[] clientNonce2 = token.clientNonce;
            // The MAC input is the 17-byte label followed by the client nonce, and it is keyed
            // with the newly derived token key.
            byte[] macInput = new byte[clientNonce2.length + 17];
            System.arraycopy("MAC 2 Computation".getBytes(), 0, macInput, 0, 17);
            System.arraycopy(clientNonce2, 0, macInput, 17, clientNonce2.length);
            byte[] computedMac = CmacUtil.calculateCmac(tokenKey, macInput);
            // Only the first 16 bytes are compared; a missing or shorter server MAC counts as a
            // mismatch, and any mismatch clears tokenKey and sets state -2 before throwing.
            for (int i = 0; i < 16; i++) {
                if (token.mac == null || token.mac.length < 16 || computedMac[i] != token.mac[i]) {
                    token.state = -2;
                    token.tokenKey = null;
                    LogHelper.logWarn("com.rsa.mfasecuridlib.internal.w1", "processIncomingPacket", "mac is not matching");
                    throw new CtkipException(2311);
                }
            }
            token.state = 0;
            // A verified finish produces no further request, so the method returns null.
            request = null;
        }
        // The hello reply is Base64-encoded into a Request element placed after AuthData and
        // ProvisioningData; null fields become empty elements, so the envelope always has all
        // three children.
        if (request != null) {
            String processIncomingPacket;
            if (this.b_AuthData != null) {
                processIncomingPacket = StringBuilderFactory.newStringBuilder("<ClientRequest xmlns=\"http://ctkipservice.rsasecurity.com\">").append(this.b_Token.buildElement("AuthData", "", this.b_AuthData)).toString();
            } else {
                StringBuilder newStringBuilder = StringBuilderFactory.newStringBuilder("<ClientRequest xmlns=\"http://ctkipservice.rsasecurity.com\">");
                newStringBuilder.append(this.b_Token.buildElement("AuthData", "", ""));
                processIncomingPacket = newStringBuilder.toString();
            }
            StringBuilder newStringBuilder2 = StringBuilderFactory.newStringBuilder(processIncomingPacket);
            String str2 = this.b_PrivData;
            if (str2 != null) {
                newStringBuilder2.append(this.b_Token.buildElement("ProvisioningData", "", this.b_PrivData));
            } else {
                newStringBuilder2.append(this.b_Token.buildElement("ProvisioningData", "", ""));
            }
            String processIncomingPacket2 = newStringBuilder2.toString();
            StringBuilder newStringBuilder3 = StringBuilderFactory.newStringBuilder(processIncomingPacket2);
            newStringBuilder3.append(this.b_Token.buildBase64Element("Request", "", request.getBytes()));
            return StringUtils.concat(newStringBuilder3.toString(), "</ClientRequest>");
        }
        return null;
    }
}
