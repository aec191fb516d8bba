package com.dyadicsec.mobile.credentials;

/**
 * Stand-in for the Dyadic SDK's "no credentials".
 */
public class DYNoCredentials implements DYNonBlockingCredentials {
}
