/*
 * Packs token parameters into a fixed-size body at positions given by KeyLayout and encrypts the
 * body under a fresh random 16-byte key. It then assembles a header holding a version byte, that
 * key, the encrypted body and an HMAC over the leading header bytes. The encryption key and the
 * HMAC key are each derived by CryptoHelper3.decryptData from a constant key material, the random
 * key and bytes converted from pcodePdata. Both derived keys are cleared in finally blocks. The
 * header is then Base64 encoded without line wrapping and URL encoded. Both buffers belong to the
 * instance, so one instance must not run encode from two threads at once.
 */
package com.rsa.mfasecuridlib.internal;

import android.util.Base64;

import com.rsa.jsafe.provider.SensitiveData;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidCtfFormatException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Builds a payload body and header, encrypts the body, appends an HMAC over
 * the header and returns the result Base64 and URL encoded.
 */
public class MfaPayloadEncoder {
    /**
     * The buffers are allocated once per instance. The body buffer is zeroed at the start of
     * each call, so nothing from an earlier call carries over into the body.
     */
    public EncryptionProvider random = new EncryptionProvider();
    public byte[] payloadBuffer = new byte[KeyLayout.getBodySize()];
    public byte[] headerBuffer = new byte[KeyLayout.getTotalSize()];

    /**
     * ByteBuffer is big-endian by default, so 1 becomes seven zero bytes followed by 0x01.
     */
    public final byte[] longToBytes(long data) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(data);
        return buffer.array();
    }
    
    public String encode(byte[] serial, String displayName, long startTime, long duration, int ipinPolicy, int ipaddrPolicy,
    		int algorithm, int digits, String pcodePdata, int precomputeWindow) throws DecryptFailException, InvalidParameterException, EncryptFailException, InvalidCtfFormatException {

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.k1", "encode", "start");

        String encodedPayload = null;

        Arrays.fill(payloadBuffer, (byte) 0);
    	
        // The serial is copied at its full length, so it must fit in the body from field 7 onward
        // or arraycopy throws.
        System.arraycopy(serial, 0, payloadBuffer, KeyLayout.getBodyOffset(7), serial.length);
        
        char[] displayNameArray = displayName.toCharArray();

        int offset = KeyLayout.getBodyOffset(6);
		// At most 16 characters are written, and each char keeps only its low byte, so 'é'
		// (U+00E9) becomes 0xE9. A shorter name leaves the rest of the field zero from the fill
		// above.
		for (int i = 0; i < 16 && i < displayNameArray.length; i++) {
			payloadBuffer[offset + i] = (byte) displayNameArray[i];
		}

		byte[] startTimeArray = longToBytes(startTime);
		offset = KeyLayout.getBodyOffset(14);
		System.arraycopy(startTimeArray, 0, payloadBuffer, offset, startTimeArray.length);

		byte[] durationArray = longToBytes(duration);
		offset = KeyLayout.getBodyOffset(15);
		System.arraycopy(durationArray, 0, payloadBuffer, offset, durationArray.length);

		offset = KeyLayout.getBodyOffset(11);
		// Each int parameter is narrowed to one byte that keeps the low 8 bits, so a value of 300
		// would be stored as 44.
		payloadBuffer[offset] = (byte) ipinPolicy;

		offset = KeyLayout.getBodyOffset(8);
		payloadBuffer[offset] = (byte) precomputeWindow;
		
		offset = KeyLayout.getBodyOffset(12);
		payloadBuffer[offset] = (byte) digits;
		
		offset = KeyLayout.getBodyOffset(10);
		payloadBuffer[offset] = (byte) algorithm;
		
		offset = KeyLayout.getBodyOffset(13);
		payloadBuffer[offset] = (byte) ipaddrPolicy;
		
		char[] hmacKeyArray = "".toCharArray();

        offset = KeyLayout.getBodyOffset(18);
        for (int i = 0; i < 12*8 && i < hmacKeyArray.length; i++) {
            payloadBuffer[offset + i] = (byte) hmacKeyArray[i];
        }

        offset = KeyLayout.getBodyOffset(9);
        payloadBuffer[offset] = 0x00;

        byte[] dataRegion3Array = longToBytes(0);
        offset = KeyLayout.getBodyOffset(16);
        System.arraycopy(dataRegion3Array, 0, payloadBuffer, offset, dataRegion3Array.length);

        offset = KeyLayout.getBodyOffset(9);
        payloadBuffer[offset] = 0x00;

        offset = KeyLayout.getBodyOffset(17);
        payloadBuffer[offset+1] = 0x00;

        // Converted once and reused as input to both key derivations below.
        byte[] serialNumArray = CryptoHelper3.toSerialBytes(pcodePdata);

        offset = KeyLayout.getBodyOffset(2);
        headerBuffer[offset] = 0;
        offset = KeyLayout.getBodyOffset(1);
        headerBuffer[offset] = 0;
        offset = KeyLayout.getOffset(0);
        headerBuffer[offset] = (byte) 0x0003;

        byte[] payloadKey = new byte[16];
        // A new key for each call, written into the header as is so that it travels with the
        // payload.
        random.randomizeBytes(payloadKey);
        
        offset = KeyLayout.getOffset(5);
        System.arraycopy(payloadKey, 0, headerBuffer, offset, payloadKey.length);

        byte[] keyB = CryptoHelper3.decryptData(
                CryptoConstants.KEY_MATERIAL_B, payloadKey, null, serialNumArray, random);

        byte[] encryptedHeader;
        try {
            encryptedHeader = new CryptoHelper2().
                    encryptAes(payloadBuffer, payloadKey, keyB);
        } finally {
            try {
                // A failure while clearing is ignored, so it cannot replace an exception from
                // encryptAes or stop the method.
                SensitiveData.clear(keyB);
            } catch (Exception e) {
            }
        }
        offset = KeyLayout.getOffset(6);
        // Must be written before the HMAC step below, which reads the header buffer from its
        // start.
        System.arraycopy(encryptedHeader, 0, headerBuffer, offset, encryptedHeader.length);

        byte[] headerKey = null;
        byte[] hmac;
        try {
	        headerKey = CryptoHelper3.decryptData(CryptoConstants.KEY_MATERIAL_A, payloadKey, null,
	                serialNumArray, random);

	        // The MAC is computed over the first getHeaderSize() + 176 bytes of the header buffer
	        // and is then written at layout position 19.
	        int hmacDataLen = KeyLayout.getHeaderSize() + 176;
	        hmac = CryptoHelper3.calculateHmac(headerBuffer, 0, hmacDataLen, headerKey);
        } finally {
	        if (headerKey != null) {
		        try {
		        	SensitiveData.clear(headerKey);
		        } catch (Exception e) {
		        }
	        }
        }

        offset = KeyLayout.getOffset(19);
        System.arraycopy(hmac, 0, headerBuffer, offset, hmac.length);

        // NO_WRAP keeps the Base64 text on one line. URL encoding then escapes the '+', '/' and
        // '=' characters it may contain.
        encodedPayload = Base64.encodeToString(headerBuffer, Base64.NO_WRAP);

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.t1", "getURLEncodedString", "start");
        String urlEncodedPayload;
        try {
            urlEncodedPayload = URLEncoder.encode(encodedPayload, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new InvalidCtfFormatException(2160);
        }

        return urlEncodedPayload.replace(" ", "+");
    }    

    
}
