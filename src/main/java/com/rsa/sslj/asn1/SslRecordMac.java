/*
 * Computes and checks per-record MACs with a javax.crypto Mac, either an HMAC or, for SSL 3.0, an
 * SslMac variant named after the suite's hash. For each record, updateHeader resets the Mac and
 * feeds the sequence number, content type, version and length. The fragment then goes in through
 * updateBytes or updateFrom. Finally finish or appendMac writes the MAC, or verify or verifyMac
 * checks it. computeMac runs all three steps for a buffer holding a fragment followed by its MAC.
 * Because updateHeader advances the sequence, it must run once per record, in record order.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.Debug;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

final class SslRecordMac implements RecordMac
{
	private final ProtocolVersion version;
	private final Mac mac;
	/**
	 * Scratch buffer sized to the full Mac output, which is longer than macLength when truncation
	 * is on.
	 */
	private final byte[] macBuffer;
	/**
	 * Starts at 0 and is advanced by every updateHeader call.
	 */
	private long sequence;
	private final byte[] sequenceBytes;
	private final int blockSize;
	private final int macLength;

	@Override
	public void dispose()
	{
		if (Debug.isVerbose())
		{
			Debug.println("Clearing sensitive MAC data");
		}

		SensitiveClearer.clearMac(mac);
	}

	@Override
	public int getBlockSize()
	{
		return blockSize;
	}

	@Override
	public int getMacLength()
	{
		return macLength;
	}

	@Override
	public void updateHeader(int contentType, int bytesLength)
	{
		mac.reset();
		// The increment happens after writing, so the first record is MACed with sequence 0 and
		// the next call uses 1.
		ByteConversion.writeLong(sequence++, sequenceBytes, 0);
		mac.update(sequenceBytes);
		mac.update((byte) contentType);
		ProtocolVersion version = this.version;

		// SSL 3.0 MACs do not cover the protocol version
		if (version != ProtocolVersion.SSL_V3)
		{
			int code = version.getCode();
			mac.update((byte) (code >>> 8));
			mac.update((byte) code);
		}

		// Only the low 16 bits of the length are covered.
		mac.update((byte) (bytesLength >>> 8));
		mac.update((byte) bytesLength);
	}

	@Override
	public void verifyMac(ByteBuffer record)
	{
		if (record.remaining() < macLength)
		{
			throw new BufferUnderflowException();
		}
		else
		{
			// The expected MAC must sit at the buffer's position, and the buffer must be
			// array-backed. The position moves past the MAC only when it matches.
			verify(record.array(), record.arrayOffset() + record.position());
			((Buffer) record).position(record.position() + macLength);
		}
	}

	@Override
	public void appendMac(ByteBuffer record)
	{
		if (record.remaining() < macLength)
		{
			throw new BufferOverflowException();
		}
		else
		{
			finish(record.array(), record.arrayOffset() + record.position());
			((Buffer) record).position(record.position() + macLength);
		}
	}

	@Override
	public void computeMac(int contentType, ByteBuffer oneTimeData)
	{
		// The MAC trails the fragment: with 52 bytes remaining and a macLength of 20, the fragment
		// is 32 bytes and the MAC starts 32 bytes in. The buffer position is not moved.
		int fragmentLength = oneTimeData.remaining() - macLength;

		if (fragmentLength < 0)
		{
			throw new HandshakeException("TLSCiphertext fragment smaller than MAC size.", 20);
		}
		else
		{
			updateHeader(contentType, fragmentLength);
			byte[] bytes = oneTimeData.array();
			int fragmentOffset = oneTimeData.arrayOffset() + oneTimeData.position();
			updateBytes(bytes, fragmentOffset, fragmentLength);
			verify(bytes, fragmentOffset + fragmentLength);
		}
	}

	@Override
	public void verify(byte[] buffer, int offset)
	{
		try
		{
			mac.doFinal(macBuffer, 0);
		}
		catch (ShortBufferException e)
		{
			throw new CertificateProcessingException(e);
		}

		// With truncation, only the first macLength bytes of the full MAC are compared.
		if (!macsEqual(buffer, offset, macLength, macBuffer, 0, macLength))
		{
			throw new HandshakeException("MAC data does not match.", 20);
		}
	}

	@Override
	public void updateFrom(ByteBuffer content)
	{
		int remaining = content.remaining();
		mac.update(content.array(), content.arrayOffset() + content.position(), remaining);
		((Buffer) content).position(content.position() + remaining);
	}

	@Override
	public void finish(byte[] buffer, int offset)
	{
		byte[] macBuffer;
		int fragmentOffset;

		// A truncated MAC is computed into the internal buffer and copied afterwards
		if (macLength < this.macBuffer.length)
		{
			macBuffer = this.macBuffer;
			fragmentOffset = 0;
		}
		else
		{
			macBuffer = buffer;
			fragmentOffset = offset;
		}

		try
		{
			// doFinal writes the full-length MAC at the chosen offset. A destination without room
			// makes it throw ShortBufferException, which is reported here as an overflow.
			mac.doFinal(macBuffer, fragmentOffset);
		}
		catch (ShortBufferException e)
		{
			throw new BufferOverflowException();
		}

		if (macLength < this.macBuffer.length)
		{
			try
			{
				System.arraycopy(this.macBuffer, 0, buffer, offset, macLength);
			}
			catch (IndexOutOfBoundsException e)
			{
				throw new BufferOverflowException();
			}
		}
	}

	@Override
	public void updateBytes(byte[] bytes, int i, int fragmentOffset)
	{
		// Per Mac.update, i is the start offset and fragmentOffset is the byte count.
		mac.update(bytes, i, fragmentOffset);
	}

	private static boolean macsEqual(byte[] content, int contentOffset, int contentMacLength, byte[] mac, int macOffset,
		int macLength)
	{
		if (content != null && mac != null)
		{
			int c = 0;

			if (contentMacLength != macLength)
			{
				c = 1;
			}
			else
			{
				// Every byte is examined and mismatches are counted, rather than stopping at the
				// first difference.
				for (int i = contentMacLength - 1; i >= 0; --i)
				{
					if (content[contentOffset + i] != mac[macOffset + i])
					{
						++c;
					}
				}
			}

			return c == 0;
		}
		else
		{
			return content == null && mac == null;
		}
	}

	SslRecordMac(CipherSuiteInfo cipherSuite, SecretKey key, Provider provider, ProtocolVersion version, boolean sslv30t)
		throws GeneralSecurityException
	{
		this.sequenceBytes = new byte[8];
		this.version = version;
		String algName = cipherSuite.getHmacName();
		int hmacNameIndex = algName.indexOf("Hmac");
		String hashName;
		int blockSize;

		if (hmacNameIndex < 0)
		{
			hashName = "";
		}
		else
		{
			// A name such as HmacSHA256 yields the hash name SHA256 and, under SSL 3.0, the
			// algorithm SslMacSHA256. A name without Hmac leaves the hash name empty and fails the
			// check below.
			hashName = algName.substring(hmacNameIndex + 4);
		}

		if (version == ProtocolVersion.SSL_V3 && hmacNameIndex >= 0)
		{
			algName = "SslMac" + algName.substring(hmacNameIndex + 4);
		}

		// Hash names compare case-insensitively: SHA384 uses a 128-byte block, while MD5, SHA1 and
		// SHA256 use 64.
		if (hashName.equalsIgnoreCase("SHA384"))
		{
			blockSize = 128;
		}
		else if (!hashName.equalsIgnoreCase("MD5") && !hashName.equalsIgnoreCase("SHA1")
			&& !hashName.equalsIgnoreCase("SHA256"))
		{
			throw new CertificateProcessingException("Unknown MAC algorithm " + algName);
		}
		else
		{
			blockSize = 64;
		}

		this.blockSize = blockSize;
		mac = Mac.getInstance(algName, provider);
		mac.init(key);
		int macLength = mac.getMacLength();
		macBuffer = new byte[macLength];

		// Truncation to 10 bytes applies only when sslv30t is set and the version is not SSL 3.0.
		if (sslv30t && version != ProtocolVersion.SSL_V3)
		{
			this.macLength = 10;
		}
		else
		{
			this.macLength = macLength;
		}

		sequence = 0L;
		if (Debug.isVerbose())
		{
			Debug.println("***Created and initialized Mac");
			Debug.println("MacAlg: " + algName);
			Debug.println("MacKey: ", key);
			Debug.println("Mac length used: " + this.macLength);
		}
	}
}
