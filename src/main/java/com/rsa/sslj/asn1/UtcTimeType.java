/*
 * Singleton UTCTime string type that turns a Date, raw content bytes or a string into a
 * UtcTimeValue. create makes retagged copies that keep the charset and type name.
 */
package com.rsa.sslj.asn1;

import java.nio.charset.Charset;
import java.util.Date;

public final class UtcTimeType
		extends StringTag
{
	public static final UtcTimeType INSTANCE = new UtcTimeType();
	
	@Override
	Asn1Type create(int explicitlyTagged, int implicitTag, String identifier)
	{
		// Keeps the universal tag while changing the explicit tag, implicit tag and identifier.
		return new UtcTimeType(explicitlyTagged, implicitTag, getUniversalTag(), identifier, this.charset, this.typeName);
	}
	
	private UtcTimeType()
	{
		super(-1, 23, 26, "UTCTime", ASCII_CHARSET, "VisibleString");
	}
	
	private UtcTimeType(int explicitlyTagged, int implicitTag, int universalTag, String identifier, Charset charset, String typeName)
	{
		super(explicitlyTagged, implicitTag, universalTag, identifier, charset, typeName);
	}
	
	@Override
	Value coerceValue(Object content)
	{
		// Null is rejected before the Date check; other non-Date content goes to StringTag's
		// coercion.
		if (content == null) {
			throw new IllegalArgumentException("The content parameter is null.");
		}
		if ((content instanceof Date)) {
			return new UtcTimeValue(this, (Date) content);
		}
		return super.coerceValue(content);
	}
	
	@Override
	Value decodePrimitive(byte[] in)
	{
		return new UtcTimeValue(this, in);
	}
	
	@Override
	Value fromString(String value)
	{
		return new UtcTimeValue(this, value);
	}
}
