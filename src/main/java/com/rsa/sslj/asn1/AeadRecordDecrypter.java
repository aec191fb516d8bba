/*
 * Decrypts one AEAD record per call. It rebuilds the nonce from the stored salt and the eight
 * explicit nonce bytes that open the record, then reinitializes the cipher for decryption. It then
 * feeds a 13-byte header built from a running sequence number, followed by the ciphertext and its
 * 16-byte tag. The nonce and header layouts come from AeadRecordEncrypter's static helpers, so
 * both directions build them the same way.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.ClearableParameterSpec;
import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

final class AeadRecordDecrypter 
extends RecordDecrypterBase {
  private final ProtocolVersion protocolVersion;
  private final Cipher cipher;
  private final SecretKey key;
  private final byte[] SALT = new byte[4];
  private long sequenceNumber;

  private final ByteBuffer headerBuffer = ByteBuffer.allocate(13);
  /**
   * Holds the 13-byte prefix from writePrefix, followed by the eight explicit nonce bytes read
   * from each record.
   */
  private final ByteBuffer ivBuffer = ByteBuffer.allocate(21);

  static final boolean assertionsDisabled = true;

	@Override
	int decrypt(int contentType, ByteBuffer src, ByteBuffer dst) throws GeneralSecurityException {
		int position = dst.position();

		putSalt(this.ivBuffer);
		// Copies the eight bytes after the prefix out of src, which leaves src at the start of the
		// ciphertext.
		src.get(this.ivBuffer.array(), this.ivBuffer.position(), this.ivBuffer.remaining());

		ClearableParameterSpec params = new ClearableParameterSpec(this.ivBuffer.array());
		this.cipher.init(2, this.key, params);

		params.clear();

		// Example: 40 bytes left means 24 bytes of ciphertext plus the tag, so the header's length
		// field is 24.
		int len = src.remaining() - 16;

		// The sequence number advances here, before decryption runs, so it moves on even when the
		// record fails to decrypt.
		putHeader(this.headerBuffer, contentType, len);
		this.headerBuffer.rewind();

		BufferCipherUtil.updateBuffer(this.cipher, this.headerBuffer, dst);

		try {
			BufferCipherUtil.doFinalBuffers(this.cipher, src, dst);
		} catch (GeneralSecurityException e) {
			throw new HandshakeException("Could not decrypt the TLS record ciphertext", e, 20);
		} finally {
			SensitiveClearer.clearCipher(this.cipher);
		}

		return dst.position() - position;
	}

  @Override
  public void clearSensitiveData() {
    if (Debug.isVerbose()) {
      Debug.println("Clearing sensitive decrypter data");
    }

    SensitiveClearer.clearCipher(this.cipher);
    SensitiveClearer.clearKey(this.key);
    SensitiveClearer.clearBytes(this.SALT);
    SensitiveClearer.clearBytes(this.ivBuffer.array());
  }

	private void putSalt(ByteBuffer bb) {
		AeadRecordEncrypter.writePrefix(bb, this.SALT);
	}

	private void putHeader(ByteBuffer bb, int contentType, int len) {
		AeadRecordEncrypter.writeHeader(bb, this.sequenceNumber++, contentType, this.protocolVersion, len);
	}

	AeadRecordDecrypter(ProtocolVersion version, Cipher cipher, SecretKey key, byte[] salt) {
		this.protocolVersion = version;
		this.cipher = cipher;
		this.key = AeadRecordEncrypter.copyKey(key);
		
		assert assertionsDisabled || salt.length == 4;
		
		System.arraycopy(salt, 0, this.SALT, 0, 4);
		this.sequenceNumber = 0L;
	}

}
