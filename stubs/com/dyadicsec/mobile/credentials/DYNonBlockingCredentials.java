package com.dyadicsec.mobile.credentials;

/**
 * Stand-in for the Dyadic SDK's credentials that an operation runs with.
 */
public interface DYNonBlockingCredentials {
}
