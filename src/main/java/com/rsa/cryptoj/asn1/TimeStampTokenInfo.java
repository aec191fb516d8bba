package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.GeneralName;
import com.rsa.jsafe.cms.Accuracy;
import com.rsa.jsafe.cms.TimeStampInfo;

import java.math.BigInteger;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * An implementation of the TimeStampInfo interface, created from a decoded
 * TSTInfo.
 */
public final class TimeStampTokenInfo
    implements TimeStampInfo
{
    private final String policyId;
    private final String digestAlgorithm;
    private final byte[] digestValue;
    private final BigInteger serialNumber;
    private final Date generationTime;
    private final Accuracy accuracy;
    private final boolean ordering;
    private final BigInteger nonce;
    private final GeneralName authorityName;
    private final SequenceOfValue extensions;


    /**
     * The digest value and the generation time are copied.
     *
     * @param policyId The TSA policy identifier.
     * @param digestAlgorithm The digest algorithm used to create the digestValue.
     * @param digestValue The digest of the content datum being time stamped.
     * @param serialNumber The TimeStampToken serial number.
     * @param generationTime The TimeStampToken generation time.
     * @param accuracy The accuracy value the time token is trusted to have.
     * @param ordering {@code true} if used in an ordered context.
     * @param nonce A random or sequential number to match requests and replies or {@code null}.
     * @param authorityName The time stamp authority name or {@code null}.
     * @param extensions The extensions of this TimeStampToken or {@code null}.
     */
    TimeStampTokenInfo(
        String policyId,
        String digestAlgorithm,
        byte[] digestValue,
        BigInteger serialNumber,
        Date generationTime,
        Accuracy accuracy,
        boolean ordering,
        BigInteger nonce,
        GeneralName authorityName,
        SequenceOfValue extensions)
    {
        this.policyId = policyId;
        this.digestAlgorithm = digestAlgorithm;
        this.digestValue = CloneUtil.cloneBytes(digestValue);
        this.serialNumber = serialNumber;
        this.generationTime = new Date(generationTime.getTime());
        this.accuracy = accuracy;
        this.ordering = ordering;
        this.nonce = nonce;
        this.authorityName = authorityName;
        this.extensions = extensions;
    }

    @Override
    public Accuracy getAccuracy()
    {
        return accuracy;
    }

    @Override
    public GeneralName getAuthorityName()
    {
        return authorityName;
    }

    @Override
    public Set<String> getCriticalExtensionOIDs()
    {
        // An absent critical field counts as false, so each extension lands in exactly one of the
        // critical and non-critical sets. The set is empty when there are no extensions.
        Set<String> res = new HashSet<String>();
        if (extensions != null)
        {
            for (int i = 0; i < extensions.size(); i++)
            {
                DerNode comp = extensions.getComponent(i);
                AsnBoolean crit = (AsnBoolean)comp.getField("critical");
                if (crit != null && crit.booleanValue()) {
                    res.add(comp.getField("extnID").toString());
                }
            }
        }
        return res;
    }

    @Override
    public String getDigestAlgorithm()
    {
        return digestAlgorithm;
    }

    @Override
    public byte[] getDigestValue()
    {
        // A copy on each call, so callers cannot change the stored digest.
        return CloneUtil.cloneBytes(digestValue);
    }

    @Override
    public byte[] getExtensionValue(String oid)
    {
        // DER encoding of the first extnValue with this OID, including the OCTET STRING tag and
        // length. Null when no extension matches or there are none.
        byte[] value = null;
        if (extensions != null)
        {
            for (int i = 0; i < extensions.size(); i++)
            {
                DerNode comp = extensions.getComponent(i);
                if (comp.getField("extnID").toString().equals(oid))
                {
                    value = Asn1Codec.encodeDer(comp.getField("extnValue"));
                    break;
                }
            }
        }
        return value;
    }

    @Override
    public Date getGenerationTime()
    {
        // A new Date on each call, since Date is mutable.
        return new Date(generationTime.getTime());
    }

    @Override
    public Set<String> getNonCriticalExtensionOIDs()
    {
        Set<String> res = new HashSet<String>();
        if (extensions != null)
        {
            for (int i = 0; i < extensions.size(); i++)
            {
                DerNode comp = extensions.getComponent(i);
                AsnBoolean crit = (AsnBoolean)comp.getField("critical");
                // Mirrors getCriticalExtensionOIDs; together the two sets cover every extension.
                if ((crit == null) || !crit.booleanValue()) {
                    res.add(comp.getField("extnID").toString());
                }
            }
        }
        return res;
    }

    @Override
    public BigInteger getNonce()
    {
        return nonce;
    }

    @Override
    public boolean getOrdering()
    {
        return ordering;
    }

    @Override
    public String getPolicyId()
    {
        return policyId;
    }

    @Override
    public BigInteger getSerialNumber()
    {
        return serialNumber;
    }

    @Override
    public boolean hasUnsupportedCriticalExtension()
    {
        return false;
    }
}
