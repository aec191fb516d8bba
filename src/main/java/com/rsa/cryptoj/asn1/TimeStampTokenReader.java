/*
 * Decodes the TSTInfo of a time-stamp token while the reader is being built, converting each field
 * into Java values kept in one TimeStampTokenInfo. Absent optional fields become null or false,
 * and absent extensions yield empty OID sets. Parsing also installs h, whose closer closes c, and
 * demands that c holds no further bytes. getTimeStampInfo returns the stored value after calling
 * the inherited a().
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.GeneralName;
import com.rsa.jsafe.cms.Accuracy;
import com.rsa.jsafe.cms.CMSException;
import com.rsa.jsafe.cms.TimeStampInfo;
import com.rsa.jsafe.cms.TimeStampTokenDecoder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Date;

public final class TimeStampTokenReader
    extends TimeStampTokenDecoder
{
    private TimeStampTokenInfo timeStampInfo;


    /**
     * Returns null when the accuracy field is absent. Missing subfields count as zero, so a field
     * with only seconds = 1 gives Accuracy(1, 0, 0); values the Accuracy constructor rejects
     * become a CMSException.
     */
    private Accuracy parseAccuracy(DerNode tstInfo)
        throws CMSException
    {
        DerNode accuracy = tstInfo.getField("accuracy");
        if (accuracy == null)
        {
            return null;
        }
        else
        {
            long seconds = 0;
            int millis = 0;
            int micros = 0;

            DerNode secondsNode = accuracy.getField("seconds");
            if (secondsNode != null)
            {
                seconds = ((IntegerValue)secondsNode).toLong();
            }

            DerNode millisNode = accuracy.getField("millis");
            if (millisNode != null)
            {
                millis = ((IntegerValue)millisNode).toInt();
            }

            DerNode microsNode = accuracy.getField("micros");
            if (microsNode != null)
            {
                micros = ((IntegerValue)microsNode).toInt();
            }

            try
            {
                return new Accuracy(seconds, millis, micros);
            }
            catch (IllegalArgumentException iae)
            {
                throw new CMSException(iae.getMessage());
            }
        }
    }


    public TimeStampTokenReader(InputStream inputStream,
                         InputStream outputStream,
                         ProviderContext jsafe)
        throws IOException
    {
        super(inputStream, outputStream, jsafe);

        // Parsing runs eagerly, so a malformed token or one with trailing data fails construction
        // rather than a later getter.
        parseTimeStampToken();
    }

    private void parseTimeStampToken()
        throws IOException
    {
        try
        {
            // d contains the unparsed TST Info structure.
            DerNode tstInfo = Asn1Codec.decodeWith(TypeRegistry.builtin.lookup("TSTInfo"), this.d);

            int version = ((IntegerValue)tstInfo.getField("version")).toInt();
            // Only versions up to 1 are accepted; a higher one stops parsing with a CMSException.
            if (version > 1)
            {
                throw new CMSException("Unable to decode: Unsupported TSTInfo version " + version);
            }

            String policy = tstInfo.getField("policy").toString();

            DerNode messageImprint = tstInfo.getField("messageImprint");

            DerNode hashAlgorithm = messageImprint.getField("hashAlgorithm");
            // The name comes from the messageImprint's hashAlgorithm, resolved through
            // AlgorithmId; the hashed value is later copied by TimeStampTokenInfo.
            String digestAlgorithm = (new AlgorithmId(hashAlgorithm)).getName();

            byte[] hashedMessage = ((OctetStringValue)messageImprint.getField("hashedMessage")).getValue();

            BigInteger serialNumber = ((IntegerValue)tstInfo.getField("serialNumber")).toBigInteger();
            Date generationTime = ((GeneralizedTime)tstInfo.getField("genTime")).getDate();
            Accuracy accuracy = parseAccuracy(tstInfo);

            // ordering defaults to false when the field is absent.
            boolean ordering = false;
            DerNode orderingNode = tstInfo.getField("ordering");
            if (orderingNode != null)
            {
                ordering = ((AsnBoolean)orderingNode).booleanValue();
            }

            BigInteger nonce = null;
            DerNode nonceNode = tstInfo.getField("nonce");
            if (nonceNode != null)
            {
                nonce = ((IntegerValue)nonceNode).toBigInteger();
            }

            GeneralName authorityName = null;
            DerNode tsaNode = tstInfo.getField("tsa");
            if (tsaNode != null)
            {
                // tsa wraps a GeneralName; its first component is re-encoded to DER because
                // GeneralName is built from encoded bytes.
                authorityName = new GeneralName(Asn1Codec.encodeDer(tsaNode.getComponent(0)));
            }

            // extensions may be null; TimeStampTokenInfo then reports empty critical and
            // non-critical OID sets.
            SequenceOfValue exts = (SequenceOfValue)tstInfo.getField("extensions");

            this.timeStampInfo = new TimeStampTokenInfo(policy,
                                                        digestAlgorithm,
                                                        hashedMessage,
                                                        serialNumber,
                                                        generationTime, 
                                                        accuracy,
                                                        ordering,
                                                        nonce,
                                                        authorityName,
                                                        exts);

            // Closing the content stream closes the input stream.
            this.h = new ClosedInputStream(newStreamCloser());

            // Make sure the contentInfo object is fully read.
            if (this.c.read() != -1)
            {
                // Any byte left in c after the TSTInfo is treated as an error.
                throw new CMSException("Unexpected value.");
            }
        }
        catch (Asn1Exception e)
        {
            // Decoder errors are rethrown as CMSException, keeping their message.
            throw new CMSException(
                    "Could not decode data, invalid encoding encountered: " + e.getMessage());
        }
    }


    /**
     * Returns a Closeable whose close() closes the enclosing reader's c; it serves as the closer
     * of h.
     */
    private Closeable newStreamCloser()
    {
        class StreamCloser
            implements Closeable, AutoCloseable
        {
            @Override
            public void close()
                throws IOException
            {
                TimeStampTokenReader.this.c.close();
            }
        }

        return new StreamCloser();
    }

    @Override
    public TimeStampInfo getTimeStampInfo()
        throws CMSException
    {
        // Calls the inherited a() on every request before returning the value fixed at
        // construction.
        a();

        return timeStampInfo;
    }
}
