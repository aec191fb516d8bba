/*
 * Turns PKCS #11 key specs into key objects and builds PKCS #11 key-generation parameter specs.
 * For a module whose device type is PKCS11, getKey looks the key up on the device through the
 * unwrapped module's DeviceKeyLookup. For any other module it creates a Pkcs11PrivateKey or
 * Pkcs11PublicKey reference holding the module and the IDs. keyClass and keyType pick the lookup
 * or reference kind and are compared by identity against KeyConverter's BE_INT constants. The
 * remaining helpers open a module from session parameters, detect PKCS11 modules and supply an
 * ASN.1 ID encoding when a key has none.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.Key;
import com.rsa.crypto.ncm.key.DeviceKeyLookup;
import com.rsa.jsafe.provider.PKCS11EncodedKeySpec;
import com.rsa.jsafe.provider.PKCS11Key;
import com.rsa.jsafe.provider.PKCS11KeyAttribute;
import com.rsa.jsafe.provider.PKCS11KeyAttributes;
import com.rsa.jsafe.provider.PKCS11KeyGenParamSpec;
import com.rsa.jsafe.provider.PKCS11KeySpec;
import com.rsa.jsafe.provider.PKCS11SessionParameterSpec;

import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.List;

public final class Pkcs11Keys {
   public static final String PKCS11_KEY = "PKCS11Key";

   public static CryptoModule openModule(ProviderContext context, PKCS11SessionParameterSpec spec) {
      // The module is opened from the spec's library name, token label and pass phrase through
      // ModuleRegistry.
      return ModuleRegistry.createModule(context, spec.getLibraryName(), spec.getTokenLabel(), spec.getPassPhrase());
   }

   /**
    * Any spec that is not a PKCS11KeySpec is cast to PKCS11EncodedKeySpec, so other spec types
    * throw ClassCastException. A CryptoException is reported as InvalidKeySpecException.
    */
   public static Key getKey(CryptoModule module, KeySpec spec, byte[] keyClass, byte[] keyType) throws InvalidKeySpecException {
      try {
         Object result;
         if (module.getDeviceType().equals(DeviceType.PKCS11.toString())) {
            // The wrapper is removed so the key builder can be cast to DeviceKeyLookup.
            if (module instanceof ModuleWrapper) {
               module = ((ModuleWrapper)module).getDelegate();
            }

            if (spec instanceof PKCS11KeySpec) {
               result = fromDevice((PKCS11KeySpec)spec, (DeviceKeyLookup)module.getKeyBuilder(), keyClass, keyType);
            } else {
               result = fromDevice((PKCS11EncodedKeySpec)spec, (DeviceKeyLookup)module.getKeyBuilder(), keyClass, keyType);
            }
         } else if (spec instanceof PKCS11KeySpec) {
            result = newKeyReference((PKCS11KeySpec)spec, keyClass, keyType, module);
         } else {
            result = newKeyReference((PKCS11EncodedKeySpec)spec, keyClass, keyType, module);
         }

         return (Key)result;
      } catch (CryptoException e) {
         throw new InvalidKeySpecException("Key not found on device", e);
      }
   }

   private static Key fromDevice(PKCS11EncodedKeySpec spec, DeviceKeyLookup lookup, byte[] keyClass, byte[] keyType) {
      // Only the second ASN.1 part is used. A 20-byte part gives a 12-byte key ID, and a part
      // shorter than 8 bytes throws NegativeArraySizeException.
      byte[] encodedId = Asn1Codec.splitParts(spec.getEncoded())[1];
      // the key ID follows the first 8 bytes
      byte[] keyId = new byte[encodedId.length - 8];
      System.arraycopy(encodedId, 8, keyId, 0, keyId.length);
      Object result;
      // Here == compares array references, so a branch is taken only when the caller passes that
      // exact BE_INT constant instance; an equal copy falls through to findOtherKey.
      if (keyClass == KeyConverter.BE_INT_3) {
         if (keyType == KeyConverter.BE_INT_0) {
            result = lookup.findPrivateKeyType0(keyId);
         } else if (keyType == KeyConverter.BE_INT_1) {
            result = lookup.findPrivateKeyType1(keyId);
         } else {
            result = lookup.findPrivateKeyOtherType(keyId);
         }
      } else if (keyClass == KeyConverter.BE_INT_2) {
         if (keyType == KeyConverter.BE_INT_0) {
            result = lookup.findPublicKeyType0(keyId);
         } else if (keyType == KeyConverter.BE_INT_1) {
            result = lookup.findPublicKeyType1(keyId);
         } else {
            result = lookup.findPublicKeyOtherType(keyId);
         }
      } else {
         // Any other key class, including null, is looked up with findOtherKey by ID alone.
         result = lookup.findOtherKey(keyId);
      }

      return (Key)result;
   }

   private static Key newKeyReference(PKCS11EncodedKeySpec spec, byte[] keyClass, byte[] keyType, CryptoModule module) {
      // No lookup happens here. Every key class other than BE_INT_3 becomes a public-key
      // reference, the second part is passed whole, and the label is null.
      byte[][] parts = Asn1Codec.splitParts(spec.getEncoded());
      Object result;
      if (keyClass == KeyConverter.BE_INT_3) {
         result = new Pkcs11PrivateKey(module, parts[0], parts[1], (String)null, keyType);
      } else {
         result = new Pkcs11PublicKey(module, parts[0], parts[1], (String)null, keyType);
      }

      return (Key)result;
   }

   private static Key fromDevice(PKCS11KeySpec spec, DeviceKeyLookup lookup, byte[] keyClass, byte[] keyType) {
      // Uses the same dispatch as the encoded overload, but the ID comes straight from
      // getUniqueKeyID.
      Object result;
      if (keyClass == KeyConverter.BE_INT_3) {
         if (keyType == KeyConverter.BE_INT_0) {
            result = lookup.findPrivateKeyType0(spec.getUniqueKeyID());
         } else if (keyType == KeyConverter.BE_INT_1) {
            result = lookup.findPrivateKeyType1(spec.getUniqueKeyID());
         } else {
            result = lookup.findPrivateKeyOtherType(spec.getUniqueKeyID());
         }
      } else if (keyClass == KeyConverter.BE_INT_2) {
         if (keyType == KeyConverter.BE_INT_0) {
            result = lookup.findPublicKeyType0(spec.getUniqueKeyID());
         } else if (keyType == KeyConverter.BE_INT_1) {
            result = lookup.findPublicKeyType1(spec.getUniqueKeyID());
         } else {
            result = lookup.findPublicKeyOtherType(spec.getUniqueKeyID());
         }
      } else {
         result = lookup.findOtherKey(spec.getUniqueKeyID());
      }

      return (Key)result;
   }

   private static Key newKeyReference(PKCS11KeySpec spec, byte[] keyClass, byte[] keyType, CryptoModule module) {
      Object result;
      if (keyClass == KeyConverter.BE_INT_3) {
         result = new Pkcs11PrivateKey(module, spec.getManufacturerId(), spec.getUniqueKeyID(), "keyLabel", keyType);
      } else {
         result = new Pkcs11PublicKey(module, spec.getManufacturerId(), spec.getUniqueKeyID(), "keyLabel", keyType);
      }

      return (Key)result;
   }

   /**
    * When both attribute sets are null, buildAttributes returns null and the spec receives a null
    * list; the same holds for the overload below.
    */
   public static AlgorithmParameterSpec newKeyGenParamSpec(int keySize, PKCS11KeyAttributes attributes, PKCS11KeyAttributes otherAttributes) {
      List<PKCS11KeyAttribute> list = buildAttributes(attributes, otherAttributes);
      return new PKCS11KeyGenParamSpec(keySize, list);
   }

   public static AlgorithmParameterSpec newKeyGenParamSpec(AlgorithmParameterSpec spec, PKCS11KeyAttributes attributes, PKCS11KeyAttributes otherAttributes) {
      List<PKCS11KeyAttribute> list = buildAttributes(attributes, otherAttributes);
      return new PKCS11KeyGenParamSpec(spec, list);
   }

   // Maps token flags and key usage bits of both attribute sets to PKCS #11 key attributes.
   private static List<PKCS11KeyAttribute> buildAttributes(PKCS11KeyAttributes attributes, PKCS11KeyAttributes otherAttributes) {
      // Two null sets give null, but sets that carry no relevant bits give an empty list.
      if (attributes == null && otherAttributes == null) {
         return null;
      } else {
         List<PKCS11KeyAttribute> list = new ArrayList<>();
         int tokenFlag = 0;
         int keyUsage = 0;
         if (attributes != null) {
            tokenFlag = attributes.getTokenFlag();
            keyUsage = attributes.getKeyUsage();
         }

         int otherTokenFlag = 0;
         int otherKeyUsage = 0;
         if (otherAttributes != null) {
            otherTokenFlag = otherAttributes.getTokenFlag();
            otherKeyUsage = otherAttributes.getKeyUsage();
         }

         // Each test is ORed across both sets, so a bit in either set adds its attribute once.
         if ((tokenFlag & 2) == 2 || (otherTokenFlag & 2) == 2) {
            list.add(new PKCS11KeyAttribute(354, false));
         }

         if ((tokenFlag & 1) == 1 || (otherTokenFlag & 1) == 1) {
            list.add(new PKCS11KeyAttribute(1, true));
         }

         // Any one of the usage bits 256, 128, 8 or 4 adds attributes 266 and 267 together.
         if ((keyUsage & 256) == 256 || (otherKeyUsage & 256) == 256 || (keyUsage & 128) == 128 || (otherKeyUsage & 128) == 128 || (keyUsage & 8) == 8 || (otherKeyUsage & 8) == 8 || (keyUsage & 4) == 4 || (otherKeyUsage & 4) == 4) {
            list.add(new PKCS11KeyAttribute(266, true));
            list.add(new PKCS11KeyAttribute(267, true));
         }

         if ((keyUsage & 64) == 64 || (otherKeyUsage & 64) == 64) {
            list.add(new PKCS11KeyAttribute(262, true));
         }

         // Bit 32 takes precedence over 2, and 2 over 1, so at most one 260/261 pair is added.
         // Usage 2 in one set and 1 in the other gives 260 true and 261 false, while 32 with
         // anything gives both true.
         if ((keyUsage & 32) == 32 || (otherKeyUsage & 32) == 32) {
            list.add(new PKCS11KeyAttribute(260, true));
            list.add(new PKCS11KeyAttribute(261, true));
         } else if ((keyUsage & 2) == 2 || (otherKeyUsage & 2) == 2) {
            list.add(new PKCS11KeyAttribute(260, true));
            list.add(new PKCS11KeyAttribute(261, false));
         } else if ((keyUsage & 1) == 1 || (otherKeyUsage & 1) == 1) {
            list.add(new PKCS11KeyAttribute(260, false));
            list.add(new PKCS11KeyAttribute(261, true));
         }

         return list;
      }
   }

   public static boolean isPkcs11Module(CryptoModule module) {
      // Applies the same device-type test getKey uses, but returns false for a null module.
      return module != null && module.getDeviceType().equals(DeviceType.PKCS11.toString());
   }

   public static byte[] encodeKeyIfEmpty(byte[] encoded, PKCS11Key key) {
      // A non-empty encoding is returned as is. A null or empty one is replaced by the
      // manufacturer ID and key ID encoded as a pair, and any failure is wrapped in
      // SecurityException.
      if (encoded != null && encoded.length != 0) {
         return encoded;
      } else {
         byte[] result;
         try {
            result = Asn1Codec.encodePair(key.getManufacturerId(), key.getKeyId());
         } catch (Exception e) {
            throw new SecurityException("Could not ASN.1 encode key.", e);
         }

         return result;
      }
   }

   private Pkcs11Keys() {
   }
}
