/*
 * Decrypts and authenticates one CBC record per call. It checks the ciphertext length, decrypts
 * into dst, reads the padding length from the last plaintext byte, checks the padding and verifies
 * the MAC through SslRecordMac. The cipher is initialized once in the constructor and decrypt
 * never reinitializes it, so each record continues from the cipher state the previous record left.
 * Padding checks always examine 255 bytes in total, topping up from a fixed table. Extra table
 * bytes are fed to the MAC when the padding would span more MAC blocks than the body.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.ClearableParameterSpec;
import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

final class CbcRecordDecrypter extends RecordDecrypterBase {
  private final ProtocolVersion protocolVersion;
  private final Cipher cipher;
  private final RecordMac mac;
  private final byte[] ivBuffer;

  private static final int EXPLICIT_IV_LENGTH = 9;
  private static final int SEQUENCE_NUMBER_LENGTH = 8;
  private static final int RECORD_HEADER_LENGTH = 5;
  private static final byte[] PADDING_TABLE = createPaddingTable();

  static final boolean assertionsDisabled = true;

	@Override
	int decrypt(int contentType, ByteBuffer src, ByteBuffer dst) throws ShortBufferException {
		int blockLength = this.cipher.getBlockSize();
		int macLength = this.mac.getMacLength();
		int macBlockLength = this.mac.getBlockSize();
		int explicitIvLength = 0;

		// Example: a 16-byte block and a 20-byte MAC give 21. From TLS 1.1 the explicit IV block
		// raises this to 37, and because the length must also be a multiple of 16, 48 is the
		// smallest length that passes.
		int minimumCiphertextLength = Math.max(blockLength, macLength + 1);

		assert assertionsDisabled || minimumCiphertextLength > 0;

		if (this.protocolVersion.compareTo(ProtocolVersion.TLS_V1_1) >= 0) {
			explicitIvLength = blockLength;
			minimumCiphertextLength += blockLength;
		}

		if (src.hasRemaining() && src.remaining() >= minimumCiphertextLength) {
			if (src.remaining() % blockLength != 0) {
				throw new HandshakeException("Record ciphertext length is not a multiple of the block size.", 20);
			} else {
				if (this.protocolVersion.compareTo(ProtocolVersion.TLS_V1_1) >= 0) {
					// Decrypts the explicit IV block into ivBuffer and discards the output. In CBC
					// the next block's decryption chains on that ciphertext block, so the
					// remaining blocks still decrypt correctly.
					int count = this.cipher.update(src.array(), src.arrayOffset() + src.position(), blockLength, this.ivBuffer);
					assert assertionsDisabled || count == blockLength;
					src.position(src.position() + blockLength);
				}

				int dstPositionSave = dst.position();

				BufferCipherUtil.updateBuffer(this.cipher, src, dst);

				int recordPlaintextLength = dst.position() - dstPositionSave;
				// Checks against the minimum minus the IV block, because the IV block's output
				// went to ivBuffer and not to dst.
				if (recordPlaintextLength >= minimumCiphertextLength - explicitIvLength && recordPlaintextLength % blockLength == 0) {
					int paddingLength = readPaddingLength(dst);
					// Example: 32 plaintext bytes, a 20-byte MAC and a final byte of 10 leave a
					// body of 32 - 20 - 10 - 1 = 1.
					int recordBodyLength = recordPlaintextLength - macLength - paddingLength - 1;

					boolean badPadding = false;

					// A padding length too long for the plaintext still checks 255 table bytes.
					// This counts as bad padding in every protocol version.
					if (macLength + 1 + paddingLength > recordPlaintextLength) {
						this.isPaddingValid(PADDING_TABLE, 0, 255);
						badPadding = true;
					} else {
						byte[] paddingArray = dst.array();
						int paddingOffset = dst.arrayOffset() + dst.position() - 1 - paddingLength;

						badPadding = !this.isPaddingValid(paddingArray, paddingOffset, paddingLength);

						// Check the rest of the table too, so 255 bytes are examined in every case
						this.isPaddingValid(PADDING_TABLE, 0, 255 - paddingLength);
					}

					if (badPadding) {
						// With bad padding the MAC is still computed, over everything before the
						// last macLength bytes.
						recordBodyLength = recordPlaintextLength - macLength;
					}

					this.mac.updateHeader(contentType, recordBodyLength);
					this.mac.updateBytes(dst.array(), dst.arrayOffset() + dstPositionSave, recordBodyLength);

					int compressedPacketSize = recordBodyLength + 5 + 1 + 8 + 8;

					int maximumPacketSize = recordBodyLength + paddingLength + 1 + 1 + 8 + 8 + 5;

					// These are ceiling divisions. Example with 64-byte MAC blocks, a 40-byte body
					// and padding 15: 62 bytes fit in one block but 78 need two, so 64 table bytes
					// go to the MAC after verify.
					int macBlocksToCompute = (compressedPacketSize + macBlockLength - 1) / macBlockLength;
					int padBlocksToCompute = (maximumPacketSize + macBlockLength - 1) / macBlockLength;

					try {
						// The received MAC sits right after the body, and the finally block still
						// runs when verify throws.
						this.mac.verify(dst.array(), dst.arrayOffset() + dstPositionSave + recordBodyLength);
					} finally {
						// Feed extra MAC input when the padded length spans more MAC blocks than the body
						if (!badPadding && macBlocksToCompute != padBlocksToCompute) {
							this.mac.updateBytes(PADDING_TABLE, 0, Math.min(Math.abs(padBlocksToCompute - macBlocksToCompute) * macBlockLength, PADDING_TABLE.length));
						}

					}

					// A padding failure is reported only after all of the MAC work has been done.
					if (badPadding) {
						throw new HandshakeException("Bad padding", 20);
					} else {
						dst.position(dstPositionSave + recordBodyLength);
						return recordBodyLength;
					}
				} else {
					throw new HandshakeException("Record plaintext length is smaller than required minimum.", 20);
				}
			}
		} else {
			throw new HandshakeException("Record ciphertext length is less than required minimum.", 20);
		}
	}

	private static int readPaddingLength(ByteBuffer bb) {
		// Reads the last plaintext byte as an unsigned value from 0 to 255, without moving the
		// position.
		return bb.get(bb.position() - 1) & 255;
	}

  @Override
  public void clearSensitiveData() {
    if (Debug.isVerbose()) {
      Debug.println("Clearing sensitive decrypter data");
    }

    SensitiveClearer.clearObject(this.mac);
    SensitiveClearer.clearCipher(this.cipher);
  }

	/**
	 * Counts every mismatch without stopping early. Only from TLS 1.0 on does any mismatch fail;
	 * before that the bytes are still read but the result is always true.
	 */
	private boolean isPaddingValid(byte[] padding, int paddingOffset, int paddingLength) {
		int sum = 0;

		for(int i = 0; i < paddingLength; ++i) {
			if ((padding[paddingOffset + i] & 255) != paddingLength) {
				++sum;
			}
		}

		if (this.protocolVersion.compareTo(ProtocolVersion.TLS_V1) >= 0) {
			return sum == 0;
		} else {
			return true;
		}
	}

	CbcRecordDecrypter(ProtocolVersion protocolVersion, CipherSuiteInfo suite, Cipher cipher, SecretKey key, byte[] seed, SecretKey macKey, boolean check, Provider provider) throws GeneralSecurityException {
		this.protocolVersion = protocolVersion;
		this.cipher = cipher;

		this.mac = new SslRecordMac(suite, macKey, provider, protocolVersion, check);
		this.ivBuffer = new byte[cipher.getBlockSize()];
		ClearableParameterSpec params = new ClearableParameterSpec(seed);

		cipher.init(2, key, params);

		params.clear();
	}

	/**
	 * Builds the 256-byte table that supplies both the dummy padding reads and the extra MAC
	 * input.
	 */
	private static byte[] createPaddingTable() {
		byte[] tbl = new byte[256];

		for(int i = 0; i < tbl.length; ++i) {
			tbl[i] = (byte)((i + 13) % tbl.length);
		}

		return tbl;
	}
}
