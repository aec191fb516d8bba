/*
 * Shared helpers for CMS processing: attribute OID strings, content-type identifiers,
 * provider-context creation, choosing a decoder by content type, a fallback random source, and
 * stream draining and copying. newDecoder picks one reader class per ContentType and hands it the
 * same content, detached content and context. The stream helpers work through a 4096-byte buffer
 * that is cleared after each chunk.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.ContentType;
import com.rsa.jsafe.cms.Decoder;
import com.rsa.jsafe.crypto.FIPS140Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;

public class CmsUtil {
    /**
     * OIDs kept as dotted-decimal strings, unlike the ObjectIdentifier constants below, which are
     * built from ContentType identifiers.
     */
    public static final String contentTypeOid = "1.2.840.113549.1.9.3";
    public static final String messageDigestOid = "1.2.840.113549.1.9.4";
    public static final String signingTimeOid = "1.2.840.113549.1.9.5";
    public static final String counterSignatureOid = "1.2.840.113549.1.9.6";

    public static final ObjectIdentifier contentInfoId = 
        new ObjectIdentifier(ContentType.CONTENT_INFO.getIdentifier());
    public static final ObjectIdentifier dataId = 
        new ObjectIdentifier(ContentType.DATA.getIdentifier());
    public static final ObjectIdentifier signedDataId = 
        new ObjectIdentifier(ContentType.SIGNED_DATA.getIdentifier());
    public static final ObjectIdentifier envelopedDataId = 
        new ObjectIdentifier(ContentType.ENVELOPED_DATA.getIdentifier());
    public static final ObjectIdentifier digestedDataId = 
        new ObjectIdentifier(ContentType.DIGESTED_DATA.getIdentifier());
    public static final ObjectIdentifier encryptedDataId = 
        new ObjectIdentifier(ContentType.ENCRYPTED_DATA.getIdentifier());
    public static final ObjectIdentifier authenticatedDataId = 
        new ObjectIdentifier(ContentType.AUTHENTICATED_DATA.getIdentifier());

    /**
     * The context is initialized before it is returned, so callers receive it ready to use.
     */
    public static com.rsa.cryptoj.asn1.ProviderContext createContext(FIPS140Context context) {
        ProviderContext ctx = com.rsa.jsafe.provider.ContextFactory.newContext(context);
        
        ctx.initialize();

        return ctx;   
    }
    
    /**
     * DATA needs no decoder and throws CMSException; any type without a branch, null included,
     * falls through to the final CMSException.
     */
    public static Decoder newDecoder(InputStream content, ContentType type, InputStream detachedContent, com.rsa.cryptoj.asn1.ProviderContext ctx)
        throws IOException
    {
        if(type == ContentType.CONTENT_INFO) {
            return new CmsContentInfoReader(content, detachedContent, ctx);
        } else if(type == ContentType.SIGNED_DATA) {
            return new SignedDataVerifier(content, detachedContent, ctx);
        } else if(type == ContentType.ENVELOPED_DATA) {
            return new EnvelopedDataReader(content, detachedContent, ctx);
        } else if(type == ContentType.DIGESTED_DATA) {
            return new DigestedDataReader(content, detachedContent, ctx);
        } else if(type == ContentType.ENCRYPTED_DATA) {
            return new EncryptedDataReader(content, detachedContent, ctx);
        } else if(type == ContentType.AUTHENTICATED_DATA) {
            return new AuthenticatedDataReader(content, detachedContent, ctx);
        } else if(type == ContentType.TIMESTAMP_INFO) {
            return new TimeStampTokenReader(content, detachedContent, ctx);
        } else if(type == ContentType.AUTH_ENVELOPED_DATA) {
            return new AuthEnvelopedDataReader(content, detachedContent, ctx);
        } else if(type == ContentType.DATA) {
            throw new CMSException("No decoder required for ContentType.DATA. Data content can be " +
            		"read directly from the content stream.");
        }
        
        throw new CMSException("Unsupported content type: " + type);
    }
    
    /**
     * A null random falls back to the context's default source.
     */
    public static SecureRandom randomOrDefault(SecureRandom random, com.rsa.cryptoj.asn1.ProviderContext context) {
        return (random != null? random : CryptoFactory.defaultRandom(context));
    }
    
    /**
     * Reads the stream to its end and discards the bytes, zeroing the buffer after each read; the
     * stream is not closed.
     */
    static void drain(InputStream in) throws IOException {
        byte[] b = new byte[4096];

        while (in.read(b) != -1) {
            java.util.Arrays.fill(b, (byte) 0);
        }       
    }

    /**
     * Copy bytes from the input to the output.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buf = new byte[4096];

        int l;
        // The update clause wipes the buffer after each write, so the buffer keeps no copied data
        // once the loop ends; neither stream is closed or flushed.
        for(;-1 != (l = input.read(buf)); SensitiveKeyData.DEFAULT.wipe(buf)) {
            output.write(buf, 0, l);
        }
    }

    /**
     * Copy everything from the input stream into a new
     * byte[] and return it.
     */
    public static byte[] readAll(InputStream input) throws IOException {
        // Collects the whole stream in memory through copy, so its size is bounded only by
        // available memory.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        CmsUtil.copy(input, baos);
        return baos.toByteArray();
    }
}
