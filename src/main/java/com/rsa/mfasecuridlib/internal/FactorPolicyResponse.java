/*
 * Adds nothing to AuthInfoResponse and only gives it a distinct type.
 */
package com.rsa.mfasecuridlib.internal;

public class FactorPolicyResponse extends AuthInfoResponse {
}
