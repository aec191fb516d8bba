/*
 * Common front end for record decrypters. decryptRecord and decryptRecords validate their
 * arguments, log ciphertext and plaintext when the Debug flags are on, and wrap
 * GeneralSecurityException in HandshakeException. decryptGather and decryptDispatch then choose
 * between calling the subclass's decrypt directly on the first destination and routing through
 * reusable scratch buffers. The scratch buffers and the one-element array are unsynchronized
 * instance state, so one instance must not decrypt on two threads at once.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

abstract class RecordDecrypterBase implements InboundRecordCipher {
  /**
   * The default equals 16384 plus the 320-byte margin that ensureCapacity adds.
   */
  private int maxRecordSize = 16704;
  private ByteBuffer inputScratch = ByteBuffer.allocate(this.maxRecordSize);
  private ByteBuffer outputScratch = ByteBuffer.allocate(this.maxRecordSize);
  private final ByteBuffer[] singleBufferArray = new ByteBuffer[1];

  static final String DECRYPT_FAILURE_MESSAGE = "Could not decrypt the TLS record ciphertext";
  private static final boolean assertionsOff = true;

	int decrypt(int contentType, ByteBuffer src, ByteBuffer dst) throws GeneralSecurityException {
		this.singleBufferArray[0] = dst;

		return this.decryptDispatch(contentType, src, this.singleBufferArray, 0, 1);
	}

	@Override
	public final int decryptRecord(int contentType, ByteBuffer src, ByteBuffer dst) {
		if (src != null && dst != null) {
			assert assertionsOff || src.remaining() <= 16704;

			assert assertionsOff || dst.remaining() >= 16704;

			if (Debug.isPacket()) {
				byte[] data = new byte[src.remaining()];
				src.slice().get(data);
				Debug.println("***DECRYPT: Ciphertext (" + data.length + ")", data, true);
			}

			ByteBuffer dstClone = null;
			// The duplicate keeps dst's starting position so that the produced plaintext can be
			// logged afterwards.
			if (Debug.isPlainText()) {
				dstClone = dst.duplicate();
			}

			int bytesProduced;
			try {
				this.singleBufferArray[0] = dst;
				bytesProduced = this.decryptGather(contentType, src, this.singleBufferArray, 0, 1);
			} catch (GeneralSecurityException e) {
				throw new HandshakeException(e, 80);
			}

			if (Debug.isPlainText()) {
				dstClone.limit(dst.position());
				byte[] data = new byte[dstClone.remaining()];
				dstClone.get(data);
				Debug.println("***DECRYPT: Plaintext (" + data.length + ")", data, true);
			}

			return bytesProduced;
		} else {
			throw new IllegalArgumentException();
		}
	}

	@Override
	public final int decryptRecords(int contentType, ByteBuffer src, ByteBuffer[] dsts, int dsts_offset, int dsts_length) {
		if (src != null && dsts != null && dsts_length > 0 && dsts_offset >= 0 && dsts_offset < dsts.length) {
			assert assertionsOff || src.remaining() <= 16704;

			// Skips empty destinations at the front; unlike encryptRecords, this treats
			// destinations that are all empty as an error.
			while(dsts_length > 0 && !dsts[dsts_offset].hasRemaining()) {
				++dsts_offset;
				--dsts_length;
			}

			if (dsts_length == 0) {
				throw new IllegalArgumentException("destination buffer has no remaining bytes.");
			} else {
				// Drops trailing empty destinations but always keeps at least one.
				while(dsts_length > 1 && !dsts[dsts_offset + dsts_length - 1].hasRemaining()) {
					--dsts_length;
				}

				assert assertionsOff || BufferCipherUtil.remainingTotal(dsts, dsts_offset, dsts_length) >= 16704L;

				if (Debug.isPacket()) {
					byte[] data = new byte[src.remaining()];
					src.slice().get(data);
					Debug.println("***DECRYPT: Ciphertext (" + data.length + ")", data, true);
				}

				ByteBuffer[] dstsClone = null;
				if (Debug.isPlainText()) {
					dstsClone = new ByteBuffer[dsts_length];

					for(int i = 0; i < dstsClone.length; ++i) {
						dstsClone[i] = dsts[i + dsts_offset].duplicate();
					}
				}

				int bytesProduced;
				try {
					bytesProduced = this.decryptGather(contentType, src, dsts, dsts_offset, dsts_length);
				} catch (GeneralSecurityException e) {
					throw new HandshakeException(e, 80);
				}

				if (Debug.isPlainText()) {
					for(int i = 0; i < dstsClone.length; ++i) {
						// Each clone then spans from its buffer's old position to its new one, so
						// draining them yields exactly the plaintext that was written.
						dstsClone[i].limit(dsts[i + dsts_offset].position());
					}

					byte[] data = new byte[bytesProduced];
					BufferCipherUtil.drainBuffers(dstsClone, 0, dstsClone.length, ByteBuffer.wrap(data));
					Debug.println("***DECRYPT: Plaintext (" + bytesProduced + ")", data, true);
				}

				return bytesProduced;
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	int decryptGather(int contentType, ByteBuffer src, ByteBuffer[] dsts, int dsts_offset, int dsts_length) throws GeneralSecurityException {
		// When src and all destinations are backed by arrays, the call goes to decryptDispatch;
		// otherwise the data is copied through heap scratch buffers.
		if (src.hasArray() && BufferCipherUtil.allHaveArrays(dsts, dsts_offset, dsts_length)) {
			return this.decryptDispatch(contentType, src, dsts, dsts_offset, dsts_length);
		} else {
			return this.decryptViaScratch(contentType, src, dsts, dsts_offset, dsts_length);
		}
	}

	@Override
	public void ensureCapacity(int capacity) {
		// The buffers only grow. Capacity 16384 gives 16704 and changes nothing, while 32768 gives
		// 33088 and replaces both scratch buffers, discarding their contents.
		int newSize = capacity + 320;
		if (newSize > this.maxRecordSize) {
			this.maxRecordSize = newSize;
			this.inputScratch = ByteBuffer.allocate(this.maxRecordSize);
			this.outputScratch = ByteBuffer.allocate(this.maxRecordSize);
		}

	}

	private int decryptViaScratch(int contentType, ByteBuffer src, ByteBuffer[] dsts, int dsts_offset, int dsts_length) throws GeneralSecurityException {
		ByteBuffer to;
		int bytesProduced;
		// A src without an array is copied into inputScratch, which must be large enough for it,
		// or put throws BufferOverflowException.
		if (src.hasArray()) {
			to = src;
		} else {
			ByteBuffer bb = this.inputScratch;
			bb.clear();
			bb.put(src);
			bb.flip();
			to = bb;
		}

		// Output goes straight to the first destination when it is the only one or can take 16704
		// bytes, and every destination has an array. Otherwise the record is decrypted into
		// outputScratch and then spread across the destinations.
		if ((dsts_length == 1 || dsts[dsts_offset].remaining() >= 16704) && BufferCipherUtil.allHaveArrays(dsts, dsts_offset, dsts_length)) {
			bytesProduced = this.decrypt(contentType, to, dsts[dsts_offset]);
		} else {
			ByteBuffer bb = this.outputScratch;
			bb.clear();
			bytesProduced = this.decrypt(contentType, to, bb);
			bb.flip();
			BufferCipherUtil.fillBuffers(bb, dsts, dsts_offset, dsts_length);
		}

		return bytesProduced;
	}

	int decryptDispatch(int contentType, ByteBuffer src, ByteBuffer[] dsts, int dsts_offset, int dsts_length) throws GeneralSecurityException {
		// With several destinations and a first one under 16704 bytes, the output must be split,
		// so it takes the scratch path; otherwise the first destination receives the whole record.
		return dsts_length != 1 && dsts[dsts_offset].remaining() < 16704 ? this.decryptViaScratch(contentType, src, dsts, dsts_offset, dsts_length) : this.decrypt(contentType, src, dsts[dsts_offset]);
	}

}
