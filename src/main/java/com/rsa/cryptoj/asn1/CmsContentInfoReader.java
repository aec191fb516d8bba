/*
 * Parses the start of a BER ContentInfo when constructed and exposes the inner content as a
 * stream. It expects a SEQUENCE, the content type OID and a [0] wrapper. For the data type it then
 * requires an OCTET STRING and reads it as indefinite-length content; otherwise it wraps the
 * reader in an AuthenticatedDataInputStream. Closing the content stream triggers checkEnd, which
 * checks the trailing markers and that no bytes follow them.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.ContentInfoDecoder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public final class CmsContentInfoReader extends ContentInfoDecoder {

	private static final String INVALID_MESSAGE = "Invalid ContentInfo data.";

	public CmsContentInfoReader(InputStream data, InputStream fullData, ProviderContext context) throws IOException {
		super(data, fullData, context);

		// The header is read here, so construction fails with an exception when the input's prefix
		// is malformed.
		this.readHeader();

	}
	
	

	private void readHeader() throws CMSException, IOException {

		try {
			//Read the data
			if (!asn1Reader.begin() || asn1Reader.getTag() != 16) {
				throw new CMSException(INVALID_MESSAGE);
			}

			if (!asn1Reader.next()) {
				throw new CMSException(INVALID_MESSAGE);
			}

			this.contentType = (ObjectIdentifier)Asn1Codec.decodeWith(Asn1Class.OBJECT_IDENTIFIER,asn1Reader);

			if (!asn1Reader.next() || asn1Reader.getTag() != Asn1Codec.contextTag(0)) {
				throw new CMSException(INVALID_MESSAGE);
			}

			if (!asn1Reader.next()) {
				throw new CMSException(INVALID_MESSAGE);
			}

			if (this.contentType.equals(CmsUtil.dataId)) {
				if (asn1Reader.getTag() != 4) {
					throw new CMSException(INVALID_MESSAGE);
				}
				this.contentStream = new IndefiniteLengthInputStream(asn1Reader, new Closeable() {
					public void close() throws IOException {
						checkEnd();
					}
				});

			} else {
				this.contentStream = new AuthenticatedDataInputStream(asn1Reader, new Closeable() {
					public void close() throws IOException {
						checkEnd();
					}
				});
			}

		} catch (Asn1Exception ae) {
			throw new CMSException("Could not decode data, invalid encoding encountered." + ae.getMessage());
		}
	}
	
	private void checkEnd() throws IOException {
		
		try{
			//Check that both ends are EOC
			if(asn1Reader.next() || asn1Reader.next()) {
				throw new CMSException(INVALID_MESSAGE);
			}
			
			//Make sure we're done reading
			if(inputStream.read() != -1){
				throw new CMSException("Unexpected value.");
			}	

			inputStream.close();
			
		} catch(Asn1Exception ae) {
			throw new CMSException("Could not decode data, invalid encoding encountered."+ae.getMessage());
		}
	}


}
