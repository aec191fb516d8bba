/*
 * Declares the record MAC steps: feed a record header and its bytes, then either write the MAC out
 * or check a received one, plus sizes and disposal.
 */
package com.rsa.sslj.asn1;

import java.nio.ByteBuffer;

interface RecordMac extends Disposable
{
	int MD5_PAD_LENGTH = 48;
	int SHA1_PAD_LENGTH = 10;

	void updateHeader(int contentType, int bytesLength);

	void computeMac(int i, ByteBuffer oneTimeData);

	void updateFrom(ByteBuffer content);

	void finish(byte[] buffer, int offset);

	void updateBytes(byte[] bytes, int i, int fragmentOffset);

	int getBlockSize();

	void appendMac(ByteBuffer record);

	void verify(byte[] buffer, int offset);

	int getMacLength();

	void verifyMac(ByteBuffer output);
}
