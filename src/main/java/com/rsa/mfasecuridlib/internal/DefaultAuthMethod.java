/*
 * A concrete AuthMethod subclass that declares nothing of its own.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.method.AuthMethod;

public class DefaultAuthMethod extends AuthMethod {
}
