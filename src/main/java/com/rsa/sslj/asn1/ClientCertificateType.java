/*
 * Fixed set of client certificate type codes carried in CertificateRequest, each tied to a key
 * algorithm name and a signature algorithm name. Every constant registers itself by code while the
 * class initialises, and fromCode and fromCodes look codes up in that registry, skipping unknown
 * ones.
 */
package com.rsa.sslj.asn1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ClientCertificateType
{
	   /**
	    * Must stay declared before the constants: static fields initialise in source order, and
	    * each constructor puts itself in this map.
	    */
	   private static final Map registry = new HashMap(10);

	   static final ClientCertificateType RSA = new ClientCertificateType(1, "RSA", "RSA", "RSA");

	   static final ClientCertificateType DSA = new ClientCertificateType(2, "DSA", "DSA", "DSA");

	   static final ClientCertificateType DIFFIE_HELLMAN_RSA = new ClientCertificateType(3, "DiffieHellman_RSA", "DiffieHellman", "RSA");

	   static final ClientCertificateType DIFFIE_HELLMAN_DSA = new ClientCertificateType(4, "DiffieHellman_DSA", "DiffieHellman", "DSA");
	    
	   static final ClientCertificateType ECDSA = new ClientCertificateType(64, "ECDSA", "ECDSA", "ECDSA");

	   static final ClientCertificateType ECDH_RSA = new ClientCertificateType(65, "ECDH_RSA", "ECDH", "RSA");

	   static final ClientCertificateType ECDH_ECDSA = new ClientCertificateType(66, "ECDH_ECDSA", "ECDH", "ECDSA");

	   /**
	    * Codes of all seven constants, ECDSA first; it reads the constants, so it must stay below
	    * them.
	    */
	   static final byte[] codes = { ECDSA.getCode(), RSA.getCode(), DSA.getCode(), ECDH_ECDSA.getCode(), ECDH_RSA.getCode(), DIFFIE_HELLMAN_RSA.getCode(), DIFFIE_HELLMAN_DSA.getCode() };

	   private byte code;

	   private String name;

	   private String algorithm;

	   private String signature;

	   /**
	    * The byte is boxed to match the registry keys; an unknown code returns null.
	    */
	   public static ClientCertificateType fromCode(byte code)
	   {
	      return (ClientCertificateType)registry.get(new Byte(code));
	   }

	   String getName()
	   {
	      return name;
	   }

	   /**
	    * Null input gives null and unknown codes are dropped, e.g. {1, 7, 64} gives [RSA, ECDSA].
	    */
	   static ClientCertificateType[] fromCodes(byte[] clientCertificateTypeCodes)
	   {
	      if(clientCertificateTypeCodes == null)
	      {
	         return null;
	      }
	      List<ClientCertificateType> temp = new ArrayList<>();
	      for(int ndx = 0; ndx < clientCertificateTypeCodes.length; ndx++)
	      {
	         ClientCertificateType cct = fromCode(clientCertificateTypeCodes[ndx]);
	         if(cct != null)
	         {
	            temp.add(cct);
	         }
	      }
	      return temp.toArray(new ClientCertificateType[0]);

	   }

	   /**
	    * Maps each type to its key algorithm name; null input gives an empty array, e.g.
	    * [DIFFIE_HELLMAN_RSA, ECDSA] gives ["DiffieHellman", "ECDSA"].
	    */
	   public static String[] toAlgorithmNames(ClientCertificateType[] ccts)
	   {
	      List<String> temp = new ArrayList<>();
	      if(ccts != null)
	      {
	         for(int ndx = 0; ndx < ccts.length; ndx++)
	         {
	            temp.add(ccts[ndx].algorithm);
	         }
	      }
	      return temp.toArray(new String[temp.size()]);
	   }

	   private ClientCertificateType(int code, String name, String algorithm, String signature)
	   {
	      // Codes are kept as bytes; every code here is at most 66, so none changes sign in the
	      // cast.
	      this.code = (byte)code;
	      this.name = name;
	      this.algorithm = algorithm;
	      this.signature = signature;
	      registry.put(new Byte(this.code), this);
	   }

	   byte getCode()
	   {
	      return code;
	   }

	   String getSignature()
	   {
	      return this.signature;
	   }

	   String getAlgorithm()
	   {
	      return algorithm;
	   }

	   @Override
	   public String toString()
	   {
	      return name;
	   }
}
