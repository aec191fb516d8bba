/*
 * Builds and parses the TLS CertificateRequest handshake message (type 13), which carries the
 * client certificate type codes, an optional signature scheme list and the acceptable certificate
 * authority names. The sending constructor encodes the authority list and computes the body length
 * ahead of time, so putInput only copies prepared bytes after writeHeader. The receiving side is
 * created with a version, then takeOutput reads the header and fields in wire order and decodes
 * the names with parsePrincipals. The version decides whether the scheme block is read and whether
 * trace prints it.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsse.engine.util.Debug;

import java.nio.ByteBuffer;
import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class CertificateRequest extends HandshakeMessage
{
	   /**
	    * Numeric protocol version code; the sending constructor sets it only when schemes are
	    * supplied, otherwise it keeps its default of zero.
	    */
	   private int version;
	   private byte[] certificateTypes;
	   /**
	    * Authority names in wire form: each DER subject is preceded by a two-byte big-endian
	    * length, with no outer length, which putInput adds.
	    */
	   private byte[] authoritiesEncoded;
	   /**
	    * Decoded names, in list order; on the receiving side names that could not be parsed are
	    * missing.
	    */
	   private Principal[] authorities;
	   private SignatureScheme[] signatureAlgorithms;
	   private byte[] signatureAlgorithmsEncoded;

	   CertificateRequest(int version)
	   {
	      this.version = version;
	   }

	   @Override
	   public void putInput(ByteBuffer destination)
	   {
	      writeHeader(destination);

	      destination.put((byte)certificateTypes.length); //length of certificate types
	      destination.put(certificateTypes, 0, certificateTypes.length); //certificate types

	      // The scheme block is written when the scheme array is set, which is the same condition
	      // that added its bytes to the length in the constructor; takeOutput instead decides by
	      // version.
	      if(this.signatureAlgorithms != null)
	      {
	         HandshakeCodec.writeUint16(destination, this.signatureAlgorithmsEncoded.length); //length of supported signature algorithms
	         destination.put(this.signatureAlgorithmsEncoded, 0, this.signatureAlgorithmsEncoded.length); //supported signature algorithms
	      }

	      HandshakeCodec.writeUint16(destination, authoritiesEncoded.length); //length of certificate authorities

	      destination.put(authoritiesEncoded, 0, authoritiesEncoded.length); //certificate authorities
	   }

	   CertificateRequest(byte[] certificateTypes, X509Certificate[] acceptableCertificates, SignatureScheme[] supportedSignatureSchemes)
	   {

	      //need to translate X500Principal to subject dn encoding object

	      this.certificateTypes = certificateTypes;

	      // First pass sizes the buffer exactly: each name costs its DER length plus a two-byte
	      // prefix, e.g. subjects of 50 and 70 bytes give 52 + 72 = 124.
	      int principalFlatSize = 0;
	      for(int ndx = 0; ndx < acceptableCertificates.length; ndx++)
	      {
	         X500Principal tp = acceptableCertificates[ndx].getSubjectX500Principal();
	         byte[] encoded = tp.getEncoded();
	         principalFlatSize += encoded.length + 2;
	      }
	      authoritiesEncoded = new byte[principalFlatSize];

	      authorities = new Principal[acceptableCertificates.length];
	      int dest = 0;
	      for(int ndx = 0; ndx < acceptableCertificates.length; ndx++)
	      {
	         X500Principal tp = acceptableCertificates[ndx].getSubjectX500Principal();
	         authorities[ndx] = tp;
	         byte[] encoded = tp.getEncoded();

	         // Length is stored high byte first, so a 300-byte name gets the prefix 0x01 0x2C.
	         authoritiesEncoded[dest++] = (byte)(encoded.length >> 8);
	         authoritiesEncoded[dest++] = (byte)encoded.length;
	         System.arraycopy(encoded, 0, authoritiesEncoded, dest, encoded.length);
	         dest += encoded.length;
	      }

	      if(supportedSignatureSchemes != null)
	      {
	         // Supplying schemes marks the message as TLS 1.2, which makes trace print them.
	         this.version = ProtocolVersion.TLS_V1_2.getCode();
	         this.signatureAlgorithms = supportedSignatureSchemes;
	      }

	      // The 3 covers the one-byte type count and the two-byte authority length; schemes add
	      // two bytes each plus a two-byte count, e.g. types {1, 2}, 124 authority bytes and 4
	      // schemes give 3 + 2 + 124 + 10 = 139.
	      int length = 3 + this.certificateTypes.length + authoritiesEncoded.length;
	      if(this.signatureAlgorithms != null)
	      {
	         length += (this.signatureAlgorithms.length * 2) + 2;
	         this.signatureAlgorithmsEncoded = SignatureScheme.encode(this.signatureAlgorithms);
	      }
	      setLength(length);
	   }

	   @Override
	   public void trace(boolean isRead)
	   {
	      if(Debug.isVerbose())
	      {
	         Debug.println((isRead ? "***READ " : "***WRITE ") + "CertificateRequest");
	         Debug.println("Certificate Types: ");
	         Debug.println(ClientCertificateType.fromCodes(certificateTypes));
	         Debug.println("Certificate Authorties: ");
	         Debug.println(authorities);
	         if(this.version >= ProtocolVersion.TLS_V1_2.getCode())
	         {
	            Debug.println("Supported signature and hash algorithms: ");
	            Debug.println(this.signatureAlgorithms);
	         }
	      }
	   }


	   /**
	    * Walks the length-prefixed list until the array is used up, e.g. bytes 00 03 x y z yield
	    * one three-byte name and stop at offset 5; a lone trailing byte or a length reaching past
	    * the end raises alert 47, while a name X500Principal rejects is dropped, so the result can
	    * be shorter than the entry count.
	    */
	   private static Principal[] parsePrincipals(byte[] data)
	   {

	      List<Principal> temp = new ArrayList<>();
	      for(int ptr = 0; ptr < data.length; )
	      {
	         if(data.length - ptr < 2)
	         {
	            throw new HandshakeException("Certificate authority list was truncated", 47);
	         }
	         int slen = HandshakeCodec.readUint16At(data, ptr);
	         ptr += 2;
	         if(slen < 0 || slen > data.length - ptr)
	         {
	            throw new HandshakeException("Certificate authority name length exceeds list: " + slen, 47);
	         }
	         byte[] edata = new byte[slen];
	         System.arraycopy(data, ptr, edata, 0, slen);
	         ptr += slen;
	         try
	         {
	            temp.add(new X500Principal(edata));
	         }
	         catch(IllegalArgumentException iae)
	         {
	            // names that cannot be parsed are skipped
	         }
	      }
	      return temp.toArray(new Principal[0]);
	   }

	   @Override
	   public void takeOutput(ByteBuffer source)
	   {
	      readHeader(source);

	      // Masking reads the type count as unsigned, 0 to 255.
	      int slen = source.get() & 0xFF;
	      this.certificateTypes = new byte[slen];
	      source.get(this.certificateTypes, 0, slen);

	      // The scheme vector is expected only from TLS 1.2 on, so the version given to the
	      // receiving constructor must match the protocol in use or the following fields are read
	      // at the wrong offsets.
	      if(this.version >= ProtocolVersion.TLS_V1_2.getCode())
	      {
	         this.signatureAlgorithmsEncoded = new byte[HandshakeCodec.readUint16(source)];
	         source.get(this.signatureAlgorithmsEncoded);
	         this.signatureAlgorithms = SignatureScheme.decode(this.signatureAlgorithmsEncoded);
	      }

	      int alen = HandshakeCodec.readUint16(source);
	      this.authoritiesEncoded = new byte[alen];
	      source.get(this.authoritiesEncoded, 0, alen);

	      //Decode the authority names.
	      this.authorities = parsePrincipals(this.authoritiesEncoded);

	      trace(true);
	   }

	   /**
	    * Returns the field itself, so a caller that changes the array changes what putInput sends.
	    */
	   byte[] getCertificateTypes()
	   {
	      return certificateTypes;
	   }

	   @Override
	   public int getHandshakeType()
	   {
	      // 13 is the TLS handshake type for certificate_request.
	      return 13;
	   }

	   SignatureScheme[] getSignatureAlgorithms()
	   {
	      return this.signatureAlgorithms;
	   }

	   Principal[] getAuthorities()
	   {
	      return authorities;
	   }
	}
