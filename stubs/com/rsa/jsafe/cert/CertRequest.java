/*
 * Stand-in for the crypto library's certificate API (com.rsa.jsafe.cert; the vendor library can't be had),
 * written from the calls of the library's own classes.
 */
package com.rsa.jsafe.cert;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;

import javax.security.auth.x500.X500Principal;

/** A certificate request (CRMF or PKCS #10). */
public interface CertRequest {

    String getType();

    byte[] getEncoded();

    AlgorithmParameterSpec getParameters();

    X500Principal getSubject();

    PublicKey getSubjectPublicKey();

    void validateRequest()
            throws NoSuchAlgorithmException, ValidationFailedException, InsufficientValidationInfoException, java.security.InvalidAlgorithmParameterException;

    void validateRequest(ValidateParameters params)
            throws NoSuchAlgorithmException, ValidationFailedException, InsufficientValidationInfoException, java.security.InvalidAlgorithmParameterException;
}
