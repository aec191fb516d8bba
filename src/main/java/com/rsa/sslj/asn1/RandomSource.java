package com.rsa.sslj.asn1;

import com.rsa.jsafe.CryptoJ;
import com.rsa.jsafe.JSAFE_SecureRandom;

/**
 * Holds one generator, created on first use from the CryptoJ default. All access is synchronized
 * on this source.
 */
public final class RandomSource
{

   private JSAFE_SecureRandom random;

   /**
    * Returns the underlying random number generator.
    */
   public synchronized JSAFE_SecureRandom getRandom()
   {
      if (this.random == null)
      {
         this.random = this.createDefaultRandom();
      }
      return this.random;
   }

   /**
    * Sets the underlying random number generator.
    */
   public synchronized void setRandom(JSAFE_SecureRandom random)
   {
      if (random == null)
      {
         throw new IllegalArgumentException("parameter was null");
      }
      this.random = random;
   }

   /**
    * Seeds the underlying random number generator with additional entropy.
    */
   public synchronized void seed(byte[] with)
   {
      if (this.random == null)
      {
         // The default generator is created before seeding, so the supplied entropy is never
         // dropped.
         this.random = this.createDefaultRandom();
      }
      this.random.setSeed(with);
   }

   /**
    * Returns the default random number generator.
    */
   private JSAFE_SecureRandom createDefaultRandom()
   {
      return (JSAFE_SecureRandom) CryptoJ.getDefaultRandom();
   }

   /**
    * Returns a newly created random number generator.
    * If a current generator exists, bytes drawn from it are added to the new generator's seed.
    * The new generator becomes the current generator for this source.
    * @return An initialised random generator.
    */
   public synchronized JSAFE_SecureRandom getReseededRandom()
   {
      // Replaces the current generator. When one exists, 40 bytes drawn from it seed the new one.
      // With none, the fresh generator is used as created.
      JSAFE_SecureRandom fresh = this.createDefaultRandom();
      if (this.random != null)
      {
         byte[] seedBytes = new byte[40];
         this.random.nextBytes(seedBytes);
         fresh.seed(seedBytes);
      }
      this.random = fresh;
      return fresh;
   }

}
