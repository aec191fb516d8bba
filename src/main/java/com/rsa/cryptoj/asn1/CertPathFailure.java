/*
 * Path validation exception holding a reason message; only this package can construct it.
 */
package com.rsa.cryptoj.asn1;

import java.security.cert.CertPathValidatorException;

public class CertPathFailure extends CertPathValidatorException {
    
    
    CertPathFailure(String reason) {
        super(reason);
    }
    
    
}
