/*
 * Writes a CMS ContentInfo as indefinite-length BER. The constructor opens the outer SEQUENCE, and
 * a(...) writes the content type OID, opens the [0] wrapper and returns a stream for the content.
 * Closing that stream writes both end-of-contents markers and closes the output. For the data type
 * the content is written as an OCTET STRING (tag 4) through a BER encoder, while any other type is
 * passed to the ASN.1 writer as bytes that are already encoded.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.ContentType;
import com.rsa.jsafe.cms.Encoder;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public final class CmsContentInfoEncoder extends Encoder {
	private OutputStream stream;
	private ObjectIdentifier contentType;

	/**
	 * Repeated calls with the same type return the same stream. A different type after the first
	 * call is rejected, because the first OID has already been written.
	 */
	@Override
  	protected OutputStream a(ObjectIdentifier contentType) throws CMSException {
      
          if (this.stream != null) {
              if (!contentType.equals(this.contentType)) {
                  throw new CMSException("Content stream was already retrieved for contentType " + this.contentType.toString());
              }
              return this.stream;
          }
          
          this.contentType = contentType;
          contentType.encodeTo(asn1Writer);

          asn1Writer.writeHeader(Asn1Codec.contextTag(0), -1L);
         
          this.stream = contentType.equals(CmsUtil.dataId)
                  ? new TaggedOutputStream(4, 4, new BerEncoder(outputStream), new Closeable() {

              @Override
              public void close() throws IOException {
                  finish();
              }
          })
                  : new OutputStream() {
              private boolean open = true;

              @Override
              public void write(int wr) throws IOException {
                  write(new byte[]{(byte) wr}, 0, 1);
              }

              @Override
              public void write(byte[] buf, int off, int len) throws IOException {
                  if (!open) {
                      throw new IOException();
                  }
                  asn1Writer.write(buf,off,len);
              }

              @Override
              public void close() throws IOException {
                  // The flag makes a second close a no-op, so the end markers are written only
                  // once.
                  if (open) {
                      open = false;
                      finish();
                  }
              }
          };

          return this.stream;

      }
  
  	
  	
    /**
     * Two markers are needed because both the [0] wrapper and the outer SEQUENCE were opened with
     * indefinite length.
     */
    private void finish() throws IOException {
    	asn1Writer.writeEndOfContents();
        asn1Writer.writeEndOfContents();

        outputStream.close();
    }

	public CmsContentInfoEncoder(OutputStream output,OutputStream token, ProviderContext context) {
		 	super(output,token, context);

	        asn1Writer.writeHeader(16, -1L);
		
		
	}

	@Override
	public ContentType getType() {
		return ContentType.CONTENT_INFO;
	}
}
