/*
 * Base for ASN.1 time values kept as string content, adding getDate to turn that text into a Date.
 */
package com.rsa.sslj.asn1;

import java.util.Date;

public abstract class AbstractTime
		extends StringValue
{
	public abstract Date getDate();
	
	AbstractTime(StringTag timeType, byte[] bytes)
	{
		super(timeType, bytes);
	}
	
	AbstractTime(StringTag timeType, String time)
	{
		super(timeType, time);
	}
}
