/*
 * Encrypts one AEAD record per call into dst. The output is the eight explicit nonce bytes, then
 * the ciphertext and tag computed over a 13-byte header and the gathered plaintext. Each record
 * takes the next value of a per-instance sequence number: the header uses it as is, and the
 * explicit nonce uses it plus one, with the nonce's first byte replaced by a per-instance id. The
 * cipher is reinitialized with the new nonce for every record.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.ClearableParameterSpec;
import com.rsa.jsse.engine.util.ClearableSecretKey;
import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

final class AeadRecordEncrypter 
extends RecordEncrypterBase {
  private final ProtocolVersion protocolVersion;
  private final Cipher cipher;
  private final SecretKey key;

  private final byte[] salt = new byte[4];
  private final int encrypterId;
  private long sequenceNumber;

  private static final int TLS_AEAD_RECORD_TYPE = 1;

  static final int SALT_LENGTH = 4;
  static final int HEADER_LENGTH = 13;
  static final int TAG_LENGTH = 16;
  private static final int EXPLICIT_NONCE_LENGTH = 8;
  private static final int COUNTER_LENGTH = 8;
  private static final int GCM_IV_LENGTH = 12;

  static final int NONCE_BUFFER_LENGTH = 21;
  private static final int AAD_LENGTH = 13;

  private final ByteBuffer headerBuffer = ByteBuffer.allocate(13);
  private final ByteBuffer ivBuffer = ByteBuffer.allocate(21);

  static final boolean assertionsDisabled = true;

	@Override
	int encryptGather(int contentType, ByteBuffer[] srcBuffers, int srcOffset, int srcLength, ByteBuffer dst) throws GeneralSecurityException {
		int position = dst.position();

		// The first record gets 0, which goes into the header unchanged and into the explicit
		// nonce as 1.
		long nextSeqNumber = this.sequenceNumber++;
		putNonce(this.ivBuffer, nextSeqNumber);

		ClearableParameterSpec params = new ClearableParameterSpec(this.ivBuffer.array());

		this.cipher.init(1, this.key, params);

		params.clear();

		// Skips the 13-byte prefix so that only the eight explicit nonce bytes go to dst ahead of
		// the ciphertext; they count toward the returned length.
		this.ivBuffer.position(13);
		dst.put(this.ivBuffer);

		// This is the plaintext total across the gathered buffers; the header stores it as a
		// 16-bit value.
		int len = (int)BufferCipherUtil.remainingTotal(srcBuffers, srcOffset, srcLength);

		putHeader(this.headerBuffer, nextSeqNumber, contentType, len);
		this.headerBuffer.rewind();

		BufferCipherUtil.updateBuffer(this.cipher, this.headerBuffer, dst);
		BufferCipherUtil.updateBuffers(this.cipher, srcBuffers, srcOffset, srcLength, dst);
		BufferCipherUtil.doFinalInPlace(this.cipher, dst);

		SensitiveClearer.clearCipher(this.cipher);

		return dst.position() - position;
	}

	/**
	 * The encoded bytes are cleared once the ClearableSecretKey has been built from them. clearSensitiveData()
	 * clears the stored key.
	 */
	static SecretKey copyKey(SecretKey in) {
		byte[] key = in.getEncoded();
		ClearableSecretKey writeKey = new ClearableSecretKey(key, in.getAlgorithm());
		SensitiveClearer.clearBytes(key);

		return writeKey;
	}

  @Override
  public void clearSensitiveData() {
    if (Debug.isVerbose()) {
      Debug.println("Clearing sensitive encrypter data");
    }

    SensitiveClearer.clearCipher(this.cipher);
    SensitiveClearer.clearKey(this.key);
    SensitiveClearer.clearBytes(this.salt);
    SensitiveClearer.clearBytes(this.ivBuffer.array());
  }

	private void putNonce(ByteBuffer bb, long sequenceNumber) {
		writePrefix(bb, this.salt);

		int start = bb.position();
		// Example: sequence number 0 and id 3 give the explicit nonce bytes 03 00 00 00 00 00 00
		// 01.
		bb.putLong(sequenceNumber + 1L);

		// The first byte of the explicit nonce carries this encrypter's id
		bb.put(start, (byte)this.encrypterId);
	}

	private void putHeader(ByteBuffer bb, long sequenceNumber, int contentType, int len) {
		writeHeader(bb, sequenceNumber, contentType, this.protocolVersion, len);
	}

	/**
	 * Rewinds and fills all 13 bytes: an eight-byte sequence number, one content-type byte, a
	 * two-byte version code and a two-byte length, each in ByteBuffer's default big-endian order.
	 */
	static void writeHeader(ByteBuffer bb, long sequenceNumber, int contentType, ProtocolVersion pvers, int len) {
		bb.rewind();
		bb.putLong(sequenceNumber);
		bb.put((byte)contentType);
		bb.putShort((short)pvers.getCode());
		bb.putShort((short)len);
	}

	/**
	 * Leaves the position at 13, right after the salt, which is where the explicit nonce bytes go
	 * in both directions.
	 */
	static void writePrefix(ByteBuffer bb, byte[] salt) {
		bb.rewind();
		bb.put((byte)16);
		bb.putLong(13L);
		bb.put(salt);
	}

	AeadRecordEncrypter(ProtocolVersion version, Cipher cipher, SecretKey key, byte[] salt) {
		this.protocolVersion = version;
		this.cipher = cipher;
		this.key = copyKey(key);
		
		assert assertionsDisabled || salt.length == 4;
		
		System.arraycopy(salt, 0, this.salt, 0, 4);
		// Only the low eight bits of the id reach the nonce, so ids that are 256 apart write the
		// same byte.
		this.encrypterId = nextId();
		this.sequenceNumber = 0L;
	}

	/**
	 * Synchronized so that encrypters constructed at the same time never receive the same count.
	 */
	private static synchronized int nextId() {
		return ++instanceCount;
	}

  private static int instanceCount;
}
