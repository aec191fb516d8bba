/*
 * A Tagged implementation that declares no members of its own.
 */
package com.rsa.mfasecuridlib.internal;

public class NoOpHandler  implements Tagged{
}
