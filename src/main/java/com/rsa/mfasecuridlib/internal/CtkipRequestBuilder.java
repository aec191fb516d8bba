package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CtkipException;

import java.math.BigInteger;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State of one CT-KIP exchange (client nonce, the server's RSA key and nonce, what ServerFinished
 * delivered) and the XML helpers the client builds and reads its PDUs with. state is 1 while the
 * exchange runs, 2 after ServerHello, 0 once ServerFinished checked out and -2 after a failure;
 * the results can only be read in state 0.
 */
public class CtkipRequestBuilder {
    public final Tag encryptor;
    public int state = 1;
    public int round;
    public byte[] responseBytes;
    public byte[] clientNonce = new byte[16];
    public byte[] serverNonce;
    public byte[] modulus;
    public byte[] exponent;
    public BigInteger modulusValue;
    public BigInteger exponentValue;
    public byte[] mac;
    public byte[] tokenId;
    public byte[] keyId;
    public byte[] tokenKey;
    public String keyExpiryDate;
    public int otpLength;
    public int otpMode;
    public int timeInterval;
    public int pinHandling;
    public String nickname;
    public String deviceSerialNumber;
    public String deviceCompliance;

    public CtkipRequestBuilder(Tag config) {
        this.encryptor = config;
        RandomSource.getInstance().fillRandom(clientNonce);
    }

    public void checkResult() throws CtkipException {
        if (state != 0) {
            throw new CtkipException(2310);
        }
    }

    /** The tag as the xml spells it, with its namespace prefix if it has one. */
    public String resolveTagName(String tag, String xml) {
        Matcher m = Pattern.compile("<([\\w.-]+:)?" + Pattern.quote(tag) + "[\\s/>]").matcher(xml);
        return m.find() ? (m.group(1) == null ? "" : m.group(1)) + tag : tag;
    }

    /** What stands between the opening and closing tag (text or nested elements), or null. */
    public String getElementTextOrNull(String tag, String xml) {
        Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(\\s[^>]*)?(/>|>(.*?)</" + Pattern.quote(tag) + ">)",
                Pattern.DOTALL).matcher(xml);
        if (!m.find()) {
            return null;
        }
        return m.group(3) == null ? "" : m.group(3);
    }

    /** The content of the occurrence-th element named tag; CtkipException 2313 when there is none. */
    public String getNestedText(String xml, String tag, int occurrence) throws CtkipException {
        String rest = xml;
        for (int i = 1; i < occurrence && rest != null; i++) {
            int end = rest.indexOf("</" + tag + ">");
            rest = end < 0 ? null : rest.substring(end + tag.length() + 3);
        }
        String text = rest == null ? null : getElementTextOrNull(tag, rest);
        if (text == null) {
            throw new CtkipException(2313);
        }
        return text;
    }

    /** The value of the first attribute named name, or "" when the xml has none. */
    public String getAttributeValue(String name, String xml) {
        Matcher m = Pattern.compile("\\s" + Pattern.quote(name) + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    public String buildElement(String tag, String attributes, String text) {
        String attrs = attributes.trim();
        return "<" + tag + (attrs.isEmpty() ? "" : " " + attrs) + ">" + text + "</" + tag + ">";
    }

    public String buildBase64Element(String tag, String attributes, byte[] data) {
        return buildElement(tag, attributes, data == null ? "" : Base64.getEncoder().encodeToString(data));
    }
}
