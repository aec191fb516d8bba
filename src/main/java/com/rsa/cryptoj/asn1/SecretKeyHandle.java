/*
 * Gives callers one SecretKey for a JCA key, plus whether this handle must clear it later. A key
 * already backed by SecretKeyAdapter is reused and never cleared here. Any other key is rebuilt
 * from its password or its encoding, and clear() wipes that new key.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.SecretKey;

import java.security.Key;
import java.util.List;

import javax.crypto.interfaces.PBEKey;
import javax.crypto.spec.PBEKeySpec;

public final class SecretKeyHandle {
   private final SecretKey key;
   // true when this handle created the key and must clear it
   private final boolean owned;

   public static SecretKeyHandle fromPassword(Key key, ProviderContext context, List<DeviceType> devices) {
      if (key instanceof SecretKeyAdapter) {
         return new SecretKeyHandle(((SecretKeyAdapter)key).getKey(), false);
      } else {
         char[] password;
         if (key instanceof PBEKey) {
            password = ((PBEKey)key).getPassword();
         } else if (key instanceof PBEKeySpec) {
            password = ((PBEKeySpec)key).getPassword();
         } else {
            // Keys that are neither PBEKey nor PBEKeySpec have their password decoded from
            // getEncoded.
            password = BigIntConverter.decodePassword(key.getEncoded());
         }

         SecretKey secretKey = DigestFactory.newPasswordKey(password, 0, password.length, context, devices);
         return new SecretKeyHandle(secretKey, true);
      }
   }

   public static SecretKeyHandle fromKey(Key key, String algorithm, ProviderContext context, List<DeviceType> devices, CryptoModule module) {
      if (key instanceof SecretKeyAdapter) {
         return new SecretKeyHandle(((SecretKeyAdapter)key).getKey(), false);
      } else {
         SecretKey secretKey;
         byte[] encoded = key.getEncoded();
         // A given module builds the key itself; otherwise DigestFactory builds it from the
         // context and devices.
         if (module != null) {
            secretKey = module.getKeyBuilder().newSecretKey(encoded, 0, encoded.length, algorithm);
         } else {
            secretKey = DigestFactory.newSecretKey(algorithm, encoded, 0, encoded.length, context, devices);
         }

         // The encoded bytes are wiped once the SecretKey has been built.
         SensitiveKeyData.wiper.wipe(encoded);
         return new SecretKeyHandle(secretKey, true);
      }
   }

   public void clear() {
      // Borrowed adapter keys are left intact.
      if (this.owned) {
         this.key.clearSensitiveData();
      }

   }

   private SecretKeyHandle(SecretKey key, boolean owned) {
      this.key = key;
      this.owned = owned;
   }

   public SecretKey getSecretKey() {
      return this.key;
   }
}
