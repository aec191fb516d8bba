package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.InvalidKeyException;
import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.PrivateKey;
import com.rsa.crypto.PublicKey;

import java.util.Arrays;
import java.util.Locale;

/**
 * Builds a module's keys from the parts of the JSAFE key formats: the domain parts
 * (DomainParamParts's) first, the key's value last. An RSA public key is n, e; an RSA private key
 * n, e, d, p, q, exponents and coefficient, or n and d alone; an EC public value is its point
 * encoding (04 || X || Y).
 */
public final class KeyPartsBuilder {
    private KeyPartsBuilder() {
    }

    private static String family(String algorithm) {
        String name = algorithm.toUpperCase(Locale.ROOT);
        if (name.contains("RSA")) {
            return "RSA";
        }
        if (name.startsWith("X942")) {
            return "X942DH";
        }
        if (name.contains("DH") && !name.startsWith("EC")) {
            return "DH";
        }
        return name.startsWith("EC") ? "EC" : name;
    }

    private static DomainParams domain(String family, byte[][] parts, CryptoModule module) {
        byte[][] domainParts = Arrays.copyOf(parts, parts.length - 1);
        String format = family.equals("DSA") && domainParts.length == 6 ? "DSAParametersExtended" : family;
        return DomainParamParts.createDomainParams(format, domainParts, module.getKeyBuilder());
    }

    private static void checkParts(String algorithm, byte[][] parts, int minimum) {
        if (parts == null || parts.length < minimum) {
            throw new InvalidKeyException("Invalid " + algorithm + " key data.");
        }
    }

    public static PublicKey buildPublicKey(String algorithm, byte[][] parts, CryptoModule module) {
        String family = family(algorithm);
        if (family.equals("RSA")) {
            checkParts(algorithm, parts, 2);
            return module.getKeyBuilder().newRSAPublicKey(parts[0], parts[1]);
        }
        checkParts(algorithm, parts, 2);
        return buildPublicKey(algorithm, new byte[][] {parts[parts.length - 1]}, domain(family, parts, module), module);
    }

    public static PublicKey buildPublicKey(String algorithm, byte[][] values, DomainParams params, CryptoModule module) {
        KeyBuilder builder = module.getKeyBuilder();
        byte[] value = values[values.length - 1];
        switch (family(algorithm)) {
            case "DSA":
                return builder.newDSAPublicKey(value, (PQGParams) params);
            case "DH":
            case "X942DH":
                return builder.newDHPublicKey(value, (PQGParams) params);
            case "EC": {
                int coordinate = (value.length - 1) / 2;
                if (value.length < 3 || value[0] != 4) {
                    throw new InvalidKeyException("Only uncompressed EC points are supported.");
                }
                return builder.newECPublicKey(Arrays.copyOfRange(value, 1, 1 + coordinate),
                        Arrays.copyOfRange(value, 1 + coordinate, value.length), (ECParams) params);
            }
            default:
                throw new InvalidKeyException("Unsupported public key algorithm: " + algorithm);
        }
    }

    public static PrivateKey buildPrivateKey(String algorithm, byte[][] parts, CryptoModule module) {
        String family = family(algorithm);
        if (family.equals("RSA")) {
            checkParts(algorithm, parts, 2);
            KeyBuilder builder = module.getKeyBuilder();
            if (parts.length >= 8) {
                return builder.newRSAPrivateKey(parts[0], parts[1], parts[2], parts[3], parts[4], parts[5], parts[6],
                        parts[7], null);
            }
            return builder.newRSAPrivateKey(parts[0], parts[parts.length - 1]);
        }
        checkParts(algorithm, parts, 2);
        return buildPrivateKey(algorithm, new byte[][] {parts[parts.length - 1]}, domain(family, parts, module), module);
    }

    public static PrivateKey buildPrivateKey(String algorithm, byte[][] values, DomainParams params, CryptoModule module) {
        KeyBuilder builder = module.getKeyBuilder();
        byte[] value = values[values.length - 1];
        switch (family(algorithm)) {
            case "DSA":
                return builder.newDSAPrivateKey(value, (PQGParams) params);
            case "DH":
            case "X942DH":
                return builder.newDHPrivateKey(value, (PQGParams) params);
            case "EC":
                return builder.newECPrivateKey(value, (ECParams) params);
            default:
                throw new InvalidKeyException("Unsupported private key algorithm: " + algorithm);
        }
    }
}
