/*
 * Recovers plaintext from a password-encrypted CMS EnvelopedData blob stored as a DER value. It
 * first normalises the outer tag so the enveloped-data reader can parse the blob, then decrypts
 * for the first recipient with the password.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.KeyContainer;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * ASN.1 implementation specific class.
 */
public abstract class EnvelopeDecoder {
	/**
	 * Throws if there is no first element. Returns null when the element reached by the second
	 * next() starts with the given tag byte; otherwise decodes that element and returns its full
	 * encoding.
	 */
	private static byte[] unwrapEnvelope(byte[] bytes, int tag) throws IOException {
		BerInputStream i = BerInputStream.forBytes(bytes);

		if (!i.next()) {
			throw new Asn1Exception("Invalid EnvelopedData");
		}

		i.next();
		if (i.getHeader()[0] == tag) {
			return null;
		}

		DerNode parsed = Asn1Codec.decodeWith(Asn1Universal.INSTANCE, i);
		return ((AnyValue) parsed).getEncoded();
	}

	static byte[] decryptEnvelope(char[] password, ProviderContext context, DerNode matchingObject) throws IOException {
		byte[] parsed = ((AnyValue) matchingObject).getEncoded();
		// Tag byte 2 is the universal INTEGER tag, and EnvelopedData begins with an INTEGER
		// version field.
		byte[] unwrapped = unwrapEnvelope(parsed, 2);
		if (unwrapped == null) {
			parsed[0] = 0x30; // replace the implicit tag with a SEQUENCE tag
		} else {
			parsed = unwrapped;
		}

		ByteArrayInputStream stream = new ByteArrayInputStream(parsed);
		EnvelopedDataReader reader = new EnvelopedDataReader(stream, null, context);

		// Only the first recipient info is tried; encryptBytes in PrivateKeyEncoder writes exactly
		// one password recipient.
		reader.decryptContentEncryptionKey(reader.getRecipientInfos()[0], new KeyContainer(password));
		return reader.getContentBytes();
	}
}
