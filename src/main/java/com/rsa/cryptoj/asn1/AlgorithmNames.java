/*
 * Translates algorithm names, already split into components, into internal mechanism names by
 * normalizing cipher, padding, mode, digest, PBE and PRNG spellings. The build methods check
 * component counts and fixed parts through ParamValidator, throw JSAFE_UnimplementedException for
 * unsupported shapes, and rejoin the translated parts with '/'. Some of them also write derived
 * values such as iterCount, keyBits, tfOption and shared data into the caller's AlgInputParams.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_UnimplementedException;

public class AlgorithmNames {
   private static final String KEY_SIZE_64 = "64";
   private static final String KEY_SIZE_128 = "128";
   private static final String KEY_SIZE_192 = "192";
   private static final String KEY_SIZE_256 = "256";
   /**
    * Canonical digest spellings; findSupported matches them ignoring case and returns them as
    * written here.
    */
   private static final String[] DIGESTS = new String[]{"SHA1", "SHA224", "SHA256", "SHA384", "SHA512", "SHA512-224", "SHA512-256"};
   /**
    * Adds NoDigest for positions where signing without a digest is allowed.
    */
   private static final String[] DIGESTS_WITH_NONE = new String[]{"SHA1", "SHA224", "SHA256", "SHA384", "SHA512", "SHA512-224", "SHA512-256", "NoDigest"};
   private static final Integer DEFAULT_KEY_BITS = 128;

   /**
    * For a 3DES_EDE name the second argument counts DES keys: 1, 2 and 3 give 64, 128 and 192
    * bits. Any other name or count returns the number unchanged, so toKeyBits("AES", 256) is 256.
    */
   public static int toKeyBits(String name, int csMismatchEncoding) {
      if (AlgNameUtil.isAlgorithmMatch(name, "3DES_EDE")) {
         switch(csMismatchEncoding) {
         case 1:
            return 64;
         case 2:
            return 128;
         case 3:
            return 192;
         }
      }

      return csMismatchEncoding;
   }

   public static String passThrough(String algorithm) {
      return algorithm;
   }

   /**
    * Reads the count from the second part of a '-'-split PBE specification: {"PKCS5PBE","1000"}
    * gives 1000, a lone family part gives 0, and a non-numeric count becomes
    * JSAFE_InvalidParameterException.
    */
   private static Integer parseIterCount(String[] algKeySize) throws JSAFE_InvalidParameterException {
      if (algKeySize.length < 2) {
         return Integer.valueOf("0");
      } else {
         try {
            return Integer.valueOf(algKeySize[1]);
         } catch (NumberFormatException e) {
            throw new JSAFE_InvalidParameterException("Invalid iterCount");
         }
      }
   }

   /**
    * Only DIGESTS qualify, so "sha256" yields "SHA256" and "NoDigest" throws.
    */
   public static String toDigestName(String algorithm) throws JSAFE_UnimplementedException {
      return findSupported(DIGESTS, algorithm);
   }

   /**
    * 3DES_EDE in any case maps to DESede; names starting with AES or XTS, or equal ignoring case
    * to RC2, RC4, RC5, DES, DESX or HMAC, come back unchanged; anything else yields null.
    */
   public static String toSupportedName(String algorithm) {
      if (algorithm.equalsIgnoreCase("3DES_EDE")) {
         return "DESede";
      } else {
         return !algorithm.startsWith("AES") && !algorithm.startsWith("XTS") && !algorithm.equalsIgnoreCase("RC2") && !algorithm.equalsIgnoreCase("RC4") && !algorithm.equalsIgnoreCase("RC5") && !algorithm.equalsIgnoreCase("DES") && !algorithm.equalsIgnoreCase("DESX") && !algorithm.equalsIgnoreCase("HMAC") ? null : algorithm;
      }
   }

   public static String toDhName(String name) {
      return "X942DH".equals(name) ? "DH" : name;
   }

   /**
    * Handles one to three parts (cipher, mode, padding): the cipher loses its key-size suffix and
    * the padding is translated, so {"AES128","CBC","PKCS5Padding"} becomes "AES/CBC/PKCS5Pad".
    */
   public static String buildCipherName(String[] input) throws JSAFE_InvalidParameterException {
      String[] mechName = new String[input.length];
      switch(input.length) {
      case 1:
         mechName[0] = toBaseCipherName(input[0]);
         break;
      case 2:
         mechName[1] = input[1];
         mechName[0] = toBaseCipherName(input[0]);
         break;
      case 3:
         mechName[2] = toPaddingName(input[2]);
         mechName[1] = input[1];
         mechName[0] = toBaseCipherName(input[0]);
      }

      return ParamValidator.joinSlashes(mechName);
   }

   public static String asIs(String algorithm) {
      return algorithm;
   }

   /**
    * Parts are digest, signer and padding, plus a trailing digest in the four-part X9.31 form, or
    * MGF1 and its digest in the five-part PSS form. Fixed parts are compared ignoring case before
    * anything is built, and other shapes throw JSAFE_UnimplementedException.
    */
   public static String buildSignatureName(String[] input, AlgInputParams params) throws JSAFE_UnimplementedException, JSAFE_InvalidParameterException {
      if (input.length == 3) {
         // Padding must be X931Pad and the digest must be in DIGESTS:
         // {"sha256","X931RSA","X931Pad"} gives "SHA256/X931RSA".
         if (AlgNameUtil.isAlgorithmMatch(input[1], "X931RSA")) {
            ParamValidator.checkAlgEquals("X931Pad", input[2]);
            return findSupported(DIGESTS, input[0]) + "/X931RSA";
         } else if (!AlgNameUtil.isAlgorithmMatch(input[1], "ECDSA") && !AlgNameUtil.isAlgorithmMatch(input[1], "DSA")) {
            // Any signer other than X9.31, ECDSA or DSA must be RSA; in this branch the digest is
            // kept as given, not canonicalized.
            ParamValidator.checkAlgEquals("RSA", input[1]);
            if ("PKCS1Block01Pad".equals(input[2])) {
               return asIs(input[0]) + "/RSA";
            } else if ("X931Pad".equals(input[2])) {
               ParamValidator.checkAlgEquals("SHA1", input[0]);
               return asIs(input[0]) + "/X931RSA";
            } else if ("NoPad".equals(input[2])) {
               return asIs(input[0]) + "/RawRSA";
            } else if (input[2].startsWith("PKCS1V2PSS")) {
               // The message digest doubles as the MGF1 digest, e.g. "SHA256/RSAPSS/MGF1/SHA256".
               setTfOption(input[2], params);
               return asIs(input[0]) + "/RSAPSS/MGF1/" + asIs(input[0]);
            } else {
               throw new JSAFE_UnimplementedException("Algorithm not supported: " + ParamValidator.joinSlashes(input));
            }
         } else {
            // The digest may be NoDigest: {"NoDigest","ECDSA","NoPad"} gives "NoDigest/ECDSA".
            ParamValidator.checkAlgEquals("NoPad", input[2]);
            return findSupported(DIGESTS_WITH_NONE, input[0]) + "/" + identityName(input[1]);
         }
      } else if (input.length == 4) {
         if (!AlgNameUtil.isAlgorithmMatch(input[1], "X931RSA")) {
            throw new JSAFE_UnimplementedException("Algorithm not supported: " + ParamValidator.joinSlashes(input));
         } else {
            ParamValidator.checkAlgEquals("NoDigest", input[0]);
            ParamValidator.checkAlgEquals("X931Pad", input[2]);
            return "NoDigest/X931RSA/" + findSupported(DIGESTS_WITH_NONE, input[3]);
         }
      } else if (input.length == 5) {
         ParamValidator.checkAlgEquals("RSA", input[1]);
         if (input[2].startsWith("PKCS1V2PSS")) {
            // tfOption is stored before MGF1 is checked, so params may change even if the name is
            // then rejected.
            setTfOption(input[2], params);
         } else {
            throw new JSAFE_UnimplementedException("Algorithm not supported" + ParamValidator.joinSlashes(input));
         }

         ParamValidator.checkAlgEquals("MGF1", input[3]);
         // Both digests must be in DIGESTS; SHA256 with a SHA1 MGF1 digest gives
         // "SHA256/RSAPSS/MGF1/SHA1".
         return ParamValidator.joinSlashes(new String[]{toDigestName(input[0]), "RSAPSS", "MGF1", toDigestName(input[4])});
      } else {
         throw new JSAFE_UnimplementedException("Algorithm not supported: " + ParamValidator.joinSlashes(input));
      }
   }

   /**
    * pbeComps is a PBE family followed by an optional iteration count and key size. PKIXPBE needs
    * exactly the count, which is not range-checked, and sets no keyBits. Non-numeric parts raise
    * NumberFormatException rather than a JSAFE exception.
    */
   private static void setIterationParams(String[] pbeComps, AlgInputParams params) throws JSAFE_InvalidParameterException {
      Integer iterationCount;
      if ("PKIXPBE".equals(pbeComps[0])) {
         ParamValidator.checkParamCount(1, pbeComps);
         iterationCount = Integer.valueOf(pbeComps[1]);
      } else {
         ParamValidator.checkParamCountAny(new int[]{0, 1, 2}, pbeComps);
         // Three parts carry an explicit key size, also stored as keyBitsSpecified; otherwise
         // keyBits is 128. {"PKCS5V2PBE","2000","256"} stores keyBits 256 and iterCount 2000,
         // while {"PKCS5V2PBE"} stores 128 and 0.
         if (pbeComps.length == 3) {
            params.set("keyBits", Integer.valueOf(pbeComps[2]));
            params.set("keyBitsSpecified", Integer.valueOf(pbeComps[2]));
         } else {
            params.set("keyBits", DEFAULT_KEY_BITS);
         }

         if (pbeComps.length >= 2) {
            iterationCount = Integer.parseInt(pbeComps[1]);
            if (iterationCount <= 0) {
               throw new JSAFE_InvalidParameterException("Iteration count must be greater than 0.");
            }
         } else {
            iterationCount = 0;
         }
      }

      params.set("iterCount", iterationCount);
   }

   // Maps the key size part of a PBE name to a key size in bits for the given cipher.
   private static String lookupKeySize(String cipherName, String[] algKeySize) {
      // With a size part, DESede-family names read it as a key count (3, 2, 1 give 192, 128, 64),
      // DES and DESX map their listed aliases, and every other value passes through, so AES with
      // "256" stays "256". DES does not capture DESede or DESX, since a match needs the exact name
      // or a '-' suffix.
      if (algKeySize.length == 3) {
         String keyBits = algKeySize[2];
         if (AlgNameUtil.isAlgorithmMatch(cipherName, "DESede")) {
            if (keyBits.equals("3")) {
               return "192";
            }

            if (keyBits.equals("2")) {
               return "128";
            }

            if (keyBits.equals("1")) {
               return "64";
            }
         } else if (AlgNameUtil.isAlgorithmMatch(cipherName, "DES")) {
            if (keyBits.equals("-1") || keyBits.equals("56") || keyBits.equals("64")) {
               return "64";
            }
         } else if (AlgNameUtil.isAlgorithmMatch(cipherName, "DESX")) {
            if (keyBits.equals("-1") || keyBits.equals("120") || keyBits.equals("192")) {
               return "192";
            }
         } else if (!AlgNameUtil.isAlgorithmMatch(cipherName, "AES") && !AlgNameUtil.isAlgorithmMatch(cipherName, "RC2")) {
            AlgNameUtil.isAlgorithmMatch(cipherName, "RC5");
         }

         return keyBits;
      } else if ("DESede".equals(cipherName)) {
         // Without a size part the default follows the exact cipher name: DESede 192, DES 64,
         // anything else 128.
         return "192";
      } else {
         return "DES".equals(cipherName) ? "64" : "128";
      }
   }

   /**
    * Five parts are two leading parts, cipher, mode and PBE specification, giving six output parts
    * with the PBE family inserted second and the key size last; four parts omit the mode. The key
    * size comes from lookupKeySize on the output's cipher part.
    */
   public static String buildPbeCipherName(String[] input, AlgInputParams params) throws JSAFE_InvalidParameterException, JSAFE_UnimplementedException {
      Integer iterCount;
      String[] mechName;
      if (input.length == 5) {
         // With input[2] "3DES_EDE", input[3] "CBC" and a specification split into
         // {"PKCS5PBE","1000","3"}, slots 1 and 3 to 5 become PKCS5, DESede, CBC and 192, and
         // iterCount is 1000.
         String[] algKeySize = AlgorithmParser.split(input[4], "-");
         mechName = new String[input.length + 1];
         mechName[0] = input[0];
         mechName[1] = toPbeFamily(algKeySize[0]);
         mechName[2] = input[1];
         mechName[3] = toBaseCipherName(input[2]);
         mechName[4] = toModeName(input[3]);
         mechName[5] = lookupKeySize(mechName[3], algKeySize);
         iterCount = parseIterCount(algKeySize);
      } else {
         if (input.length != 4) {
            throw new JSAFE_UnimplementedException("Unsupported alg: " + ParamValidator.joinSlashes(input));
         }

         String[] algKeySize = AlgorithmParser.split(input[3], "-");
         mechName = new String[input.length + 1];
         mechName[0] = input[0];
         mechName[1] = toPbeFamily(algKeySize[0]);
         mechName[2] = input[1];
         // The cipher is not normalized here, so "3DES_EDE" misses the DESede key-count rule.
         mechName[3] = input[2];
         mechName[4] = lookupKeySize(mechName[3], algKeySize);
         iterCount = parseIterCount(algKeySize);
      }

      // Written only after every part is built, so an exception above leaves iterCount unset.
      params.set("iterCount", iterCount);
      return ParamValidator.joinSlashes(mechName);
   }

   /**
    * RSA names come in one, two or six parts and anything else is tried as ECIES;
    * {"RSA","PKCS1V2OAEPPad"} gives "RSA/OAEP/SHA1/MGF1/SHA1".
    */
   public static String buildEncryptionName(String[] input, AlgInputParams params) throws JSAFE_UnimplementedException, JSAFE_InvalidParameterException {
      if (input.length == 1 && AlgNameUtil.isAlgorithmMatch(input[0], "RSA")) {
         return "RSA/PKCS1";
      } else if (input.length == 2 && AlgNameUtil.isAlgorithmMatch(input[0], "RSA")) {
         return "RSA/" + toPaddingName(input[1]);
      } else if (input.length == 6 && AlgNameUtil.isAlgorithmMatch("RSA", input[0])) {
         // The length-6 test passes its arguments in swapped order, so only the exact name RSA
         // gets here; the parts must be RSA, PKCS1V2OAEPPad, digest, MGF1, MGF digest and
         // SpecifiedParams.
         ParamValidator.checkAlgEquals("PKCS1V2OAEPPad", input[1]);
         ParamValidator.checkAlgEquals("MGF1", input[3]);
         ParamValidator.checkAlgEquals("SpecifiedParams", input[5]);
         return "RSA/OAEP/" + asIs(input[2]) + "/MGF1/" + asIs(input[4]);
      } else {
         int[] firstComps;
         try {
            firstComps = AlgorithmParser.parseIntParams(input[0]);
         } catch (InvalidAlgorithmParameterException e) {
            throw new JSAFE_InvalidParameterException(e);
         }

         // Shared data from the first part's integer parameters is stored before family and part
         // count are checked, so params may change even when the name is rejected.
         setSharedData(firstComps, params);
         if (AlgNameUtil.isAlgorithmMatch(input[0], "ECIESXOR")) {
            ParamValidator.checkNameCountAny(new int[]{1, 4}, input);
            // One part uses fixed defaults; with four, the second part moves to the end and the
            // last two are digests, so {"ECIESXOR","ECDHC","SHA256","SHA1"} gives
            // "ECIES/XOR/SHA256/SHA1/ECDHC".
            return input.length == 1 ? "ECIES/XOR/SHA1/SHA1/ECDHC" : ParamValidator.joinSlashes(new String[]{"ECIES", "XOR", toDigestName(input[2]), toDigestName(input[3]), input[1]});
         } else if (AlgNameUtil.isAlgorithmMatch(input[0], "ECIES")) {
            ParamValidator.checkNameCountAny(new int[]{1, 4, 5}, input);
            // An optional fifth part picks cipher and key size: "AES256" gives AES and 256,
            // "3DES_EDE" gives DESede and 192, and an unlisted cipher keeps its base name with
            // "0".
            return input.length == 1 ? "ECIES/AES/SHA1/SHA1/ECDHC/128" : ParamValidator.joinSlashes(new String[]{"ECIES", input.length == 5 ? toBaseCipherName(input[4]) : "AES", toDigestName(input[2]), toDigestName(input[3]), input[1], input.length == 5 ? toAesKeySize(input[4]) : "128"});
         } else {
            throw new JSAFE_UnimplementedException("Algorithm not supported: " + ParamValidator.joinSlashes(input));
         }
      }
   }

   public static String buildNameFromParts(String[] components) throws JSAFE_UnimplementedException {
      ParamValidator.checkNameCount(2, components);
      return ParamValidator.joinSlashes(components);
   }

   /**
    * Builds three parts from four: "PB" plus the second part, the third part as given, and the PBE
    * family of the fourth, whose count and key size go into params; the first part is only
    * counted.
    */
   public static String buildPbeKeyName(String[] keyComps, AlgInputParams params) throws JSAFE_InvalidParameterException, JSAFE_UnimplementedException {
      ParamValidator.checkNameCount(4, keyComps);
      String[] mechComps = new String[3];
      mechComps[0] = "PB" + keyComps[1];
      mechComps[1] = asIs(keyComps[2]);
      String[] pbeComps = AlgorithmParser.split(keyComps[3], "-");
      mechComps[2] = toPbeFamily(pbeComps[0]);
      setIterationParams(pbeComps, params);
      return ParamValidator.joinSlashes(mechComps);
   }

   /**
    * Linear, case-insensitive scan returning the table's spelling; no match throws
    * JSAFE_UnimplementedException.
    */
   private static String findSupported(String[] supported, String name) throws JSAFE_UnimplementedException {
      for(int i = 0; i < supported.length; ++i) {
         if (supported[i].equalsIgnoreCase(name)) {
            return supported[i];
         }
      }

      throw new JSAFE_UnimplementedException("Algorithm not supported for operation: " + name);
   }

   /**
    * A single integer parameter must be 1 or 2 and is stored as tfOption; any other number of
    * parameters, including none, stores 1.
    */
   private static void setTfOption(String tfOptionStr, AlgInputParams params) throws JSAFE_InvalidParameterException {
      int[] pssComps;
      try {
         pssComps = AlgorithmParser.parseIntParams(tfOptionStr);
      } catch (InvalidAlgorithmParameterException e) {
         throw new JSAFE_InvalidParameterException(e);
      }

      Integer tfOption;
      if (pssComps.length == 1) {
         tfOption = pssComps[0];
         if (tfOption == 1 || tfOption == 2) {
            params.set("tfOption", tfOption);
            return;
         }

         throw new JSAFE_InvalidParameterException("PKCS1V2PSS tfOption must be either 1 or 2.");
      }

      tfOption = 1;
      params.set("tfOption", tfOption);
   }

   // Layout: [len1, data1..., len2, data2...]
   public static void setSharedData(int[] instantiationData, AlgInputParams params) throws JSAFE_InvalidParameterException {
      try {
         if (instantiationData.length == 0) {
            return;
         }

         int numBytes = instantiationData[0];
         int start = 1;
         // The second length sits at index len1 + 1 and the total must be len1 + len2 + 2. For {2,
         // 10, 20, 1, 30}: 5 == 1 + 2 + 2, sharedData1 is {10, 20} and sharedData2 is {30}, each
         // int keeping its low 8 bits.
         if (instantiationData.length != instantiationData[numBytes + 1] + instantiationData[0] + 2) {
            throw new JSAFE_InvalidParameterException("Invalid number of instantiation parameters.");
         }

         byte[] shared = new byte[instantiationData[0]];
         for(int i = 0; i < instantiationData[0]; ++i) {
            shared[i] = (byte)instantiationData[start + i];
         }

         params.set("sharedData1", shared);
         shared = new byte[instantiationData[start + numBytes]];

         for(int i = 0; i < instantiationData[start + numBytes]; ++i) {
            shared[i] = (byte)instantiationData[start + numBytes + i + 1];
         }

         params.set("sharedData2", shared);
      } catch (ArrayIndexOutOfBoundsException e) {
         // A first length pointing past the array fails an index lookup above and is reported
         // here.
         throw new JSAFE_InvalidParameterException("Invalid number of parameters.");
      }
   }

   public static String checkKdfName(String instantiationDataStr) throws JSAFE_UnimplementedException {
      if (!instantiationDataStr.equals("PBKDF2") && !instantiationDataStr.equals("KDFTLS10") && !instantiationDataStr.equals("KDFTLS12")) {
         throw new JSAFE_UnimplementedException("Algorithm not supported for operation: " + instantiationDataStr);
      } else {
         return instantiationDataStr;
      }
   }

   /**
    * Prefix match, so "PKCS5V2PBE" yields PKCS5V2, not PKCS5; an unknown family yields null.
    */
   public static String toPbeFamily(String name) {
      if (name.startsWith("PKIXPBE")) {
         return "PKIX";
      } else if (name.startsWith("PKCS12")) {
         return "PKCS12";
      } else if (name.startsWith("PKCS5PBE")) {
         return "PKCS5";
      } else if (name.startsWith("PKCS5V2PBE")) {
         return "PKCS5V2";
      } else {
         return name.startsWith("SSLCPBE") ? "SSLCPBE" : null;
      }
   }

   /**
    * Case-insensitive; PKCS1V2OAEPPad expands to four components using SHA1, and unknown names
    * pass through.
    */
   public static String toPaddingName(String name) {
      if (name.equalsIgnoreCase("PKCS5Padding")) {
         return "PKCS5Pad";
      } else if (name.equalsIgnoreCase("ISO10126Padding")) {
         return "ISO10126Pad";
      } else if (name.equalsIgnoreCase("NoPadding")) {
         return "NoPad";
      } else if (name.equalsIgnoreCase("PKCS1Block02Pad")) {
         return "PKCS1";
      } else if (name.equalsIgnoreCase("PKCS1V2OAEPPad")) {
         return "OAEP/SHA1/MGF1/SHA1";
      } else {
         return name.equalsIgnoreCase("PKCS1BlockSSLPad") ? "PKCS1BlockSSLPad" : name;
      }
   }

   /**
    * Suffixed CFB and OFB variants collapse, e.g. "CFB8" to "CFB"; null and other modes pass
    * through.
    */
   public static String toModeName(String mode) {
      if (mode == null) {
         return null;
      } else if (mode.startsWith("CFB")) {
         return "CFB";
      } else {
         return mode.startsWith("OFB") ? "OFB" : mode;
      }
   }

   /**
    * Appends the padding a two-component signer implies: RSA gets PKCS1Block01Pad, X931RSA gets
    * X931Pad, others NoPad; other lengths are unchanged.
    */
   public static String addDefaultPadding(String input) {
      String[] algComps = AlgorithmParser.splitComponents(input);
      if (algComps.length == 2) {
         if (AlgNameUtil.isAlgorithmMatch(algComps[1], "RSA")) {
            return input + "/PKCS1Block01Pad";
         } else {
            return AlgNameUtil.isAlgorithmMatch(algComps[1], "X931RSA") ? input + "/X931Pad" : input + "/NoPad";
         }
      } else {
         return input;
      }
   }

   /**
    * FIPS186PRNGX, X931Random, MD5 and SHA1 prefixes select FIPS186Random, DRBG prefixes collapse
    * to the family name, and anything else, including null, passes through.
    */
   public static String toPrngName(String input) {
      if (input == null) {
         return null;
      } else if (input.startsWith("FIPS186PRNGX")) {
         return "FIPS186Random";
      } else if (!input.startsWith("X931Random") && !input.startsWith("MD5") && !input.startsWith("SHA1")) {
         if (input.startsWith("HMACDRBG")) {
            return "HMACDRBG";
         } else if (input.startsWith("HASHDRBG")) {
            return "HASHDRBG";
         } else {
            return input.startsWith("CTRDRBG") ? "CTRDRBG" : input;
         }
      } else {
         return "FIPS186Random";
      }
   }

   /**
    * Drops a key-size suffix by prefix, so "AES256" becomes "AES"; 3DES_EDE becomes DESede.
    */
   private static String toBaseCipherName(String cipherName) {
      if (cipherName.startsWith("RC2")) {
         return "RC2";
      } else if (cipherName.startsWith("RC5")) {
         return "RC5";
      } else if (cipherName.startsWith("AES")) {
         return "AES";
      } else {
         return cipherName.startsWith("3DES_EDE") ? "DESede" : cipherName;
      }
   }

   /**
    * AES and AES128 give 128, AES192 and AES256 their sizes, 3DES_EDE 192, and anything else "0".
    */
   private static String toAesKeySize(String keySize) {
      if (!"AES128".equalsIgnoreCase(keySize) && !"AES".equalsIgnoreCase(keySize)) {
         if ("AES192".equalsIgnoreCase(keySize)) {
            return "192";
         } else if ("AES256".equalsIgnoreCase(keySize)) {
            return "256";
         } else {
            return "3DES_EDE".equalsIgnoreCase(keySize) ? "192" : "0";
         }
      } else {
         return "128";
      }
   }

   private static String identityName(String name) {
      return name;
   }
}
