/*
 * Record content type codes, plus a size-query and buffer-transfer contract for moving bytes into
 * and out of a record layer.
 */
package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

public interface RecordLayer {
	
	public static final int CHANGE_CIPHER_SPEC = 20;
	public static final int ALERT = 21;
	public static final int HANDSHAKE = 22;
	public static final int APPLICATION_DATA = 23;

	public static final int UNKNOWN_TYPE = 255;

	int getInputSize();

	void putInput(ByteBuffer buffer);

	int getOutputSize();

	void takeOutput(ByteBuffer buffer);
}
