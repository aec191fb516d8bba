package com.rsa.securidlib.android;

import android.content.ContentValues;
import android.content.Context;

import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.internal.CalendarClock;
import com.rsa.mfasecuridlib.internal.CryptoEngine;
import com.rsa.mfasecuridlib.internal.CryptoHelper;
import com.rsa.mfasecuridlib.internal.CtkipRequestBuilder;
import com.rsa.mfasecuridlib.internal.CtkipTokenClient;
import com.rsa.mfasecuridlib.internal.ExceptionMapper;
import com.rsa.mfasecuridlib.internal.FipsProviderInstaller;
import com.rsa.mfasecuridlib.internal.OathCodeGenerator;
import com.rsa.mfasecuridlib.internal.RsaEncryptor;
import com.rsa.mfasecuridlib.internal.SecureBlobStoreImpl;
import com.rsa.mfasecuridlib.internal.SecureKeyHolder;
import com.rsa.mfasecuridlib.internal.TlsCertificates;
import com.rsa.mfasecuridlib.internal.SecurIdDatabaseTokenStore;
import com.rsa.mfasecuridlib.internal.TokenHolder;
import com.rsa.securidlib.Otp;
import com.rsa.securidlib.android.log.AuditLog;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.ExpiredTokenException;
import com.rsa.securidlib.exceptions.InvalidPinException;
import com.rsa.securidlib.exceptions.InvalidPinLengthException;
import com.rsa.securidlib.exceptions.SecurIDLibException;
import com.rsa.securidlib.exceptions.TokenImportFailureException;
import com.rsa.securidlib.tokenstorage.TokenMetadata;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

/**
 * The token library's entry point for the app: the device's tokens, their tokencodes, CT-KIP
 * import, nickname and delete. Tokens live in the library's token store (securidDB, through
 * SecurIdDatabaseTokenStore); codes come from OathCodeGenerator; CT-KIP PDUs from CtkipTokenClient.
 */
public class AndroidSecurIDLib {
    private static final int PINSTYLE_FOB = 31;
    private static final int PINSTYLE_PINPAD = 33;
    private final SecurIdDatabaseTokenStore store;
    private final AuditLog auditLog;

    public AndroidSecurIDLib(Context context) throws SecurIDLibException {
        if (Security.getProvider("JsafeJCE") == null) {
            Security.addProvider(FipsProviderInstaller.getJsafeProvider());
        }
        synchronized (CryptoEngine.class) {
            if (CryptoEngine.getInstance().delegate == null) {
                CryptoHelper crypto = new CryptoHelper();
                SecureKeyHolder.setProvider(crypto);
                CryptoEngine.getInstance().delegate = new SecureBlobStoreImpl(crypto);
            }
        }
        store = new SecurIdDatabaseTokenStore(context);
        auditLog = new AuditLog(context);
    }

    @SuppressWarnings("unchecked")
    public Enumeration<TokenMetadata> getTokenList() throws SecurIDLibException {
        return store.listTokens();
    }

    public Otp getOtp(String serialNumber, byte[] pin) throws SecurIDLibException {
        return computeOtp(serialNumber, pin, false);
    }

    public Otp getNextOtp(String serialNumber, byte[] pin) throws SecurIDLibException {
        return computeOtp(serialNumber, pin, true);
    }

    public void deleteToken(String serialNumber) throws SecurIDLibException {
        store.deleteToken(serialNumber);
        auditLog.info("token deleted: " + serialNumber);
    }

    public void setTokenNickname(String serialNumber, String nickname) throws SecurIDLibException {
        TokenHolder token = store.findToken(serialNumber);
        token.metadata.nickname = nickname;
        store.storeToken(serialNumber, token);
    }

    /**
     * Runs the two CT-KIP rounds against url (ClientHello, then the client nonce), stores the
     * token the server finished with and returns its serial number.
     */
    public String importTokenFromCtkip(String url, String activationCode, boolean allowUntrustedCert)
            throws SecurIDLibException {
        CtkipRequestBuilder pdu = new CtkipRequestBuilder(new RsaEncryptor());
        CtkipTokenClient client = new CtkipTokenClient(pdu);
        String response = null;
        try {
            String hello = "<ClientHello xmlns=\"http://www.rsasecurity.com/rsalabs/otps/schemas/2005/11/ct-kip#\" Version=\"1.0\"> <SupportedKeyTypes xmlns=\"\"> <Algorithm>http://www.rsasecurity.com/rsalabs/otps/schemas/2005/09/otps-wst#SecurID-AES</Algorithm> </SupportedKeyTypes> <SupportedEncryptionAlgorithms xmlns=\"\"> <Algorithm>http://www.w3.org/2001/04/xmlenc#rsa-1_5</Algorithm> </SupportedEncryptionAlgorithms> <SupportedMACAlgorithms xmlns=\"\"> <Algorithm>http://www.rsasecurity.com/rsalabs/otps/schemas/2005/11/ct-kip#ct-kip-prf-aes</Algorithm> </SupportedMACAlgorithms> </ClientHello> ";
            String request = "<ClientRequest xmlns=\"http://ctkipservice.rsasecurity.com\">"
                    + pdu.buildElement("AuthData", "", activationCode)
                    + pdu.buildBase64Element("ProvisioningData", "", "<Version>1.2</Version><Manufacturer>Example Vendor Ltd.</Manufacturer><FormFactor>Android</FormFactor>".getBytes())
                    + pdu.buildBase64Element("Request", "", hello.getBytes()) + "</ClientRequest>";
            pdu.round = 1;
            response = post(url, activationCode, request, allowUntrustedCert);
            response = post(url, activationCode, client.processIncomingPacket(response), allowUntrustedCert);
            client.processIncomingPacket(response);
            int pinStyle = client.getPinHandling(null);

            String serialNumber = new String(pdu.tokenId);
            long expiry = 0;
            if (pdu.keyExpiryDate != null && pdu.keyExpiryDate.length() >= 10) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setTimeZone(TimeZone.getTimeZone("GMT-0"));
                expiry = format.parse(pdu.keyExpiryDate.substring(0, 10)).getTime();
            }
            TokenHolder token = new TokenHolder(new SecureKeyHolder(pdu.tokenKey), pdu.nickname, serialNumber,
                    System.currentTimeMillis(), expiry, pdu.otpLength, pdu.timeInterval, pdu.otpMode, pinStyle,
                    "", 1, 0, 0, 0L, "1".equals(pdu.deviceCompliance) ? 1 : 0, 0);
            insertToken(serialNumber, token);
            auditLog.info("token imported: " + serialNumber);
            return serialNumber;
        } catch (MfaException e) {
            auditLog.fail("ctkip import failed: " + e.getStatus());
            if (response != null && response.contains("Invalid authorization code")) {
                throw new com.rsa.ctkip.exceptions.CtkipInvalidActivationCodeException(String.valueOf(e.getStatus()));
            }
            throw ExceptionMapper.toSecurIdException(e);
        } catch (IOException e) {
            auditLog.fail("ctkip import failed: " + e.getMessage());
            throw new com.rsa.ctkip.exceptions.CtkipCommunicationException(e.getMessage());
        } catch (ParseException e) {
            throw new TokenImportFailureException(e.getMessage());
        }
    }

    /** One CT-KIP round: the PDU in a SOAP envelope, posted with the CT-KIP headers. */
    private static String post(String url, String activationCode, String body, boolean allowUntrustedCert)
            throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(TlsCertificates.getSslSocketFactory(allowUntrustedCert));
        }
        connection.setConnectTimeout(40000);
        connection.setReadTimeout(40000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("SOAPAction", "processClientMessage");
        connection.setRequestProperty("Content-Type", "application/vnd.otps.ct-kip");
        connection.setRequestProperty("Authorization", activationCode);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" Version=\"1.0\"> <soapenv:Body> "
                    + body + "</soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A new row in the store's tokens table; a stored token of the same serial number is replaced. */
    private void insertToken(String serialNumber, TokenHolder token) throws SecurIDLibException {
        synchronized (SecurIdDatabaseTokenStore.class) {
            ContentValues values = new ContentValues();
            store.recordMapper.tokenToContentValues(token, values);
            try {
                store.database = store.dbHelper.getWritableDatabase();
                store.database.delete("tokens", "SERIALNUMBER=?", new String[]{serialNumber});
                if (store.database.insert("tokens", null, values) < 0) {
                    throw new DatabaseException();
                }
            } finally {
                store.dbHelper.close();
            }
        }
    }

    /**
     * The tokencode of the current (or next) window, with the PIN applied by the token's PIN
     * style: pinpad adds the PIN's digits to the code's last digits, fob puts the PIN in front.
     */
    private Otp computeOtp(String serialNumber, byte[] pin, boolean next) throws SecurIDLibException {
        TokenHolder token = store.findToken(serialNumber);
        TokenMetadata metadata = token.metadata;
        byte[] pinBytes = pin == null ? new byte[0] : pin;
        // the PIN rules of the MFA library's token (AuthMethodImpl): 4 to 8 characters for AES
        // tokens, digits for a pinpad token, letters and digits for a fob
        if (pinBytes.length > 0 && (pinBytes.length < 4 || metadata.algorithm == 1 && pinBytes.length > 8)) {
            throw new InvalidPinLengthException();
        }
        for (byte b : pinBytes) {
            if (metadata.type == PINSTYLE_PINPAD ? b < '0' || b > '9'
                    : metadata.type == PINSTYLE_FOB && !Character.isLetterOrDigit(b)) {
                throw new InvalidPinException();
            }
        }
        int interval = metadata.interval;
        long now = System.currentTimeMillis();
        if (metadata.isTokenExpired(next ? now + interval * 1000L : now)) {
            throw new ExpiredTokenException();
        }
        CalendarClock clock = new CalendarClock();
        clock.timeMillis = now;
        clock.computeFields();
        clock.alignToInterval(interval);
        OathCodeGenerator generator = new OathCodeGenerator();
        generator.setAlgorithm(metadata.algorithm);
        generator.setDigits(metadata.length);
        generator.setInterval(interval);
        generator.setMode(1);
        generator.setTimeDerivedSeeds(true);
        generator.setSerialNumber(serialNumber);
        byte[] seed = token.rootSeed.decryptKey();
        generator.setSeed(seed);
        SecureKeyHolder.destroyBytes(seed);
        token.clear();
        generator.setTime(clock);
        char[] code = generator.computeCode(next ? 1 : 0).toCharArray();
        String prefix = "";
        if (metadata.type == PINSTYLE_PINPAD) {
            for (int p = pinBytes.length - 1, c = code.length - 1; p >= 0 && c >= 0; p--, c--) {
                code[c] = (char) ('0' + (code[c] - '0' + pinBytes[p] - '0') % 10);
            }
        } else if (metadata.type == PINSTYLE_FOB && !new String(pinBytes).matches("0*")) {
            prefix = new String(pinBytes);
        }
        int secondsRemaining = interval - (int) (now % 86400000L / 1000L) % interval;
        return new Otp(prefix + new String(code), secondsRemaining);
    }
}
