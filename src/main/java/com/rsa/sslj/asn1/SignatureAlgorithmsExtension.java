/*
 * Holds the signature algorithms extension in two independent directions: an outgoing encoding
 * taken from a fixed table or built from given schemes, and an incoming scheme list decoded from
 * received bytes. getAlgorithms stays null unless parse ran, and getEncoded reflects only what the
 * constructor chose.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.SuiteBMode;

import java.nio.ByteBuffer;

/**
 * The constructors pick or build the encoding that is sent, and parse fills algorithms from
 * received bytes. write and getEncodedLength always throw.
 */
public final class SignatureAlgorithmsExtension implements Extension
{
	private static final byte[] DEFAULT_ALGORITHMS;
	private static final byte[] SUITE_B_128_ALGORITHMS;
	private static final byte[] SUITE_B_256_ONLY_ALGORITHMS;
	private static final byte[] SUITE_B_192_ALGORITHMS;
	private SignatureScheme[] algorithms;
	private byte[] encoded;

	public SignatureAlgorithmsExtension()
	{
		encoded = DEFAULT_ALGORITHMS;
	}

	@Override
	public void write(ByteBuffer output)
	{
		throw new CertificateProcessingException("This should never be called on the server side");
	}

	public SignatureAlgorithmsExtension(SuiteBMode suiteBMode)
	{
		encoded = null;

		// Only a non-null mode with STRICT enforcement picks a table by security level: LEVEL_192
		// gets its own table, NONE gets the default, and any other level gets the 128 table.
		if (suiteBMode != null && suiteBMode.getEnforcementLevel() == SuiteBMode.EnforcementLevel.STRICT)
		{
			SuiteBMode.SecurityLevel l = suiteBMode.getSecurityLevel();

			if (l == SuiteBMode.SecurityLevel.NONE)
			{
				encoded = DEFAULT_ALGORITHMS;
			}
			else if (l == SuiteBMode.SecurityLevel.LEVEL_192)
			{
				encoded = SUITE_B_192_ALGORITHMS;
			}
			else
			{
				encoded = SUITE_B_128_ALGORITHMS;
			}

		}
		else
		{
			encoded = DEFAULT_ALGORITHMS;
		}

	}

	@Override
	public void parse(byte[] bytes)
	{
		int length = bytes.length;

		// Each scheme takes two bytes, so an empty or odd-length body is rejected before decoding.
		if (length == 0 || length % 2 != 0)
		{
			throw new HandshakeException(50);
		}

		// The two-byte list length comes first; the pairs follow it.
		algorithms = SignatureScheme.decodeRange(bytes, 2, length - 2);
	}

	public SignatureAlgorithmsExtension(SignatureScheme[] schemes)
	{
		encoded = null;
		int count = schemes.length;
		int schemeLength = 2 * count;
		// Worked size: three schemes give a schemeLength of 6 and a 12-byte buffer. The second
		// length field holds 8, which counts the list-length field plus the pairs.
		ByteBuffer buffer = ByteBuffer.allocate(6 + schemeLength);
		buffer.put((byte) 0);
		// Only the low byte of the type code is written, after a zero high byte.
		buffer.put((byte) getType().getIntValue());
		int vectorLength = schemeLength + 2;
		buffer.put((byte) (vectorLength >> 8));
		buffer.put((byte) vectorLength);
		buffer.put((byte) (schemeLength >> 8));
		buffer.put((byte) schemeLength);

		for (int i = 0; i < count; ++i)
		{
			SignatureScheme scheme = schemes[i];
			buffer.put(scheme.getSignatureCode());
			buffer.put(scheme.getHashCode());
		}

		encoded = buffer.array();
	}

	public SignatureScheme[] getAlgorithms()
	{
		return algorithms;
	}

	@Override
	public byte[] getEncoded()
	{
		return encoded;
	}

	@Override
	public ExtensionType getType()
	{
		return ExtensionType.SIGNATURE_ALGORITHMS;
	}

	@Override
	public int getDataLength()
	{
		// Counts the whole encoding, including the type and length fields. Every constructor sets
		// encoded, so it is not null here.
		return encoded.length;
	}

	@Override
	public int getEncodedLength()
	{
		throw new CertificateProcessingException("This should never be called on the server side");
	}

	static
	{
		DEFAULT_ALGORITHMS = new byte[]{0, 13, 0, 26, 0, 24, 6, 3, 5, 3, 4, 3, 3, 3, 6, 1, 5, 1, 4, 1, 3, 1, 2, 3, 2, 1, 4,
				2, 2, 2};
		SUITE_B_128_ALGORITHMS = new byte[]{0, 13, 0, 6, 0, 4, 5, 3, 4, 3};
		SUITE_B_256_ONLY_ALGORITHMS = new byte[]{0, 13, 0, 4, 0, 2, 4, 3};
		SUITE_B_192_ALGORITHMS = new byte[]{0, 13, 0, 4, 0, 2, 5, 3};
	}
}
