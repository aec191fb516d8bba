/*
 * Protects outgoing records with a MAC only: plaintext is copied to the output unchanged and
 * followed by a MAC over a header of record type and length plus the data.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Provider;

import javax.crypto.SecretKey;

final  class RecordEncrypter extends RecordEncrypterBase {
	static final  boolean assertionsDisabled;

	private final RecordMac cipher;

	@Override
	int encryptGather(int recordType, ByteBuffer[] data, int startIdx,
			int endIdx, ByteBuffer output) {
		int start = output.position();
		// Length is measured before the buffers are drained, since it enters the MAC header ahead
		// of any data.
		int inputLength = (int) BufferCipherUtil.remainingTotal(data,
				startIdx, endIdx);

		cipher.updateHeader(recordType, inputLength);
		BufferCipherUtil.digestBuffers(cipher, data, startIdx, endIdx);
		int written = BufferCipherUtil.drainBuffers(data, startIdx,
				endIdx, output);

		// All input must be copied, and output must grow by that length plus the MAC length; these
		// checks run only when assertionsDisabled is false.
		if ((!(assertionsDisabled)) && (written != inputLength))
			throw new AssertionError();

		cipher.appendMac(output);

		if ((!(assertionsDisabled))
				&& (output.position() - start != written + cipher
						.getMacLength()))
			throw new AssertionError();

		return (output.position() - start);
	}

	@Override
	public void clearSensitiveData() {
		if (Debug.isVerbose())
			Debug.println("Clearing sensitive encrypter data");

		SensitiveClearer.clearObject(this.cipher);
	}

	RecordEncrypter(ProtocolVersion protocolVersion, CipherSuiteInfo cipherSuite,
			SecretKey key, boolean client, Provider provider) throws GeneralSecurityException {
		this.cipher = new SslRecordMac(cipherSuite, key, provider,
				protocolVersion, client);
	}

	
	static {
		assertionsDisabled = true;
	}
}
