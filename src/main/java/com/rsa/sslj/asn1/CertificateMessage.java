/*
 * Encodes and parses the body of the Certificate handshake message (type 11): a 3-byte total
 * length, then each certificate as a 3-byte length and its DER bytes. The constructor taking
 * certificates encodes them up front for putInput. The constructor taking a provider builds an
 * X.509 CertificateFactory that takeOutput uses to parse the list.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.engine.util.Debug;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

class CertificateMessage extends HandshakeMessage {
   private X509Certificate[] certificates;
   private byte[] encodedCertificates;
   private CertificateFactory certFactory;

   @Override
   public void putInput(ByteBuffer out) {
      this.writeHeader(out);
      HandshakeCodec.writeUint24(out, this.encodedCertificates.length);
      out.put(this.encodedCertificates, 0, this.encodedCertificates.length);
   }

   /**
    * Body length is 3 plus the list; two certificates of 1000 and 800 bytes give a list of 1806
    * and a body of 1809.
    */
   CertificateMessage(X509Certificate[] certificates) {
      try {
         this.encodedCertificates = encodeCertificates(certificates);
      } catch (CertificateEncodingException ex) {
         throw new CertificateProcessingException("Unable to encode certificates ", ex);
      }

      this.certificates = certificates;
      this.setLength(3 + this.encodedCertificates.length);
   }

   @Override
   public void trace(boolean isInput) {
      if (Debug.isVerbose()) {
         String direction = isInput ? "***READ " : "***WRITE ";
         Debug.println(direction + "Certificate chain: ");
         Debug.println(this.certificates);
      }

   }

   /**
    * For parsing only; certificates stay null until takeOutput.
    */
   CertificateMessage(JsafeJCE jceProvider) {
      try {
         this.certFactory = CertificateFactory.getInstance("X.509", jceProvider);
      } catch (CertificateException ex) {
         throw new RuntimeException(ex);
      }
   }

   // Each certificate is encoded as a 3-byte length followed by its DER bytes.
   static byte[] encodeCertificates(X509Certificate[] certs) throws CertificateEncodingException {
      // A null chain encodes as an empty list.
      if (certs == null) {
         return new byte[0];
      } else {
         int byteCount = 0;

         for(int i = 0; i < certs.length; ++i) {
            byteCount += certs[i].getEncoded().length + 3;
         }

         byte[] certBytes = new byte[byteCount];
         int index = 0;

         for(int i = 0; i < certs.length; ++i) {
            byte[] output = certs[i].getEncoded();
            // Big-endian 24-bit length.
            certBytes[index] = (byte)(output.length >> 16);
            certBytes[index + 1] = (byte)(output.length >> 8);
            certBytes[index + 2] = (byte)output.length;
            index += 3;
            System.arraycopy(output, 0, certBytes, index, output.length);
            index += output.length;
         }

         return certBytes;
      }
   }

   /**
    * Reads each 3-byte length at index and parses that many bytes; an empty list gives an empty
    * array. Factory errors are wrapped in CertificateProcessingException.
    */
   private static X509Certificate[] parseCertificates(byte[] encodedCertificates, CertificateFactory certFactory) {
      List certList = new ArrayList();

      try {
         int index = 0;

         while(index < encodedCertificates.length) {
            int certLen = HandshakeCodec.readUint24At(encodedCertificates, index);
            index += 3;
            Certificate cert = certFactory.generateCertificate(new ByteArrayInputStream(encodedCertificates, index, certLen));
            certList.add((X509Certificate)cert);
            index += certLen;
         }

         return (X509Certificate[])certList.toArray(new X509Certificate[0]);
      } catch (CertificateException ex) {
         throw new CertificateProcessingException("Unable to generate certificates " + ex.getMessage(), ex);
      }
   }

   /**
    * After the header, copies exactly the declared list length and parses it.
    */
   @Override
   public void takeOutput(ByteBuffer in) {
      this.readHeader(in);
      int dataLength = HandshakeCodec.readUint24(in);
      this.encodedCertificates = new byte[dataLength];
      in.get(this.encodedCertificates, 0, this.encodedCertificates.length);
      this.certificates = parseCertificates(this.encodedCertificates, this.certFactory);
      this.trace(true);
   }

   X509Certificate[] getCertificates() {
      return this.certificates;
   }

   @Override
   public int getHandshakeType() {
      return 11;
   }
}
