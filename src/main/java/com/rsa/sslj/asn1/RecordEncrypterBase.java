/*
 * Common front end for record encrypters. encrypt takes one plaintext buffer, while encryptRecords
 * gathers several and cuts them down to at most one record's worth of plaintext. Both log when the
 * Debug flags are on and wrap GeneralSecurityException in HandshakeException. encryptDispatch,
 * encryptGather and encryptViaScratch decide whether the subclass reads the caller's buffers
 * directly or goes through per-instance plaintext and ciphertext scratch buffers. That
 * unsynchronized state means an instance must not be used by two threads at once.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

abstract class RecordEncrypterBase implements OutboundRecordCipher {
  private int maxPlaintextSize = 16384;
  private final ByteBuffer plaintextScratch = ByteBuffer.allocate(this.maxPlaintextSize);
  /**
   * This buffer's capacity is fixed at 16704 and does not follow setMaxPlaintextSize.
   */
  private final ByteBuffer ciphertextScratch = ByteBuffer.allocate(16704);
  private final ByteBuffer[] singleBufferArray = new ByteBuffer[1];

  static final String ENCRYPT_FAILURE_MESSAGE = "Could not encrypt the TLS record plaintext";
  private static final boolean assertionsOff = true;

	@Override
	public final int encrypt(int contentType, ByteBuffer src, ByteBuffer dst) {
		if (src != null && dst != null) {
			assert assertionsOff || src.remaining() <= this.maxPlaintextSize;

			assert assertionsOff || dst.remaining() >= this.ciphertextScratch.capacity();

			if (Debug.isPlainText()) {
				byte[] data = new byte[src.remaining()];
				src.slice().get(data);
				Debug.println("***ENCRYPT: Plaintext (" + data.length + ")", data, true);
			}

			ByteBuffer dstClone = null;
			if (Debug.isPacket()) {
				dstClone = dst.duplicate();
			}

			int bytesProduced;
			try {
				bytesProduced = this.encryptRecord(contentType, src, dst);
			} catch (GeneralSecurityException e) {
				throw new HandshakeException(e, 80);
			}

			if (Debug.isPacket()) {
				dstClone.limit(dst.position());
				byte[] data = new byte[dstClone.remaining()];
				dstClone.get(data);
				Debug.println("***ENCRYPT: Ciphertext (" + data.length + ")", data, true);
			}

			return bytesProduced;
		} else {
			throw new IllegalArgumentException();
		}
	}

	final int getMaxPlaintextSize() {
		return this.maxPlaintextSize;
	}

	int encryptGather(int contentType, ByteBuffer[] srcs, int sorc_offset, int src_length, ByteBuffer dst) throws GeneralSecurityException {
		// Several sources whose first buffer is not exactly one full record take the scratch path;
		// otherwise only the first source is encrypted. AeadRecordEncrypter overrides this method
		// and consumes every source itself.
		return src_length != 1 && srcs[sorc_offset].remaining() != this.maxPlaintextSize ? this.encryptViaScratch(contentType, srcs, sorc_offset, src_length, dst) : this.encryptRecord(contentType, srcs[sorc_offset], dst);
	}

	int encryptRecord(int contentType, ByteBuffer src, ByteBuffer dst) throws GeneralSecurityException {
		this.singleBufferArray[0] = src;

		return this.encryptGather(contentType, this.singleBufferArray, 0, 1, dst);
	}

	/**
	 * The base version ignores its arguments and returns the configured maximum.
	 */
	int maxPlaintextFor(ByteBuffer[] srcs, int src_offset, int src_length) {
		return this.getMaxPlaintextSize();
	}

	@Override
	public final int encryptRecords(int contentType, ByteBuffer[] srcs, int src_offset, int src_length, ByteBuffer dst) {
    try {
      if (srcs == null || src_length <= 0 || src_offset < 0 || src_offset > srcs.length - src_length || dst == null) {
        throw new IllegalArgumentException();
      } else {
        assert assertionsOff || dst.remaining() >= this.ciphertextScratch.capacity();

        int bytesProduced;
        // Leading and trailing empty sources are dropped, but one is always kept, so input that is
        // entirely empty is passed on rather than rejected.
        while(src_length > 1 && !srcs[src_offset].hasRemaining()) {
          ++src_offset;
          --src_length;
        }

        while(src_length > 1 && !srcs[src_offset + src_length - 1].hasRemaining()) {
          --src_length;
        }

        int maxPlaintextSize = this.maxPlaintextFor(srcs, src_offset, src_length);

        // Limit the input to one record; the last buffer's limit is cut back and restored afterwards
        int clipPosition = -1;
        long srcTotalRemaining = 0L;

        int clipLimit;
        // Example: with a maximum of 16384 and two 10000-byte sources, the running total reaches
        // 20000 at the second source. Its limit is cut by 3616, leaving 6384 bytes, and only those
        // two sources take part.
        for(clipLimit = 0; clipLimit < src_length; ++clipLimit) {
          bytesProduced = srcs[src_offset + clipLimit].remaining();
          srcTotalRemaining += (long)bytesProduced;
          if (srcTotalRemaining >= (long)maxPlaintextSize) {
            if (srcTotalRemaining > (long)maxPlaintextSize) {
              // The original limit is kept in clipPosition so that it can be restored both on
              // success and on any exception.
              clipPosition = srcs[src_offset + clipLimit].limit();
              srcs[src_offset + clipLimit].limit(clipPosition - (int)(srcTotalRemaining - (long)maxPlaintextSize));
            }

            src_length = clipLimit + 1;
            break;
          }
        }

        ByteBuffer dstClone2 = null;
        int res;
        try {
          if (Debug.isPacket()) {
            dstClone2 = dst.duplicate();
          }

          try {
            ByteBuffer[] srcsClone;
            byte[] data;
            if (Debug.isPlainText()) {
              srcsClone = new ByteBuffer[src_length];
              for(clipLimit = 0; clipLimit < srcsClone.length; ++clipLimit) {
                srcsClone[clipLimit] = srcs[clipLimit + src_offset].slice();
              }

              bytesProduced = (int)BufferCipherUtil.remainingTotal(srcsClone, 0, srcsClone.length);
              data = new byte[bytesProduced];
              BufferCipherUtil.drainBuffers(srcsClone, 0, srcsClone.length, ByteBuffer.wrap(data));
              Debug.println("***ENCRYPT: Plaintext (" + data.length + ")", data, true);
            }

            // The result is the number of bytes written to dst, and that number is what this
            // method logs and returns.
            int bytesConsumed = this.encryptDispatch(contentType, srcs, src_offset, src_length, dst);
            if (clipPosition >= 0) {
              srcs[src_offset + src_length - 1].limit(clipPosition);
            }

            if (dstClone2 != null) {
              dstClone2.limit(dst.position());
              byte[] data2 = new byte[bytesConsumed];
              dstClone2.get(data2);
              Debug.println("***ENCRYPT: Ciphertext (" + data2.length + ")", data2, true);
            }

            res = bytesConsumed;
          } catch (GeneralSecurityException e) {
            throw new HandshakeException(e, 80);
          }
        } catch (Throwable t) {
          if (clipPosition >= 0) {
            srcs[src_offset + src_length - 1].limit(clipPosition);
          }

          throw t;
        }

        return res;
      }
    } catch (Exception th) {
      // rethrow throws the original exception unchanged, whether checked or not, so callers see it
      // without any wrapping.
      throw rethrow(th);
    }
	}

	@Override
	public void setMaxPlaintextSize(int size) {
		this.maxPlaintextSize = size;
	}

	private int encryptViaScratch(int contentType, ByteBuffer[] srcs, int src_offset, int src_length, ByteBuffer output) throws GeneralSecurityException {
		ByteBuffer bb;
		int bytesProduced;
		// A single array-backed source, or a first source that is exactly one full record, is used
		// directly. Otherwise every source is drained into plaintextScratch, limited to the
		// maximum plaintext size.
		if ((src_length == 1 || srcs[src_offset].remaining() == this.maxPlaintextSize) && BufferCipherUtil.allHaveArrays(srcs, src_offset, src_length)) {
			bb = srcs[src_offset];
		} else {
			bb = this.plaintextScratch;
			bb.limit(this.maxPlaintextSize);
			bb.rewind();
			BufferCipherUtil.drainBuffers(srcs, src_offset, src_length, bb);
			bb.flip();
		}

		// Output without an array is encrypted into ciphertextScratch first and then copied into
		// output.
		if (output.hasArray()) {
			bytesProduced = this.encryptRecord(contentType, bb, output);
		} else {
			ByteBuffer bb2 = this.ciphertextScratch;
			bb2.clear();
			bytesProduced = this.encryptRecord(contentType, bb, bb2);
			bb2.flip();
			output.put(bb2);
		}

		return bytesProduced;
	}

	int encryptDispatch(int contentType, ByteBuffer[] srcs, int src_offset, int src_length, ByteBuffer output) throws GeneralSecurityException {
		// The call goes to encryptGather only when every source and the output have arrays;
		// otherwise it takes the scratch path.
		return BufferCipherUtil.allHaveArrays(srcs, src_offset, src_length) && output.hasArray() ? this.encryptGather(contentType, srcs, src_offset, src_length, output) : this.encryptViaScratch(contentType, srcs, src_offset, src_length, output);
	}

  private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
      // The unchecked cast lets any Throwable be thrown without a throws clause. The method never
      // returns; its RuntimeException return type only lets callers write throw rethrow(x).
      throw (T)x;
  }
}
