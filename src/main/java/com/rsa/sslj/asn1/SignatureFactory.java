/*
 * Maps a signature scheme, a PKCS#11 flag, or neither to a JCA algorithm name, then asks the given
 * provider for a Signature for that name. Each method ends in Signature.getInstance, so a name the
 * provider does not offer surfaces as a GeneralSecurityException.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;

import java.security.GeneralSecurityException;
import java.security.Signature;

public class SignatureFactory
{

    /**
     * Asks for the same algorithm name as createSignature(provider, true).
     */
    static Signature getPkcs11RsaSignature(final JsafeJCE provider)
            throws GeneralSecurityException
    {
        return Signature.getInstance("NONEwithRSAandPKCS11", provider);
    }

    /**
     * The NONE variants expect the caller to supply data that has already been hashed.
     */
    static Signature createSignature(final JsafeJCE provider,
            final boolean isPkcs11) throws GeneralSecurityException
    {
        return Signature
                .getInstance(isPkcs11 ? "NONEwithRSAandPKCS11" : "NONEwithRSA", provider);
    }

    static Signature createSignature(final SignatureScheme scheme,
            final JsafeJCE provider) throws GeneralSecurityException
    {
        String algorithm;

        // The scheme's toString is used directly as the algorithm name.
        if (scheme != null)
        {
            // Rejection depends on getHashName returning "RSA" and getSignatureName returning
            // "MD5", with the accessors used exactly as named.
            if (scheme.getHashName().equals("RSA")
                    && scheme.getSignatureName().equals("MD5"))
            {
                throw new CertificateProcessingException(
                        "RSA with MD5 is not supported");
            }

            algorithm = scheme.toString();
        }
        else
        {
            // Without a scheme, this falls back to the combined MD5 and SHA-1 RSA name.
            algorithm = "MD5andSHA1withRSA";
        }

        return Signature.getInstance(algorithm, provider);
    }

    static Signature createSignature(final SignatureScheme scheme,
            final JsafeJCE provider, final boolean isPkcs11)
            throws GeneralSecurityException
    {
        // The PKCS#11 flag takes precedence over any scheme, so neither the scheme nor the MD5
        // check is consulted.
        if (isPkcs11)
        {
            return Signature.getInstance("SHA1withDSAandPKCS11", provider);
        }

        String algorithm;

        if (scheme != null)
        {
            if (scheme.getHashName().equals("DSA")
                    && scheme.getSignatureName().equals("MD5"))
            {
                throw new CertificateProcessingException(
                        "DSA with MD5 is not supported");
            }

            algorithm = scheme.toString();
        }
        else
        {
            algorithm = "SHA1withDSA";
        }

        return Signature.getInstance(algorithm, provider);
    }

    static Signature createEcSignature(final SignatureScheme scheme,
            final JsafeJCE provider) throws GeneralSecurityException
    {
        // Unlike the RSA and DSA paths, this does no MD5 check; a null scheme defaults to SHA-1
        // ECDSA.
        final String algorithm = scheme != null ? scheme.toString()
                : "SHA1withECDSA";

        return Signature.getInstance(algorithm, provider);
    }

    public SignatureFactory()
    {
    }

}
