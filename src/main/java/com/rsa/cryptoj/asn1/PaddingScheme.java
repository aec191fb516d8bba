/*
 * Holds a parsed signature algorithm name (digest, key type, padding and mask names) together with
 * an AlgInputParams bag, and builds it either from a name string or from a BER-encoded
 * AlgorithmIdentifier. The constructor derives two flags, rsaBased and saltSupported, which decide
 * whether the blinding, salt and message-length methods act, return defaults or throw. Encoding
 * goes through derEncode, which picks an RSA, DSA or EC encoder by key type, and each encoder ends
 * in AlgorithmID.derEncodeAlgID. PSS parameters are both written and read through the one
 * container layout from buildPssParams. Salt, salt length, blinding and trailer option are kept as
 * keys in params, so set calls change what later get and encode calls see.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.asn1.ASN1;
import com.rsa.asn1.ASN1Container;
import com.rsa.asn1.ASN_Exception;
import com.rsa.asn1.AlgorithmID;
import com.rsa.asn1.EncodedContainer;
import com.rsa.asn1.EndContainer;
import com.rsa.asn1.IntegerContainer;
import com.rsa.asn1.OIDContainer;
import com.rsa.asn1.OIDList;
import com.rsa.asn1.SequenceContainer;
import com.rsa.crypto.AlgInputParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.DomainParams;
import com.rsa.crypto.ECParams;
import com.rsa.crypto.InvalidAlgorithmParameterException;
import com.rsa.crypto.PQGParams;
import com.rsa.jsafe.JSAFE_InvalidParameterException;
import com.rsa.jsafe.JSAFE_UnimplementedException;

public final class PaddingScheme extends AlgorithmBase
{
   /**
    * Upper bound accepted by setBlinding; also the level getBlinding reports and resetBlinding
    * stores for RSA schemes.
    */
   private static final int MAX_BLINDING_LEVEL = 2;
   /**
    * Bytes subtracted in maxMessageLength for PKCS1Block01Pad, e.g. a 128-byte container leaves
    * 117 bytes.
    */
   private static final int PKCS1_PAD_OVERHEAD = 11;
   /**
    * Bytes subtracted for X931Pad, e.g. a 128-byte container leaves 124 bytes.
    */
   private static final int X931_PAD_OVERHEAD = 4;
   private static final String SHA1_NAME = "SHA1";
   private static final String SALT_UNSUPPORTED_MSG = "This padding scheme does not support the use of a salt.";

   /**
    * The name first gets a default padding added, then is split into names; buildSignatureName
    * turns those names and the fresh params into the full name kept by the instance.
    */
   public static PaddingScheme forAlgorithm(CryptoModule module,
                                       String algName)
      throws JSAFE_InvalidParameterException, JSAFE_UnimplementedException
   {
      String[] algNames = AlgorithmParser.parse(AlgorithmNames.addDefaultPadding(algName));
      AlgInputParams params = module.newAlgInputParams();
      String fullName = AlgorithmNames.buildSignatureName(algNames, params);
      return new PaddingScheme(algNames, fullName, params);
   }

   /**
    *  @param blindingLevel The level of blinding to use; from 0 to 2,
    *                       inclusive
    */
   public void setBlinding (int blindingLevel)
   {
      // Out-of-range levels and non-RSA schemes are ignored without error, so the earlier or
      // default level stays in effect.
      if (rsaBased)
         if (blindingLevel >=0 && blindingLevel <= MAX_BLINDING_LEVEL)
            params.set ("blinding", blindingLevel);
   }


   /**
    * Returns -1 unless the scheme is RSA-based with NoDigest and either PKCS1Block01Pad or
    * X931Pad; only those cases have a known fixed overhead.
    */
   public int maxMessageLength (int containerSize)
   {
      int size = -1;
      if (rsaBased && getDigestName().equals("NoDigest"))
         if (getPaddingName().equals("PKCS1Block01Pad"))
            size = containerSize - PKCS1_PAD_OVERHEAD;
         else if (getPaddingName().equals("X931Pad"))
            size = containerSize - X931_PAD_OVERHEAD;
      return size;
   }

   public static PaddingScheme fromBer(CryptoModule module, byte[] encoded, int encodedOffset)
      throws JSAFE_UnimplementedException, JSAFE_InvalidParameterException
   {
      // Receives the raw parameter bytes of the AlgorithmIdentifier, which are read again below
      // only for PSS.
      EncodedContainer algParams = new EncodedContainer(130816);
      String[] algNames;
      AlgInputParams params = module.newAlgInputParams();
      String transName;

      try
      {
         transName = AlgorithmID.berDecodeAlgID(encoded, encodedOffset,
            1, algParams);
      }

      catch (ASN_Exception e)
      {
         // Any BER decoding failure is reported as an unimplemented algorithm, keeping the
         // decoder's message.
         throw new JSAFE_UnimplementedException("Could not read BER data. (" +
            e.getMessage() + ")");
      }

      // PSS is the only case whose parameters change the name: the generic transformation is
      // replaced with a full name built from the decoded fields, and a salt length found there is
      // stored in params.
      if (transName.equals("RSA/PKCS1V2PSS"))
         transName = parsePssParams(algParams.data, algParams.dataOffset, params);
      algNames = AlgorithmParser.parse(transName);
      String fullName =  AlgorithmNames.buildSignatureName(algNames, params);
      return new PaddingScheme(algNames, fullName, params);
   }

    private byte[] encodeAlgorithmId(String stdName)
      throws JSAFE_UnimplementedException, ASN_Exception
   {
      String name = getFullName();
      byte[] algParams = null;
      // For PSS the DER parameters come from the parsed names and the salt length and trailer
      // option in params, and the name written is the generic PSS transformation, not the full
      // name.
      if (getPaddingName().equals("PKCS1V2PSS"))
      {
         algParams = derEncodePssParams(
            getDigestName(), names[3], names[4], getSaltLength(),
            DigestLengths.lengthOf(getDigestName()),
            getTfOption());
         name = "RSA/PKCS1V2PSS";
      }
      // A caller-given standard name is used only when its OID maps back to the same
      // transformation; otherwise encoding is refused.
      if (stdName != null)
         if (oidMatches(stdName, name, 1))
            name = stdName;
         else
            throw new JSAFE_UnimplementedException("DER for " + stdName +
                                                   " with " + getDigestName() +
                                                   " unknown");

      return AlgorithmID.derEncodeAlgID(name, 1,
                                        algParams, 0,
                                        algParams == null ? 0 : algParams.length,
                                        true);
   }

   // Maps the signature key type to the key algorithm name before comparing
   public boolean matchesAlgorithm(String algorithm)
   {
      String keyType = getKeyType();
      if (keyType.equals("X931RSA"))
         keyType = "RSA";
      else if (keyType.equals("ECDSA"))
         keyType = "EC";
      // X931RSA and ECDSA are compared as RSA and EC, so an X931RSA scheme matches "RSA"; other
      // key types are compared as they are.
      return keyType.equals(algorithm);
   }

   private static boolean oidMatches(String oidName, String fullName, int keyType)
   {
      // Resolves the standard name to its OID and back to a transformation name, so two names
      // match when they share an OID.
      byte[] oid = OIDList.getOID(oidName, keyType);
      String trans = OIDList.getTrans(oid, 0, oid.length, keyType);
      return fullName.equals(trans);
   }

   public byte[] derEncode(String name, DomainParams params, boolean useIndef)
      throws JSAFE_UnimplementedException
   {
      try
      {
         // Only RSA, DSA and ECDSA key types are encoded; any other key type yields null. The
         // DomainParams argument must be PQGParams for DSA and ECParams for ECDSA because of the
         // casts.
         if (rsaBased)
            return encodeAlgorithmId(name);
         else if (getKeyType().equals("DSA"))
            return derEncodeDsa (name, (PQGParams) params, useIndef);
         else if (getKeyType().equals("ECDSA"))
            return derEncodeEc (name, (ECParams) params, useIndef);
         else
            return null;
      }
      catch (ASN_Exception e)
      {
         // ASN.1 and parameter errors are both reported as the same unimplemented exception.
         throw new JSAFE_UnimplementedException("DER for " + getFullName() +
                                                " could not be generated.");
      }
      catch (InvalidAlgorithmParameterException e)
      {
         throw new JSAFE_UnimplementedException("DER for " + getFullName() +
                                                " could not be generated.");
      }
 
   }

   private byte[] derEncodeEc (String name, ECParams ecParams, boolean useIndef)
      throws JSAFE_UnimplementedException, ASN_Exception
   {
      // Without a standard name the full name is encoded and no OID check is made.
      String name2 = name == null ? getFullName() : name;
      byte[] algParams;

      if (name == null || oidMatches(name, getFullName(), 1))
         algParams = DomainParamsCodec.encodeEcParams(ecParams);
      else
         throw new JSAFE_UnimplementedException("DER for " + name + " with " +
                                                getFullName() + " unknown");

      return AlgorithmID.derEncodeAlgID(name2, 1,
                  algParams, 0, algParams == null ? 0 : algParams.length, useIndef);
   }

   private byte[] derEncodeDsa (String name, PQGParams pqgParams, boolean useIndef)
      throws JSAFE_UnimplementedException, ASN_Exception
   {
      // Same name rule as the EC encoder: a null name falls back to the full name.
      String name2 = name == null ? getFullName() : name;
      byte[] algParams;

      if (name == null || oidMatches(name, getFullName(), 1))
         if (pqgParams == null)
         {
            algParams = null;
         }
         else
         {
            // Only the DSAWithSHA1X957 name picks the DSAX957 typed parameter encoding; every
            // other case passes a null type.
            String dsaType = name != null && name.equals("DSAWithSHA1X957") ?
                             "DSAX957" : null;
            algParams = DomainParamsCodec.encodeDsaParamsTyped(dsaType,
                  pqgParams.getP().toOctetString(), pqgParams.getQ().toOctetString(),
                  pqgParams.getG().toOctetString());
         }
      else
         throw new JSAFE_UnimplementedException("DER for " + name + " with " +
                                                getFullName() + " unknown");

      return AlgorithmID.derEncodeAlgID(name2, 1, algParams,
                                        0, algParams == null ? 0 : algParams.length,
                                        useIndef);
   }

   @Override
   public byte[] getEncoded() throws JSAFE_UnimplementedException
   {
      // This scheme has no standalone encoding; callers must use derEncode.
      throw new JSAFE_UnimplementedException();
   }

   public String getKeyType()
   {
      return names[1];
   }

   public boolean isDsaOrEcdsa()
   {
      return "ECDSA".equals(names[1]) ||
             "DSA".equals(names[1]);
   }

   public String getPaddingName()
   {
      // Drops everything from the first "-", so a padding name such as PKCS1V2PSS-1 (the form
      // parsePssParams builds) yields PKCS1V2PSS.
      return AlgorithmParser.split(names[2], "-")[0];
   }

   public String getDigestName()
   {
      return names[0];
   }

   public int getBlinding ()
   {
      // An unset RSA level defaults to the maximum; non-RSA schemes always report 0 whatever
      // params holds.
      if (rsaBased)
         return ParamAccess.getIntOrDefault (params, "blinding", MAX_BLINDING_LEVEL);
      else
         return 0;
   }

   public void resetBlinding ()
   {
      // Non-RSA schemes store 0, although getBlinding ignores the stored value for them.
      params.set ("blinding", rsaBased ? MAX_BLINDING_LEVEL : 0);
   }

   public byte[] getSalt () throws JSAFE_UnimplementedException
   {
      if (!saltSupported)
         throw new JSAFE_UnimplementedException (SALT_UNSUPPORTED_MSG);
      // Returns null when no salt has been set.
      return ParamAccess.getBytesOrDefault (params, "salt", null);
   }

   public void setSalt(byte[] newSalt) throws JSAFE_UnimplementedException
   {
      if (!saltSupported)
         throw new JSAFE_UnimplementedException(SALT_UNSUPPORTED_MSG);
      // newSalt must not be null, since its length is read; saltLen is set as well so
      // getSaltLength matches the stored salt.
      params.set("userSpecified", Boolean.TRUE);
      params.set("salt", CloneUtil.cloneBytes(newSalt));
      params.set("saltLen", newSalt.length);
   }

   /**
    * Sets the length of the salt
    * @param saltLength The length of the salt; if this value is less than
    *                   zero, it is treated as if it were zero.
    * @throws JSAFE_UnimplementedException If this padding scheme does not
    *                                      support the use of a salt.
    */
   public void setSaltLength(int saltLength) throws JSAFE_UnimplementedException
   {
      if (!saltSupported)
         throw new JSAFE_UnimplementedException(SALT_UNSUPPORTED_MSG);
      if (saltLength < 0)
         saltLength = 0;
      // Marks the length as user-chosen, as setSalt does.
      params.set("userSpecified", Boolean.TRUE);
      params.set("saltLen", saltLength);
   }

   public int getSaltLength() throws JSAFE_UnimplementedException
   {
      if (!saltSupported)
         throw new JSAFE_UnimplementedException(SALT_UNSUPPORTED_MSG);
      // With no saltLen stored, the default is the digest length of this scheme, which is also the
      // value derEncodePssParams treats as default and leaves out.
      return ParamAccess.getIntOrDefault(params, "saltLen", DigestLengths.lengthOf (getDigestName()));
   }

   private int getTfOption()
   {
      // An unset option defaults to 1, the trailer value buildPssParams leaves out of the
      // encoding.
      return ParamAccess.getIntOrDefault(params, "tfOption", 1);
   }

   public int getTrailerFieldCode()
   {
      // Fixed value, independent of the parsed name and of params.
      return 3;
   }

   private static String parsePssParams(byte[] encoded, int encodedOffset,
      AlgInputParams params)
      throws JSAFE_UnimplementedException
   {
      try
      {
         // Null names and zero values give the decoding form of the layout; decoding fills in each
         // container and sets dataPresent.
         ASN1Container[] pssParams =
            buildPssParams(null, null, null, 0, 0, 0);
         ASN1.berDecode(encoded, encodedOffset, pssParams);
         String transName;
         String digestName;
         String padName = "RSA/PKCS1V2PSS";
         String signatureName;

         // An absent hash field means the default SHA1.
         digestName = pssParams[1].dataPresent ?
            ((OIDContainer)pssParams[2]).transformation :
            SHA1_NAME;
         signatureName = digestName + "/" + padName;
         // Any trailer value other than 1 becomes the -2 suffix; an absent or 1 value becomes -1.
         if (pssParams[13].dataPresent &&
             ((IntegerContainer)pssParams[13]).getValueAsInt() != 1)
         {
            signatureName += "-2"; // trailer field code
         }
         else
            signatureName += "-1";

         // Entry 5 is the mask generation sequence; when present, its algorithm OID (6) and inner
         // hash OID (8) name the mask. When absent, MGF1 with SHA1 is assumed, so a parameter
         // block with every field absent gives SHA1/RSA/PKCS1V2PSS-1/MGF1/SHA1.
         if (pssParams[5].dataPresent)
         {
            signatureName += "/" +
               ((OIDContainer)pssParams[6]).transformation;
            signatureName += "/" +
               ((OIDContainer)pssParams[8]).transformation;
         }
         else
            signatureName += "/" + "MGF1/" + SHA1_NAME;

         // An absent salt length leaves the default, the digest length.
         if (pssParams[12].dataPresent)
            params.set("saltLen", ((IntegerContainer)pssParams[12]).getValueAsInt());

         transName = signatureName;
         return transName;
      }

      catch (ASN_Exception e)
      {
         // Malformed parameters surface as an unimplemented exception carrying the decoder's
         // message.
         throw new JSAFE_UnimplementedException(
            "Invalid RSA PSS parameter BER encoding. (" + e.getMessage() + ")");
      }
   }

   public static byte[] derEncodePssParams(String hashAlgorithm,
      String maskGenAlgorithm, String maskHashAlgorithm, int saltLength,
      int defaultSaltLength, int trailerFieldMeaning)
      throws JSAFE_UnimplementedException
   {
      try
      {
         // Fields equal to their defaults are not written, e.g. SHA1, MGF1, SHA1, a salt length
         // equal to the default and trailer 1 encode as an empty sequence.
         return ASN1.derEncode(
            buildPssParams(hashAlgorithm, maskGenAlgorithm, maskHashAlgorithm,
               saltLength, defaultSaltLength, trailerFieldMeaning));
      }
      catch (ASN_Exception e)
      {
         throw new JSAFE_UnimplementedException(
            "Could not DER encode the PSS AlgID parameters.(" +
            e.getMessage() + ")");
      }
   }

   // Container layout of the PSS parameters; the optional fields are left
   // out when they hold their default values
   private static ASN1Container[] buildPssParams(String hashAlgorithm,
      String maskGenAlgorithm, String maskHashAlgorithm, int saltLength,
      int defaultSaltLength, int trailerFieldMeaning)
      throws ASN_Exception
   {
      // One end marker instance fills every closing slot (4, 10, 11, 14) in the array.
      EndContainer end = new EndContainer();
      SequenceContainer seq2 = new SequenceContainer(0, true, 0);
      // The boolean argument marks whether the field is present; the hash algorithm is written
      // only when it is given and is not SHA1.
      SequenceContainer seq3 =
         new SequenceContainer(10616832,
            hashAlgorithm != null && !hashAlgorithm.equals(SHA1_NAME),
            0);
      OIDContainer seq5 = new OIDContainer(0, true, 0,
         hashAlgorithm, 11);
      EncodedContainer end2 =
         new EncodedContainer(130816, true, 5, null, 0, 0);
      // The mask generation block is written when either the mask algorithm differs from MGF1 or
      // its hash differs from SHA1.
      SequenceContainer example1 =
         new SequenceContainer(10616833,
            ((maskGenAlgorithm != null && !maskGenAlgorithm.equals("MGF1")) ||
             (maskHashAlgorithm != null && !maskHashAlgorithm.equals(SHA1_NAME))),
            0);
      OIDContainer example2 = new OIDContainer(0, true, 0,
         maskGenAlgorithm, 13);
      SequenceContainer example3 = new SequenceContainer(0, true, 0);
      OIDContainer example4 = new OIDContainer(0, true, 0,
         maskHashAlgorithm, 12);
      EncodedContainer end3 =
         new EncodedContainer(130816, true, 5, null, 0, 0);

      // Salt length is written only when positive and different from the default, so a zero length
      // is never written.
      IntegerContainer example5 =
         new IntegerContainer(10616834,
            saltLength > 0 && saltLength != defaultSaltLength,
            5, saltLength);

      // The trailer field is written only when it differs from 1.
      IntegerContainer example6 =
         new IntegerContainer(10616835,
                              trailerFieldMeaning != 1,
                              5, trailerFieldMeaning);

      // Order is fixed: parsePssParams reads entries 1, 2, 5, 6, 8, 12 and 13 by position, so adding
      // or moving a container shifts those reads. Passing null names and zeros gives a layout for
      // decoding.
      return new ASN1Container[] {
         seq2,            //  0
         seq3,            //  1
         seq5,            //  2
         end2,            //  3
         end,             //  4
         example1,        //  5
         example2,        //  6
         example3,        //  7
         example4,        //  8
         end3,            //  9
         end,             // 10
         end,             // 11
         example5,        // 12
         example6,        // 13
         end              // 14
      };
   }

   public boolean usesNoDigest ()
   {
      // True only for non-RSA schemes whose digest name matches NoDigest.
      return (AlgNameUtil.isAlgorithmMatch (names[0], "NoDigest") && !rsaBased);
   }

   private PaddingScheme(String[] names,
                         String fullName,
                         AlgInputParams params)
   {
      super(names, fullName, params);
      // X931RSA also counts as RSA-based, so it gets blinding, RSA encoding and the message-length
      // rules.
      rsaBased = AlgNameUtil.isAlgorithmMatch (names[1], "RSA") ||
                 AlgNameUtil.isAlgorithmMatch (names[1], "X931RSA");
      // The length check keeps names[2] in range; salt support needs both an RSA key type and PSS
      // padding.
      saltSupported = rsaBased && names.length >= 3 &&
                      AlgNameUtil.isAlgorithmMatch (names[2], "PKCS1V2PSS");
   }

   /**
    * Set once in the constructor; when false every salt accessor throws.
    */
   private final boolean saltSupported;
   /**
    * Set once in the constructor; decides blinding behaviour, maxMessageLength and which encoder
    * derEncode uses.
    */
   private final boolean rsaBased;
}
