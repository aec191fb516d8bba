/*
 * Elliptic-curve key agreement built on AbstractKeyAgreement. Its two nested variants differ only
 * in the algorithm name given to the library factory, "ECDH" or "ECDHC". Keys are always converted
 * under the name "EC". In strict mode, validateParams rejects curves by field size and cofactor
 * limits. checkSpec accepts no spec, a named-curve spec or an explicit ECParameterSpec, and the
 * last two must describe the private key's curve.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.DomainParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.ECPrivateKey;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.crypto.PrivateKey;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.util.List;

/**
 * An EC ECKeyAgreement implementation.
 *
 */
public abstract class ECKeyAgreement extends AbstractKeyAgreement {
    /**
     * An ECDH KeyAgreement implementation.
     *
     */
    public static class ECDHKeyAgreement extends ECKeyAgreement {
        
        public ECDHKeyAgreement(final ProviderContext config, 
                                final List<DeviceType> attributes) {
            super("ECDH", config, attributes);
        }
    }
    
    /**
     * An ECDHC KeyAgreement implementation.
     *
     */
    public static class ECDHCKeyAgreement extends ECKeyAgreement {
        
        public ECDHCKeyAgreement(final ProviderContext config, 
                                 final List<DeviceType> attributes) {
            super("ECDHC", config, attributes);
        }   
    }
       
    @Override
    String getAlgorithmName() {
        // Returned by both variants, so key conversion and result adaptation do not depend on the
        // agreement name.
        return "EC";
    }


    public ECKeyAgreement(final String algorithm, final ProviderContext config, 
                  final List<DeviceType> attributes) {
        super(algorithm, config, attributes);
    }

    @Override
    void validateParams(final DomainParams params, final boolean strict)
            throws InvalidKeyException {
        // Without strict mode no curve checks are made. In strict mode the cofactor limit rises
        // with field size: 224 to 255 bits allows up to 14, below 384 bits up to 16, below 512
        // bits up to 24, and 512 or more up to 32. Example: a 256-bit field with cofactor 4
        // passes, a 192-bit field always fails, and a 521-bit field allows cofactor 32.
        if (strict) {
            final ECParams ecParams = (ECParams) params;
            final int fieldSize = ecParams.getFieldSize();
            final int cofactor = ecParams.getCofactor();
            if (fieldSize < 224) {
                // The check fails with the unchecked InvalidParameterException, not the declared
                // InvalidKeyException, so engineInit's catch blocks do not convert it.
                throw new InvalidParameterException();
            }
            if (fieldSize < 256) {
                if (cofactor > 14) {
                    throw new InvalidParameterException();
                }
            } else if (fieldSize < 384) {
                if (cofactor > 16) {
                    throw new InvalidParameterException();
                }
            } else if (fieldSize < 512) {
                if (cofactor > 24) {
                    throw new InvalidParameterException();
                }
            } else {
                if (cofactor > 32) {
                    throw new InvalidParameterException();
                }
            }
        }
    }

    
    @Override
    void checkSpec(final AlgorithmParameterSpec algSpec, 
                       final PrivateKey baseKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException {
        // A null spec skips all checks, which is the case for the two-argument engineInit.
        if (algSpec != null) {
            if (algSpec instanceof ECGenParameterSpec) {
                final ECParams params = ((ECPrivateKey) baseKey).getParams();
                // canonicalName returns null for an unrecognized name, which is treated as a
                // mismatch. A recognized name is compared with the key's curve name ignoring case.
                final String specName = CurveNames.canonicalName(
                        ((ECGenParameterSpec)algSpec).getName());
                if (specName == null 
                        || !specName.equalsIgnoreCase(params.getCurveName())) {
                    throw new InvalidKeyException("Algorithm parameters don't "
                            + "match parameter in key.");
                }
                
            } else if (algSpec instanceof ECParameterSpec) {
                if (!curveMatches((ECParameterSpec)algSpec, 
                                  ((ECPrivateKey)baseKey).getParams())) {
                    throw new InvalidKeyException("Algorithm parameters don't "
                            + "match parameter in key.");
                } 
                
            } else {
                // Any spec type other than the two EC specs is rejected.
                throw new InvalidAlgorithmParameterException(
                        "Invalid ECDH algorithm parameters.");
            }
        }        
    }
    
    /**
     * Checks whether a published ECParameterSpec matches the params defined in
     * our crypto.
     * @param spec An ECParameterSpec.
     * @param p EC params from a key.
     * @return true if the ECParameterSpec is equivalent to the params specified
     * in the ECParams.
     */
    private boolean curveMatches(final ECParameterSpec spec, final ECParams p) {
    
        // The key's params are converted to a Java spec, then the curve, cofactor, order and
        // generator must all be equal.
        final ECParameterSpec refSpec = ECSpecConverter.toSpec(p); // construct a Java spec
        return    spec.getCurve() .equals(refSpec.getCurve())
               && spec.getCofactor()    == refSpec.getCofactor()
               && spec.getOrder() .equals(refSpec.getOrder())
               && spec.getGenerator().equals(refSpec.getGenerator());
    }
}
