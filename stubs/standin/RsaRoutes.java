package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the bank's soft-token routes (which hand the app a CT-KIP URL and an activation
 * code, refusing a PIN the token server would not take) and for the RSA CT-KIP provisioning server
 * behind that URL. The CT-KIP exchange is done for real: ServerHello with a fresh RSA key and
 * server nonce, then the client nonce is decrypted and the token key and the ServerFinished MAC
 * are derived from both nonces (CT-KIP-PRF-AES).
 */
final class RsaRoutes {
    static final String CTKIP_PATH = "/ctkip/services/CtkipService";
    private static final String NS = "http://www.rsasecurity.com/rsalabs/otps/schemas/2005/11/ct-kip#";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A token the bank has set up, waiting for its activation code to be used. */
    private static final class Enrollment {
        final String serial = digits(12);
        final String userId;
        final boolean pin;
        volatile byte[] tokenKey;

        Enrollment(String userId, boolean pin) {
            this.userId = userId;
            this.pin = pin;
        }
    }

    /** One CT-KIP exchange between ServerHello and ServerFinished. */
    private static final class Session {
        final Enrollment enrollment;
        final KeyPair keyPair;
        final byte[] serverNonce = new byte[16];

        Session(Enrollment enrollment, KeyPair keyPair) {
            this.enrollment = enrollment;
            this.keyPair = keyPair;
            RANDOM.nextBytes(serverNonce);
        }
    }

    private RsaRoutes() {}

    static void install(StandInServer s) {
        Map<String, Enrollment> byCode = new ConcurrentHashMap<>();
        Map<String, Session> sessions = new ConcurrentHashMap<>();
        Enrollment[] last = new Enrollment[1];

        s.route("/softToken/isUserEnrolledForSoftToken", r -> StandInServer.Response.json(200,
                "{\"status\":true,\"tokenSetup\":" + (last[0] != null && last[0].tokenKey != null) + ",\"message\":\"\"}"));
        StandInServer.Handler install = r -> {
            String pin = field(r.text(), "pinValue");
            // The token server takes a PIN of 4-8 letters or numbers (an empty one: a token without PIN)
            if (pin != null && !pin.isEmpty() && !pin.matches("[a-zA-Z0-9]{4,8}")) {
                return StandInServer.Response.json(400, "{\"message\":\"The PIN must be 4-8 letters or numbers.\"}");
            }
            Enrollment e = new Enrollment("user" + digits(6), pin != null && !pin.isEmpty());
            String code = digits(12);
            byCode.put(code, e);
            last[0] = e;
            return StandInServer.Response.json(200, "{\"qrCode\":\"\",\"qrCodeSerial\":\"" + e.serial
                    + "\",\"tokenSetup\":false,\"baseUrl\":\"http://" + r.header("Host") + CTKIP_PATH
                    + "\",\"activationCode\":\"" + code + "\",\"userId\":\"" + e.userId
                    + "\",\"transmit\":false,\"status\":true}");
        };
        s.route("/softToken/installSoftToken", install);
        s.route("/softToken/reInstallSoftToken", install);
        s.route(CTKIP_PATH, r -> {
            String soap = r.text();
            String pdu = new String(Base64.getMimeDecoder().decode(text(soap, "Request").trim()), StandardCharsets.UTF_8);
            if (pdu.contains("ClientHello")) {
                Enrollment e = byCode.remove(text(soap, "AuthData").trim());
                if (e == null) {
                    return envelope("<soapenv:Fault><faultcode>Client</faultcode>"
                            + "<faultstring>Invalid authorization code</faultstring></soapenv:Fault>");
                }
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024, RANDOM);
                Session session = new Session(e, generator.generateKeyPair());
                String id = digits(16);
                sessions.put(id, session);
                RSAPublicKey key = (RSAPublicKey) session.keyPair.getPublic();
                return serverResponse(null, "<ServerHello xmlns=\"" + NS + "\" Version=\"1.0\" SessionID=\"" + id
                        + "\" Status=\"Continue\"><EncryptionKey><ds:KeyValue xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">"
                        + "<ds:RSAKeyValue><ds:Modulus>" + b64(unsigned(key.getModulus())) + "</ds:Modulus><ds:Exponent>"
                        + b64(unsigned(key.getPublicExponent())) + "</ds:Exponent></ds:RSAKeyValue></ds:KeyValue></EncryptionKey>"
                        + "<Payload><Nonce>" + b64(session.serverNonce) + "</Nonce></Payload><Extensions></Extensions></ServerHello>");
            }
            Session session = sessions.remove(attribute(pdu, "SessionID"));
            if (session == null || !pdu.contains("ClientNonce")) {
                return envelope("<soapenv:Fault><faultcode>Client</faultcode><faultstring>Unknown session</faultstring></soapenv:Fault>");
            }
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding", new BouncyCastleProvider());
            rsa.init(Cipher.DECRYPT_MODE, session.keyPair.getPrivate());
            byte[] clientNonce = rsa.doFinal(Base64.getMimeDecoder().decode(text(pdu, "EncryptedNonce").trim()));
            byte[] modulus = unsigned(((RSAPublicKey) session.keyPair.getPublic()).getModulus());
            byte[] tokenKey = prf(clientNonce, concat(modulus, "Key generation".getBytes(StandardCharsets.US_ASCII), session.serverNonce));
            byte[] mac = prf(tokenKey, concat("MAC 2 Computation".getBytes(StandardCharsets.US_ASCII), clientNonce));
            Enrollment e = session.enrollment;
            e.tokenKey = tokenKey;
            String expiry = ZonedDateTime.now(ZoneOffset.UTC).plusYears(3).format(DateTimeFormatter.ISO_INSTANT);
            String provisioning = "<?xml version=\"1.0\"?><ProvisioningData><PinType>" + (e.pin ? 0 : 1)
                    + "</PinType><AddPIN>" + (e.pin ? 1 : 0) + "</AddPIN><Nickname>" + e.userId
                    + "</Nickname><DeviceSerialNumber></DeviceSerialNumber><DeviceCompliance>0</DeviceCompliance></ProvisioningData>";
            return serverResponse(provisioning, "<ServerFinished xmlns=\"" + NS + "\" Version=\"1.0\" SessionID=\""
                    + attribute(pdu, "SessionID") + "\" Status=\"Success\"><TokenID>" + b64(e.serial.getBytes(StandardCharsets.US_ASCII))
                    + "</TokenID><KeyID>" + b64(e.serial.getBytes(StandardCharsets.US_ASCII)) + "</KeyID><KeyExpiryDate>" + expiry
                    + "</KeyExpiryDate><ServiceID>ctkip</ServiceID><UserID>" + e.userId + "</UserID><Extensions><OTPFormat>Decimal</OTPFormat>"
                    + "<OTPLength>8</OTPLength><OTPMode><Time TimeInterval=\"60\"/></OTPMode></Extensions><Mac>" + b64(mac) + "</Mac></ServerFinished>");
        });
    }

    /** CT-KIP-PRF-AES for one 16-byte block: AES-CMAC keyed with key over data followed by INT(1). */
    private static byte[] prf(byte[] key, byte[] data) throws Exception {
        Mac cmac = Mac.getInstance("AESCMAC", new BouncyCastleProvider());
        cmac.init(new SecretKeySpec(key, "AES"));
        cmac.update(data);
        return cmac.doFinal(new byte[] {0, 0, 0, 1});
    }

    private static StandInServer.Response serverResponse(String provisioning, String pdu) {
        return envelope("<ServerResponse xmlns=\"http://ctkipservice.rsasecurity.com\"><AuthData></AuthData><ProvisioningData>"
                + (provisioning == null ? "" : b64(provisioning.getBytes(StandardCharsets.UTF_8))) + "</ProvisioningData><Response>"
                + b64(pdu.getBytes(StandardCharsets.UTF_8)) + "</Response></ServerResponse>");
    }

    private static StandInServer.Response envelope(String body) {
        return StandInServer.Response.text(200, "text/xml", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>");
    }

    private static String text(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + "(\\s[^>]*)?>(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(2) : "";
    }

    private static String attribute(String xml, String name) {
        Matcher m = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] p : parts) length += p.length;
        byte[] out = new byte[length];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, at, p.length);
            at += p.length;
        }
        return out;
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }
}
