/*
 * Stores certificates and private keys on a PKCS #11 device and enumerates the ones already there.
 * Iteration and certificate storage go through the Pkcs11KeyBuilder of the unwrapped module.
 * Private keys are rebuilt through the key builder of the module as passed in, then saved through
 * the DeviceKey interface. Each iterator holds the device's native iterator plus the entry it
 * returned last; getId, getLabel and remove act on that entry, so next must be called first. The
 * native iterator is cleared once hasNext reports the end or on stop, and a certificate entry is
 * also cleared when it is replaced.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.KeyBuilder;
import com.rsa.crypto.PQGParams;
import com.rsa.crypto.SensitiveData;
import com.rsa.crypto.ncm.cert.DeviceCert;
import com.rsa.crypto.ncm.cert.DeviceCertIterator;
import com.rsa.crypto.ncm.key.DeviceKey;
import com.rsa.crypto.ncm.key.DeviceKeyIterator;
import com.rsa.crypto.ncm.key.Pkcs11KeyBuilder;
import com.rsa.jsafe.provider.HardwareIterator;
import com.rsa.jsafe.provider.HardwareStore;
import com.rsa.jsafe.provider.HardwareStoreException;
import com.rsa.jsafe.provider.HardwareStoreSpi;
import com.rsa.jsafe.provider.PKCS11CertIteratorParameters;
import com.rsa.jsafe.provider.PKCS11KeyIteratorParameters;

import java.nio.ByteBuffer;
import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.util.List;
import java.util.NoSuchElementException;

public class Pkcs11HardwareStore extends HardwareStoreSpi {
   private final ProviderContext context;
   /**
    * Handed, with the context, to X509CertificateCache whenever a found certificate is parsed.
    */
   private final List<DeviceType> devices;
   /**
    * May be a ModuleWrapper; setKey builds keys with it and KeyIterator wraps each found key with
    * it.
    */
   private final CryptoModule module;
   private final Pkcs11KeyBuilder keyBuilder;

   public Pkcs11HardwareStore(ProviderContext context, List<DeviceType> devices, CryptoModule module) {
      this.context = context;
      this.devices = devices;
      this.module = module;
      // The module field above already holds the module as passed, wrapper included; only the key
      // builder below is taken from the delegate.
      if (module instanceof ModuleWrapper) {
         module = ((ModuleWrapper)module).getDelegate();
      }

      // Throws ClassCastException unless the unwrapped module's builder is a Pkcs11KeyBuilder.
      this.keyBuilder = (Pkcs11KeyBuilder)module.getKeyBuilder();
   }

   @Override
   public synchronized HardwareIterator<Certificate> engineCertificateIterator(HardwareStore.CertIteratorParameters parameters) throws HardwareStoreException {
      // Only PKCS #11 parameters are accepted; other types fail with an unchecked
      // IllegalArgumentException rather than HardwareStoreException.
      if (!(parameters instanceof PKCS11CertIteratorParameters)) {
         throw new IllegalArgumentException("Unknown parameter type");
      } else {
         PKCS11CertIteratorParameters pkcs11Parameters = (PKCS11CertIteratorParameters)parameters;

         Pkcs11HardwareStore.CertificateIterator iterator;
         try {
            // The device builder does the matching by ID and label; the returned native iterator
            // is then owned by the new CertificateIterator, which clears it.
            DeviceCertIterator certs = this.keyBuilder.findCertificates(pkcs11Parameters.getId(), pkcs11Parameters.getLabel());
            iterator = this.new CertificateIterator(certs);
         } catch (CryptoException e) {
            throw new HardwareStoreException("Failed to initialize key iterator.", e);
         }

         return iterator;
      }
   }

   @Override
   public synchronized HardwareIterator<Key> engineKeyIterator(HardwareStore.KeyIteratorParameters parameters) throws HardwareStoreException {
      if (!(parameters instanceof PKCS11KeyIteratorParameters)) {
         throw new IllegalArgumentException("Unknown parameter type");
      } else {
         PKCS11KeyIteratorParameters pkcs11Parameters = (PKCS11KeyIteratorParameters)parameters;

         Pkcs11HardwareStore.KeyIterator iterator;
         try {
            // The algorithm both filters the device search and is kept by the iterator to wrap
            // each found key.
            DeviceKeyIterator keys = this.keyBuilder.findKeys(pkcs11Parameters.getAlg(), pkcs11Parameters.getId(), pkcs11Parameters.getLabel());
            iterator = this.new KeyIterator(keys, pkcs11Parameters.getAlg());
         } catch (CryptoException e) {
            throw new HardwareStoreException("Failed to initialize key iterator.", e);
         }

         return iterator;
      }
   }

   /**
    * Copies the certificate's encoding onto the device; a null id or label leaves that attribute
    * unset. The device certificate object is cleared in finally whether store succeeded or threw.
    */
   @Override
   public synchronized void setCertificate(byte[] id, String label, Certificate certificate) throws HardwareStoreException {
      byte[] encoded;
      try {
         encoded = certificate.getEncoded();
      } catch (CertificateEncodingException e) {
         throw new HardwareStoreException("Failed to encode certificate.", e);
      }

      DeviceCert deviceCert = null;

      try {
         deviceCert = this.keyBuilder.newCertificate(encoded, 0, encoded.length);
         if (id != null) {
            deviceCert.setCertID(id);
         }

         if (label != null) {
            deviceCert.setCertLabel(label);
         }

         deviceCert.store();
      } catch (CryptoException e) {
         throw new HardwareStoreException("Failed to store cert to the device.", e);
      } finally {
         if (deviceCert != null) {
            deviceCert.clearSensitiveData();
         }

      }

   }

   @Override
   public synchronized void setKey(byte[] id, String label, Key key) throws HardwareStoreException {
      // Only java.security.PrivateKey is accepted; public and secret keys fail at once with
      // HardwareStoreException.
      if (!(key instanceof PrivateKey)) {
         throw new HardwareStoreException("Must be a private key.");
      } else {
         // key object handed to the device; always cleared afterwards
         SensitiveData deviceKeyData = null;

         try {
            // This is the builder of the module as passed, not the unwrapped Pkcs11KeyBuilder; the
            // cast after the branches requires the keys it builds to be DeviceKey objects.
            KeyBuilder builder = this.module.getKeyBuilder();
            if (key instanceof PrivateKeyWrapper) {
               com.rsa.crypto.PrivateKey wrappedKey = ((PrivateKeyWrapper)key).getPrivateKey();
               // A key already held in a crypto-layer wrapper is moved into this module; when
               // convertKey yields null a clone is stored instead, so the object cleared in
               // finally is never the caller's wrapped key.
               com.rsa.crypto.PrivateKey converted = (com.rsa.crypto.PrivateKey)KeyConverter.convertKey(wrappedKey, this.module);
               deviceKeyData = converted == null ? (com.rsa.crypto.PrivateKey)wrappedKey.clone() : converted;
            } else if (key instanceof RSAPrivateKey) {
               if (key instanceof RSAPrivateCrtKey) {
                  RSAPrivateCrtKey crtKey = (RSAPrivateCrtKey)key;
                  // CRT keys pass all eight components so the device receives the full CRT form;
                  // the trailing argument is null.
                  deviceKeyData = builder.newRSAPrivateKey(BigIntConverter.toBytes(crtKey.getModulus()), BigIntConverter.toBytes(crtKey.getPublicExponent()), BigIntConverter.toBytes(crtKey.getPrivateExponent()), BigIntConverter.toBytes(crtKey.getPrimeP()), BigIntConverter.toBytes(crtKey.getPrimeQ()), BigIntConverter.toBytes(crtKey.getPrimeExponentP()), BigIntConverter.toBytes(crtKey.getPrimeExponentQ()), BigIntConverter.toBytes(crtKey.getCrtCoefficient()), null);
               } else {
                  RSAPrivateKey rsaKey = (RSAPrivateKey)key;
                  // Without CRT values only the modulus and private exponent are available.
                  deviceKeyData = builder.newRSAPrivateKey(BigIntConverter.toBytes(rsaKey.getModulus()), BigIntConverter.toBytes(rsaKey.getPrivateExponent()));
               }
            } else if (key instanceof DSAPrivateKey) {
               DSAPrivateKey dsaKey = (DSAPrivateKey)key;
               // The DSA domain parameters are built first, then combined with the private value
               // x.
               PQGParams pqgParams = builder.newPQGParams(BigIntConverter.toBytes(dsaKey.getParams().getP()), BigIntConverter.toBytes(dsaKey.getParams().getQ()), BigIntConverter.toBytes(dsaKey.getParams().getG()));
               deviceKeyData = builder.newDSAPrivateKey(BigIntConverter.toBytes(dsaKey.getX()), pqgParams);
            } else {
               // Any other private key class fails here, and finally then has nothing to clear.
               if (!(key instanceof ECPrivateKey)) {
                  throw new HardwareStoreException("Unknown key type.");
               }

               ECPrivateKey ecKey = (ECPrivateKey)key;
               // Curve parameters are converted into builder form through ECKeyFactory before the
               // scalar S is attached.
               ECParams ecParams = ECKeyFactory.fromParameterSpec(ecKey.getParams(), builder);
               deviceKeyData = builder.newECPrivateKey(BigIntConverter.toBytes(ecKey.getS()), ecParams);
            }

            // Every branch's result goes through this cast; id and label are set only when
            // non-null, and only then does save write the key to the device.
            DeviceKey deviceKey = (DeviceKey)deviceKeyData;
            if (id != null) {
               deviceKey.setKeyID(id);
            }

            if (label != null) {
               deviceKey.setKeyLabel(label);
            }

            deviceKey.save();
         } catch (CryptoException e) {
            throw new HardwareStoreException("Failed to save key.", e);
         } finally {
            // Clears the in-memory key whether or not save succeeded; for a wrapped key this is
            // the converted copy or the clone.
            if (deviceKeyData != null) {
               deviceKeyData.clearSensitiveData();
            }

         }

      }
   }

   /**
    * Walks device certificates and parses each one into a Certificate. It synchronizes on itself,
    * independently of the store's lock.
    */
   private class CertificateIterator implements HardwareIterator {
      /**
       * The certificate last returned by next; it is null before the first next and after remove,
       * removeNext or stop.
       */
      private DeviceCert current;
      /**
       * Null once exhausted or stopped, which makes next and removeNext throw
       * NoSuchElementException.
       */
      private DeviceCertIterator certs;

      public CertificateIterator(DeviceCertIterator certs) {
         this.current = null;
         this.certs = certs;
      }

      /**
       * The previous certificate is cleared before advancing, so its ID and label can no longer be
       * read after this call even if the advance then throws.
       */
      public synchronized Certificate nextCertificate() {
         try {
            if (this.current != null) {
               this.current.clearSensitiveData();
               this.current = null;
            }

            if (this.certs == null) {
               throw new NoSuchElementException();
            } else {
               this.current = (DeviceCert)this.certs.next();
               // Parsing uses this store's device list.
               return X509CertificateCache.parseCached(Pkcs11HardwareStore.this.context, Pkcs11HardwareStore.this.devices, ByteBuffer.wrap(this.current.getEncoded()));
            }
         } catch (CryptoException e) {
            // Device failures and parse failures both surface as unchecked SecurityException,
            // since next cannot declare checked exceptions.
            throw new SecurityException("Failed to get next certificate.", e);
         } catch (CertificateException e) {
            throw new SecurityException("Failed to decode the found certificate.", e);
         }
      }

      @Override
      public synchronized byte[] getId() {
         // Valid only between a next and the following next, remove, removeNext or stop.
         if (this.current == null) {
            throw new IllegalStateException("No certificate available.");
         } else {
            try {
               return this.current.getCertID();
            } catch (CryptoException e) {
               throw new SecurityException("Failed to retrieve the PKCS #11 certificate ID.", e);
            }
         }
      }

      @Override
      public synchronized String getLabel() {
         if (this.current == null) {
            throw new IllegalStateException("No certificate available.");
         } else {
            try {
               return this.current.getCertLabel();
            } catch (CryptoException e) {
               throw new SecurityException("Failed to retrieve the PKCS #11 certificate label.", e);
            }
         }
      }

      @Override
      public boolean hasNext() {
         synchronized (this) {
            // Once the native iterator reports the end it is cleared and dropped, so later calls
            // return false without touching the device.
            if (this.certs != null) {
               try {
                  boolean hasNext = this.certs.hasNext();
                  if (!hasNext) {
                     this.certs.clearSensitiveData();
                     this.certs = null;
                  }

                  return hasNext;
               } catch (CryptoException e) {
                  throw new SecurityException("Failed to check for next certificate.", e);
               }
            }
         }

         return false;
      }

      @Override
      public Object next() {
         // The raw HardwareIterator type makes this return Object; it delegates to
         // nextCertificate.
         return this.nextCertificate();
      }

      @Override
      public synchronized void remove() {
         // Deletes the certificate last returned by next from the device; a second remove without
         // another next throws IllegalStateException.
         if (this.current == null) {
            throw new IllegalStateException("No certificate to remove.");
         } else {
            try {
               this.current.deleteCertFromDevice();
               this.current.clearSensitiveData();
               this.current = null;
            } catch (CryptoException e) {
               throw new SecurityException("Failed to remove certificate from the device.", e);
            }
         }
      }

      @Override
      public synchronized void removeNext() {
         try {
            if (this.current != null) {
               this.current.clearSensitiveData();
               this.current = null;
            }

            if (this.certs == null) {
               throw new NoSuchElementException();
            }

            DeviceCert nextCert = (DeviceCert)this.certs.next();
            nextCert.deleteCertFromDevice();
            nextCert.clearSensitiveData();
         } catch (CryptoException e) {
            throw new SecurityException("Failed to remove next certificate.", e);
         }
      }

      @Override
      public synchronized void stop() {
         if (this.current != null) {
            this.current.clearSensitiveData();
            this.current = null;
         }

         if (this.certs != null) {
            this.certs.clearSensitiveData();
            this.certs = null;
         }

      }
   }

   /**
    * Follows the same contract as CertificateIterator, but for private keys. The key returned by
    * next is wrapped with the stored algorithm and the store's module. The current key is dropped
    * without clearing when it is replaced, removed or stopped.
    */
   private class KeyIterator implements HardwareIterator {
      private DeviceKey current;
      private DeviceKeyIterator keys;
      private final String algorithm;

      public KeyIterator(DeviceKeyIterator keys, String algorithm) {
         this.current = null;
         this.keys = keys;
         this.algorithm = algorithm;
      }

      public synchronized Key nextKey() {
         DeviceKey nextKey;
         try {
            // Reset before the end check, so a call that throws leaves no current key.
            this.current = null;
            if (this.keys == null) {
               throw new NoSuchElementException();
            }

            // The same DeviceKey object is kept as current and also wrapped for the caller.
            nextKey = this.current = (DeviceKey)this.keys.next();
         } catch (CryptoException e) {
            throw new SecurityException("Failed to get next key.", e);
         }

         // The cast requires each found object to be a crypto-layer PrivateKey.
         return KeyAdapter.wrap(this.algorithm, (com.rsa.crypto.PrivateKey)nextKey, Pkcs11HardwareStore.this.module);
      }

      @Override
      public synchronized byte[] getId() {
         if (this.current == null) {
            throw new IllegalStateException("No key available.");
         } else {
            try {
               return this.current.getKeyID();
            } catch (CryptoException e) {
               throw new SecurityException("Failed to retrieve the PKCS #11 key ID.", e);
            }
         }
      }

      @Override
      public synchronized String getLabel() {
         if (this.current == null) {
            throw new IllegalStateException("No key available.");
         } else {
            try {
               return this.current.getKeyLabel();
            } catch (CryptoException e) {
               throw new SecurityException("Failed to retrieve the PKCS #11 key label.", e);
            }
         }
      }

      @Override
      public boolean hasNext() {
         synchronized (this) {
            // As in CertificateIterator, exhaustion clears and drops the native iterator, so later
            // calls return false.
            if (this.keys != null) {
               try {
                  boolean hasNext = this.keys.hasNext();
                  if (!hasNext) {
                     this.keys.clearSensitiveData();
                     this.keys = null;
                  }

                  return hasNext;
               } catch (CryptoException e) {
                  throw new SecurityException("Failed to check for next key.", e);
               }
            }
         }

         return false;
      }

      @Override
      public Object next() {
         return this.nextKey();
      }

      @Override
      public synchronized void remove() {
         if (this.current == null) {
            throw new IllegalStateException("No key to remove.");
         } else {
            try {
               // Deletes the device object; the in-memory key is only dereferenced, not cleared.
               this.current.deleteKeyFromDevice();
               this.current = null;
            } catch (CryptoException e) {
               throw new SecurityException("Failed to remove key from the device.", e);
            }
         }
      }

      @Override
      public synchronized void removeNext() {
         try {
            this.current = null;
            if (this.keys == null) {
               throw new NoSuchElementException();
            }

            DeviceKey nextKey = (DeviceKey)this.keys.next();
            nextKey.deleteKeyFromDevice();
            ((com.rsa.crypto.PrivateKey)nextKey).clearSensitiveData();
         } catch (CryptoException e) {
            throw new SecurityException("Failed to remove next key.", e);
         }
      }

      @Override
      public synchronized void stop() {
         this.current = null;
         if (this.keys != null) {
            this.keys.clearSensitiveData();
            this.keys = null;
         }

      }
   }
}
