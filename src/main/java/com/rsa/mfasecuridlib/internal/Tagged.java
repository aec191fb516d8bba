/*
 * Marker interface with no members; implementing it adds no behaviour.
 */
package com.rsa.mfasecuridlib.internal;

public interface Tagged
{
}
