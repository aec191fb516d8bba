/*
 * Declares the OTP-style authentication method as an abstract AuthMethod. Subclasses supply
 * one-time passwords from a PIN, transaction signatures, token disabling, transaction-payload
 * parsing and token metadata, and signal failure through checked exceptions. Three static helpers
 * need no instance. getBindingId brings up the library singleton, then has a DeviceIdProvider
 * generate the device ID and returns the stored value. isValidCtkipFormat and isValidCtfFormat
 * parse a string as a URI, pass the URI and its query to TokenUriValidator, and return false on a
 * parse failure or a failed check.
 */
package com.rsa.mfasecuridlib.authenticator.method;

import android.content.Context;

import com.rsa.mfasecuridlib.MfaSecurID;
import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.CryptoInitializationException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.DisabledTokenException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidLengthException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.InvalidPinException;
import com.rsa.mfasecuridlib.exception.InvalidPinLengthException;
import com.rsa.mfasecuridlib.exception.InvalidTdpLengthException;
import com.rsa.mfasecuridlib.exception.InvalidTokenOperationException;
import com.rsa.mfasecuridlib.exception.InvalidTxDataLengthException;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.exception.TokenNotFoundException;
import com.rsa.mfasecuridlib.exception.TransactionSigningException;
import com.rsa.mfasecuridlib.internal.DeviceIdProvider;
import com.rsa.mfasecuridlib.internal.SecurIdCore;
import com.rsa.mfasecuridlib.internal.EncryptionProvider;
import com.rsa.mfasecuridlib.internal.TokenUriValidator;
import com.rsa.mfasecuridlib.model.OtpAuthProtectionToken;
import com.rsa.mfasecuridlib.model.token.Otp;
import com.rsa.mfasecuridlib.model.token.TokenMetadata;
import com.rsa.mfasecuridlib.model.token.TransactionSignature;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

/**
 * Holds no state of its own; all instance behaviour is left to subclasses.
 */
public abstract class OtpAuthMethod extends AuthMethod {

    /**
     * Takes the PIN as bytes together with an attestation token; getNextOtp below takes only the
     * PIN.
     */
    public abstract Otp getOtp(byte[] pin, OtpAuthProtectionToken attestationToken)
            throws MfaException;

    public abstract TransactionSignature getSignature(byte[] transactionData, byte[] pin)
            throws InvalidParameterException, TransactionSigningException, InvalidPinException,
            DecryptFailException, CryptoInitializationException, InvalidTxDataLengthException,
            InvalidPinLengthException, TokenNotFoundException, EncryptFailException,
            CryptoException, InvalidLengthException, DisabledTokenException;

    public abstract void disableToken()
            throws InvalidParameterException, CryptoInitializationException,
            EncryptFailException, DecryptFailException, TokenNotFoundException;

    /**
     * Differs from getSignature in taking a transaction data payload rather than raw transaction
     * data, and its throws list adds InvalidTdpLengthException and InvalidTokenOperationException.
     */
    public abstract TransactionSignature getSignatureForTransactionDataPayload(
            byte[] transactionDataPayload, byte[] pin)
            throws TokenNotFoundException, InvalidTdpLengthException,
            InvalidParameterException, TransactionSigningException,
            InvalidPinLengthException, InvalidPinException,
            DecryptFailException, EncryptFailException,
            InvalidTokenOperationException, CryptoInitializationException,
            InvalidLengthException, CryptoException, DisabledTokenException;

    public abstract HashMap<String, byte[]> getDataFromTransactionDataPayload(
            byte[] transactionDataPayload)
            throws InvalidTokenOperationException,
            CryptoInitializationException, InvalidParameterException,
            TransactionSigningException, EncryptFailException,
            DecryptFailException, InvalidTdpLengthException,
            TokenNotFoundException, CryptoException, InvalidLengthException, DisabledTokenException;

    public abstract TokenMetadata getTokenMetadata();

    public abstract Otp getNextOtp(byte[] pin) throws MfaException;

    /**
     * Returns the unique binding ID of this device.
     *
     * @return the binding ID
     */
    public static String getBindingId(Context context) {
        try {
            // The returned instance is discarded and an MfaException is ignored, so the device ID
            // is still generated and read even if this call fails.
            MfaSecurID.getInstance(context);
        } catch (MfaException e) {
        }
        SecurIdCore secureStore = SecurIdCore.getInstance(context);
        DeviceIdProvider dip = new DeviceIdProvider(secureStore, new EncryptionProvider());
        // Generation runs before the stored ID is read, so the value returned is whatever the
        // provider holds after this call.
        dip.generateDeviceId(context);
        return dip.getStoredDeviceId();
    }

    /**
     * Validate a ctkip URI and query
     */
    public static boolean isValidCtkipFormat(String ctkip) {
        URI ctkipURi;
        try {
            // new URI(null) throws NullPointerException, which the catch below would not handle;
            // an empty string parses, so the decision passes to TokenUriValidator.
            if (ctkip == null) {
                ctkip = "";
            }
            ctkipURi = new URI(ctkip);
        } catch (URISyntaxException e) {
            return false;
        }
        // The URI form is checked first and the query only if that passes; both checks must hold
        // for true.
        if (!TokenUriValidator.isValidCtkipUri(ctkipURi)) {
            return false;
        }
        if (!TokenUriValidator.isValidCtkipQuery(ctkipURi.getQuery())) {
            return false;
        }
        return true;
    }

    /**
     * Same steps as isValidCtkipFormat, but with TokenUriValidator's CTF checks.
     */
    public static boolean isValidCtfFormat(String ctf) {
        URI ctfURi;
        try {
            if (ctf == null) {
                ctf = "";
            }
            ctfURi = new URI(ctf);
        } catch (URISyntaxException e) {
            return false;
        }
        if (!TokenUriValidator.isValidCtfUri(ctfURi)) {
            return false;
        }
        if (!TokenUriValidator.isValidCtfQuery(ctfURi.getQuery())) {
            return false;
        }
        return true;
    }

}
