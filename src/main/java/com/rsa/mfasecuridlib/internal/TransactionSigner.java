/*
 * Signs transaction data or a TDP marker with a stored SecurID token and keeps the token store in
 * step. Both signing methods follow the same order. They check the arguments and the decrypted
 * PIN, require algorithm 4 through validateToken, and look the token up by serial number in
 * store.tokenStore. They then sign with a KeyDeriver built from the token and write the token
 * record back with the stored protocolVersion. settings and factory feed the TokenRecordConverter
 * used for that write and for importToken; the remaining methods are single queries on the store.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.CryptoInitializationException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidLengthException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.InvalidPinException;
import com.rsa.mfasecuridlib.exception.InvalidPinLengthException;
import com.rsa.mfasecuridlib.exception.InvalidTdpLengthException;
import com.rsa.mfasecuridlib.exception.InvalidTxDataLengthException;
import com.rsa.mfasecuridlib.exception.TokenNotFoundException;
import com.rsa.mfasecuridlib.exception.TransactionSigningException;
import com.rsa.mfasecuridlib.model.token.Otp;
import com.rsa.mfasecuridlib.model.token.TransactionSignature;

public class TransactionSigner {
    public final SecurIdCore store;
    
    public static class OtpToken extends Otp {
        public OtpToken(String code, int length) {
            super(code, length);
        }
    }
    
    public final CryptoHelper factory;
    
    public CalendarClock pinHelper;
    
    public static class SignedTransaction extends TransactionSignature {
        public SignedTransaction(byte[] signature) throws EncryptFailException, InvalidParameterException {
            super(signature);
        }
    }
    
    public final EncryptedKeyStore settings;
    
    /**
     * True only if every byte is an ASCII digit (48-57), lowercase letter (97-122) or uppercase
     * letter (65-90); an empty array gives true, and any other byte, such as 45 for '-', gives
     * false.
     */
    public final boolean isAlphanumeric(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            byte value = bytes[i];
            if ((value < 48 || value > 57) && ((value < 97 || value > 122) && (value < 65 || value > 90)))
                return false; 
        } 
        return true;
    }
    
    /**
     * True only if every byte is an ASCII digit 48-57; an empty array also gives true.
     */
    public final boolean isDigits(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            byte value = bytes[i];
            if (value < 48 || value > 57)
                return false; 
        } 
        return true;
    }
    
    public TransactionSigner(SecurIdCore tokenDatabase, EncryptedKeyStore encryptedKeyStore) {
        this.store = tokenDatabase;
        this.pinHelper = new CalendarClock();
        this.factory = new EncryptionProvider();
        this.settings = encryptedKeyStore;
    }
    
    public TransactionSignature generateSignature(SecurIdTokenRecord token, SecretHolder secretHolder, byte[] data) throws InvalidParameterException, TokenNotFoundException, EncryptFailException, DecryptFailException, CryptoInitializationException, TransactionSigningException, InvalidPinLengthException, InvalidPinException, InvalidTxDataLengthException, CryptoException, InvalidLengthException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "generateSignature", "start");
        // Token and data are checked before the PIN is decrypted; empty data counts as missing.
        if (token == null || data == null || data.length <= 0)
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.sb", "generateSignature", "data is null", 2040); 
        byte[] pin = secretHolder.decrypt();
        if (pin == null)
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.sb", "generateSignature", "pin is null", 2040); 
        // An empty PIN passes this check; only lengths 1 to 3 are rejected with code 2042, so 4
        // bytes is the shortest non-empty PIN accepted.
        if (pin.length > 0 && pin.length < 4) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "generateSignature", "pin length is out of range");
            throw new InvalidPinLengthException(2042);
        } 
        if (pin.length > 64) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "generateSignature", "pin lenght is too long");
            throw new InvalidPinLengthException(2046);
        } 
        if (Base64Encoder.encode(pin).length() > 256) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "generateSignature", "pin bytes length is too long");
            throw new InvalidPinException(2046);
        } 
        // Plain transaction data may be at most 2048 bytes, half the 4096 allowed for TDP data.
        if (data.length > 2048) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "generateSignature", "tx data is too long");
            throw new InvalidTxDataLengthException(2046);
        } 
        // token is already known to be non-null here, so this call only enforces algorithm 4.
        validateToken(token);
        KeyDeriver keyDeriver = new KeyDeriver(token);
        SerializedPayload payload = this.store.tokenStore.findByName(token.tokenRecord.serialNumber);
        // The lookup happens before signing, so a token missing from the store yields code 2041
        // and no signature.
        if (payload == null)
            throw new TokenNotFoundException(2041); 
        // new String(pin) decodes the PIN bytes with the platform default charset.
        String pinText = new String(pin);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "generateLongSignature", "start");
        byte[] signature = keyDeriver.signData(data, pinText);
        SerializedPayload serializedPayload = new TokenRecordConverter(this.settings, this.factory).recordToEntity(token);
        // Copies the stored protocolVersion onto the freshly converted entity so the update below
        // leaves that value as it was.
        serializedPayload.protocolVersion = payload.protocolVersion;
        // Persists the token's record as it stands after signData.
        this.store.tokenStore.update(new SerializedPayload[] { serializedPayload });
        return new SignedTransaction(signature);
    }
    
    /**
     * Throws code 2040 for a null token and 2048 for any algorithm other than 4; it returns
     * normally only for algorithm 4.
     */
    public final void validateToken(SecurIdTokenRecord token) throws TransactionSigningException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "validateTxsToken", "start");
        if (token == null) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "validateTxsToken", "token is null");
            throw new TransactionSigningException(2040);
        } 
        if (token.tokenRecord.algorithm != 4) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "validateTxsToken", "invalid algorithm");
            throw new TransactionSigningException(2048);
        } 
    }
    
    public TransactionSignature generateSignatureForTdp(SecurIdTokenRecord token, SecretHolder secretHolder, byte[] data, Marker marker) throws InvalidParameterException, TokenNotFoundException, DecryptFailException, TransactionSigningException, InvalidPinLengthException, InvalidPinException, InvalidTdpLengthException, CryptoException, InvalidLengthException, EncryptFailException, CryptoInitializationException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "generateSignatureForTDP", "start");
        if (token == null || data == null || data.length <= 0)
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.sb", "generateSignatureForTDP", "data is null", 2040); 
        byte[] pin = secretHolder.decrypt();
        if (pin == null)
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.sb", "generateSignatureForTDP", "pin is null", 2040); 
        if (pin.length > 0 && pin.length < 4) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "generateSignatureForTDP", "pin is out of range");
            throw new InvalidPinLengthException(2042);
        } 
        if (pin.length > 64) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "generateSignatureForTDP", "pin is too long");
            throw new InvalidPinLengthException(2046);
        } 
        if (Base64Encoder.encode(pin).length() > 256) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "generateSignatureForTDP", "pin bytes length is too long");
            throw new InvalidPinException(2046);
        } 
        // TDP data may be up to 4096 bytes, twice the transaction-data limit.
        if (data.length > 4096) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.sb", "generateSignatureForTDP", "tdp data is too long");
            throw new InvalidTdpLengthException(2046);
        } 
        validateToken(token);
        KeyDeriver keyDeriver = new KeyDeriver(token);
        ((TdpParser)marker).signer = keyDeriver;
        ((TdpParser)marker).validate = true;
        ((TdpParser)marker).process();
        SerializedPayload payload = this.store.tokenStore.findByName(token.tokenRecord.serialNumber);
        if (payload == null)
            throw new TokenNotFoundException(2041); 
        // Unlike generateSignature, the marker rather than the raw data is passed to the deriver,
        // with the PIN converted to a String inline.
        byte[] signature = keyDeriver.signTdp(new String(pin), marker);
        SerializedPayload serializedPayload = new TokenRecordConverter(this.settings, this.factory).recordToEntity(token);
        serializedPayload.protocolVersion = payload.protocolVersion;
        this.store.tokenStore.update(new SerializedPayload[] { serializedPayload });
        return new SignedTransaction(signature);
    }
    
    public int importToken(SecurIdTokenRecord token) throws DecryptFailException, InvalidParameterException, EncryptFailException, CryptoInitializationException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.sb", "importToken", "start");
        if (token == null)
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.sb", "importToken", "token is null", 2040); 
        SerializedPayload payload = new TokenRecordConverter(this.settings, this.factory).recordToEntity(token);
        // The id returned by the insert is narrowed to int, so values beyond the int range wrap.
        return (int)this.store.tokenStore.insert(payload);
    }
    
    public boolean isLockedOut() {
        // Locked out once at least 10 auth-method rows of type 1 exist: 9 gives false, 10 or more
        // gives true.
        return (this.store.authMethodStore.countByType(1) >= 10);
    }
    
    public boolean containsToken(String serial) {
        // True when a stored entity has this serial number; a null from findByName means it is
        // absent.
        return (this.store.tokenStore.findByName(serial) != null);
    }
}
