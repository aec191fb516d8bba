/*
 * Character-string values that also stand for a point in time, which each subclass returns from
 * getDate.
 */
package com.rsa.cryptoj.asn1;

import java.util.Date;

public abstract class TimeValue extends CharacterStringValue
{
    TimeValue(CharacterStringType type, String string) {
        super(type, string);
    }

    TimeValue(CharacterStringType type, byte[] content)
    {
        super(type, content);
    }

    public abstract Date getDate();
}
