package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

/** The write side before the first ChangeCipherSpec: records go out as they are. */
final class PlaintextRecordWriter extends RecordEncrypterBase {
	@Override
	int encryptRecord(int contentType, ByteBuffer src, ByteBuffer dst) {
		int start = dst.position();
		dst.put(src);
		return dst.position() - start;
	}

	@Override
	public void clearSensitiveData() {
	}
}
