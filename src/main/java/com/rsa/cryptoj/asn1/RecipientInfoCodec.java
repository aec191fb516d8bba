/*
 * Contract for building a recipient info node that carries a content key under a given algorithm
 * and key size, and for recovering that key from a key container.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.KeyContainer;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.SecretKey;

public abstract interface RecipientInfoCodec
{
	public static final String CMS_RECIPIENT_INFO = "CMSRecipientInfo";
	public static final String KEY_TRANS_RECIPIENT_INFO = "KeyTransRecipientInfo";

	public abstract DerNode createRecipientInfo(SecretKey contentKey, String algorithm, int keySize, SecureRandom random, ProviderContext context)
	  throws IOException;

	public abstract byte[] unwrapKey(KeyContainer keyContainer)
	  throws CMSException;
}
