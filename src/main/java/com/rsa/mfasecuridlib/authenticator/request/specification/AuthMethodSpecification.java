package com.rsa.mfasecuridlib.authenticator.request.specification;

/** Names an authentication method to add; its subclasses carry what the method needs. */
public abstract class AuthMethodSpecification {
}
