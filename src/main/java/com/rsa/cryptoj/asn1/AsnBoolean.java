/*
 * Holds an ASN.1 BOOLEAN as a one-byte content array under a BooleanType. Any nonzero byte reads
 * back as true, and hashing and text form are derived from that reading.
 */
package com.rsa.cryptoj.asn1;

/**
 * ASN.1 implementation specific class.
 */
public final class AsnBoolean extends AbstractPrimitiveValue {
	private static final byte TRUE_VALUE = -1;
	private static final byte FALSE_VALUE = 0;

	public AsnBoolean(BooleanType type, boolean value) {
		// DER encodes TRUE as the byte 0xFF, which is -1 as a Java byte, and FALSE as 0x00.
		super(type, new byte[]{value ? TRUE_VALUE : FALSE_VALUE});
	}

	AsnBoolean(BooleanType type, byte[] contents) {
		super(type, contents);
	}

	public AsnBoolean(boolean value) {
		this(BooleanType.INSTANCE, value);
	}

	@Override
	DerNode withType(Asn1Type newContext) {
		return new AsnBoolean((BooleanType) newContext, content);
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof AsnBoolean)) {
			return false;
		}

		return super.equals(other);
	}

	/**
	 * Converts the value to a boolean.
	 * @return The converted value.
	 */
	public boolean booleanValue() {
		// Only the first content byte is read, so a decoded 0x01 also counts as true and an empty
		// content array throws.
		return content[0] != 0;
	}

	@Override
	public int hashCode() {
		// Hashes the decoded truth value, so contents 0xFF and 0x01 hash alike.
		return booleanValue() ? 1 : 0;
	}

	@Override
	public String toString() {
		return Boolean.toString(booleanValue());
	}
}
