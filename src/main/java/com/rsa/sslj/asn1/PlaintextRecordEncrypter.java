/*
 * Passes records through unchanged: decrypt copies every remaining src byte into dst and returns
 * the count.
 */
package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

final class PlaintextRecordEncrypter extends RecordDecrypterBase {
	@Override
	int decrypt(int type, ByteBuffer src, ByteBuffer dst)  {
		int start = dst.position();
		dst.put(src);
		return (dst.position() - start);
	}

	
	@Override
	public void clearSensitiveData() {
	}
}
