package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.InvalidLengthException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.exception.TransactionSigningException;
import com.rsa.mfasecuridlib.model.token.TransactionSignature;
import com.rsa.securidlib.models.ITokenMetadata;

import java.math.BigInteger;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SID-C engine of one token (algorithm 4): the application key of a time derived from the seed
 * and the serial number (ApplicationKeyDeriver), the tokencode and the transaction signatures, which are
 * PinBlockBuilder's SID-C result over the PIN blocks and the data blocks, and the opening of a
 * transaction data payload (TdpParser). Each signature counts against the token's limit.
 */
public class KeyDeriver implements TdpSigner {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.za";
    public static final Object lock = new Object();
    /** Zeros written over used blocks. */
    public static final byte[] KEY_BUFFER = new byte[16];

    public final TokenState token;

    public KeyDeriver(TokenState token) {
        this.token = token;
    }

    /** The token's serial number, which the time and PIN blocks carry. */
    public String getKey() {
        return token.getMetadata().getSerialNumber();
    }

    /** The application key of time: ApplicationKeyDeriver's primary tree from the seed and the serial number. */
    public byte[] deriveKey(Date time) throws InvalidParameterException, InvalidLengthException, CryptoException {
        byte[] seed = seed();
        try {
            return new ApplicationKeyDeriver(seed, getKey(), Mode.PRIMARY).getApplicationKey(time, new CryptoType(1));
        } finally {
            Arrays.fill(seed, (byte) 0);
        }
    }

    /** The tokencode at time (ms) for pin (empty for none), as many digits as the token shows. */
    public String computeShortOtp(long time, byte[] pin)
            throws InvalidParameterException, InvalidLengthException, CryptoException {
        String pinText = pin == null ? "" : new String(pin);
        PinBlockBuilder blocks = new PinBlockBuilder(pinText.length() == 0 ? "0" : pinText, null);
        byte[] result = blocks.generateSidCResult(blocks.createPinBlocks(), deriveKey(new Date(time)));
        return toDigits(result, token.getMetadata().getLength());
    }

    /** The long signature of data under pin, keyed by the current hour. */
    public byte[] signData(byte[] data, String pin) throws TransactionSigningException, InvalidParameterException,
            InvalidLengthException, CryptoException {
        return sign(data, pin, new Date());
    }

    /** The long signature of a parsed transaction data payload's transaction, keyed by its key time. */
    public byte[] signTdp(String pin, Marker tdpParser) throws TransactionSigningException, InvalidParameterException,
            InvalidLengthException, CryptoException {
        TdpParser tdp = (TdpParser) tdpParser;
        Date keyTime = keyTime(tdp);
        return sign(decryptTransaction(tdp, keyTime), pin, keyTime);
    }

    /** The fields of a transaction data payload, its transaction decrypted. */
    public HashMap<String, byte[]> extractTdpData(byte[] tdp, Marker tdpParser)
            throws InvalidParameterException, InvalidLengthException, CryptoException {
        TdpParser parser = (TdpParser) tdpParser;
        Date keyTime = keyTime(parser);
        HashMap<String, byte[]> data = new HashMap<>();
        data.put(TransactionSignature.TDP_VERSION, Base64Encoder.decode(parser.tdpVersion));
        data.put(TransactionSignature.TDP_TRANSACTIONDATA, decryptTransaction(parser, keyTime));
        data.put(TransactionSignature.TDP_TRANSACTIONID, Base64Encoder.decode(parser.payloadName));
        data.put(TransactionSignature.TDP_SERIALNUMBER, Base64Encoder.decode(parser.serialNumber));
        data.put(TransactionSignature.TDP_KEYTIME, Base64Encoder.decode(parser.keyTime));
        return data;
    }

    /** The last length decimal digits of the signature read as an unsigned number. */
    public static String toDigits(byte[] signature, int length) throws InvalidParameterException {
        if (signature == null || length <= 0) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "toDigits", "data is null", 2060);
        }
        String digits = new BigInteger(1, signature).mod(BigInteger.TEN.pow(length)).toString();
        StringBuilder padded = new StringBuilder();
        for (int i = digits.length(); i < length; i++) {
            padded.append('0');
        }
        return padded.append(digits).toString();
    }

    private byte[] sign(byte[] data, String pin, Date keyTime) throws TransactionSigningException,
            InvalidParameterException, InvalidLengthException, CryptoException {
        synchronized (lock) {
            ITokenMetadata metadata = token.getMetadata();
            int maxTxCount = metadata.getMaxTxCount();
            if (maxTxCount > 0 && metadata.getTxCount() >= maxTxCount) {
                LogHelper.logWarn(TAG, "sign", "signature limit reached");
                throw new TransactionSigningException(2074);
            }
            PinBlockBuilder builder = new PinBlockBuilder(pin == null || pin.length() == 0 ? "0" : pin, null);
            Vector<byte[]> blocks = builder.createPinBlocks();
            blocks.addAll(TdpParser.splitIntoBlocks(data));
            byte[] signature = builder.generateSidCResult(blocks, deriveKey(keyTime));
            for (byte[] block : blocks) {
                System.arraycopy(KEY_BUFFER, 0, block, 0, block.length);
            }
            token.setCounter(metadata.getTxCount() + 1);
            token.setTimestamp(System.currentTimeMillis());
            return signature;
        }
    }

    private Date keyTime(TdpParser tdp) throws InvalidParameterException {
        try {
            Date keyTime = tdp.getKeyTime();
            if (keyTime != null) {
                return keyTime;
            }
        } catch (ParseException e) {
            LogHelper.logError(TAG, "keyTime", e);
        }
        throw InvalidParameterFactory.createInvalidParameter(TAG, "keyTime", "key time is invalid", 2073);
    }

    private byte[] decryptTransaction(TdpParser tdp, Date keyTime)
            throws InvalidParameterException, InvalidLengthException, CryptoException {
        if (tdp.encryptedData == null || tdp.initializationVector == null) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "decryptTransaction", "data is null", 2073);
        }
        byte[] key = deriveKey(keyTime);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(Base64Utils.decodeString(tdp.initializationVector)));
            return cipher.doFinal(Base64Utils.decodeString(tdp.encryptedData));
        } catch (Exception e) {
            LogHelper.logError(TAG, "decryptTransaction", e);
            throw new CryptoException(2076);
        } finally {
            Arrays.fill(key, (byte) 0);
        }
    }

    private byte[] seed() throws CryptoException {
        KeyProvider seedHolder = token.getAuthState();
        try {
            byte[] seed = seedHolder instanceof SecretHolder ? ((SecretHolder) seedHolder).decrypt()
                    : ((SecureKeyHolder) seedHolder).decryptKey();
            if (seed != null && seed.length == 16) {
                return seed;
            }
        } catch (MfaException | com.rsa.securidlib.exceptions.SecurIDLibException e) {
            LogHelper.logError(TAG, "seed", e);
        }
        throw new CryptoException(2062);
    }
}
