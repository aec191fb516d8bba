/*
 * Decodes the parts of a KeyAgreeRecipientInfo that its recipients share: originator, UKM,
 * agreement algorithm and nested key-wrap algorithm. It then builds one KeyAgreeRecipient per
 * RecipientEncryptedKey entry from those shared values. An unsupported agreement OID is rejected
 * before any recipient is created.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cms.CMSException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An object of this class is used to create a list of KeyAgreeRecipients.
 *
 */
public class KeyAgreeRecipientList
{
    /**
     * Maps each supported key-agreement OID to the short algorithm name KeyAgreeRecipient uses;
     * OIDs absent from it are rejected.
     */
    private static final Map<KnownOids, String> ALGORITHM_NAMES = buildAlgorithmNames();

    /** List of KeyAgreeRecipient objects. */
    private final List<KeyAgreeRecipient> recipients;

    /**
     * A constructor that creates a KeyAgreeRecipientList object from a
     * RecipientInfo DerNode (Asn1Codec) object.
     *
     * @param keyAgree
     *            the key agree recipient info for this KeyAgreeRecipientList
     * @param crypto
     *            crypto environment.
     * @exception CMSException
     *                if an error occurs when decoding the recipientInfos.
     */
    public KeyAgreeRecipientList(DerNode keyAgree, ProviderContext crypto) throws CMSException
    {
        int i;
        DerNode recipientInfo;

        // Originator [0] and UKM [1] are found by context tag; when no UKM is found, ukmBytes
        // stays null.
        DerNode originatorDer = keyAgree.getByTag(Asn1Codec.contextTag(0));
        OctetStringValue userKeyingMaterial = (OctetStringValue)keyAgree.getByTag(Asn1Codec.contextTag(1));
        byte[] ukmBytes = userKeyingMaterial != null ? userKeyingMaterial.getValue() : null;

        DerNode keyAlgorithm = keyAgree.getChild("keyEncryptionAlgorithm");
        AlgorithmId keyAlgorithmId = new AlgorithmId(keyAlgorithm);
        String keyAgreeAlg = keyAlgorithmId.getName();

        if (ALGORITHM_NAMES.get(keyAlgorithmId.getOid()) == null)
        {
            throw new CmsDecodeException("This key agreement algorithm " + keyAgreeAlg +
                    " is not supported");
        }
        keyAgreeAlg = ALGORITHM_NAMES.get(keyAlgorithmId.getOid());

        // The KDF hash scheme comes from the agreement OID. The agreement algorithm's parameters
        // hold the encoded key-wrap AlgorithmIdentifier, the nesting that createRecipientInfo
        // writes.
        KnownOids kdfScheme = AlgorithmRegistry.getHashForEcdh(keyAlgorithmId.getOid());
        byte[] keyAlgorithmParams = keyAlgorithmId.getEncodedParameters();
        DerNode algId = Asn1Codec.decodeNamedBytesAt("AlgorithmIdentifier", keyAlgorithmParams, 0);
        AlgorithmId keyWrapAlgId = new AlgorithmId(algId);

        String keyWrapAlg = AlgorithmRegistry.getSignatureName(keyWrapAlgId.getOid(), null);
        KnownOids keyWrapOid = keyWrapAlgId.getOid();
        // For RC2 wrapping, the integer parameter is converted by Rc2Versions into effective key
        // bits; any other wrap scheme gets version 0.
        int keyWrapVersion = keyWrapOid == KnownOids.RC2_WRAP ?
            Rc2Versions.toEffectiveKeyBits(
                ((IntegerValue)Asn1Codec
                        .decodeBytes(
                                IntegerType.INSTANCE,
                                keyWrapAlgId
                                        .getEncodedParameters())).toInt())
                : 0;

        // Each recipientEncryptedKeys entry becomes a recipient in the same order, all sharing the
        // originator node and algorithm values; an empty sequence gives an empty list.
        DerNode subInfo = keyAgree.getChild("recipientEncryptedKeys");
        int length = subInfo.size();

        recipients = new ArrayList<KeyAgreeRecipient>(length);
        for (i = 0; i < length; i++)
        {
            recipientInfo = subInfo.getElement(i);
            recipients.add(new KeyAgreeRecipient(originatorDer, keyAgreeAlg, ukmBytes, kdfScheme,
                keyWrapAlg, keyWrapOid, keyWrapVersion, recipientInfo, crypto));
        }
    }

    /**
     * Holds five ECDH and five ECDHC scheme OIDs plus the static and ephemeral DH OIDs, wrapped as
     * unmodifiable.
     */
    private static Map<KnownOids, String> buildAlgorithmNames()
    {
        Map<KnownOids, String> map = new HashMap<KnownOids, String>();
        map.put(KnownOids.ECDH_SCHEME_1, "ECDH");
        map.put(KnownOids.ECDH_SCHEME_2, "ECDH");
        map.put(KnownOids.ECDH_SCHEME_3, "ECDH");
        map.put(KnownOids.ECDH_SCHEME_4, "ECDH");
        map.put(KnownOids.ECDH_SCHEME_5, "ECDH");
        map.put(KnownOids.ECDHC_SCHEME_1, "ECDHC");
        map.put(KnownOids.ECDHC_SCHEME_2, "ECDHC");
        map.put(KnownOids.ECDHC_SCHEME_3, "ECDHC");
        map.put(KnownOids.ECDHC_SCHEME_4, "ECDHC");
        map.put(KnownOids.ECDHC_SCHEME_5, "ECDHC");
        map.put(KnownOids.DH_SCHEME_STATIC, "DH");
        map.put(KnownOids.DH_SCHEME_EPHEMERAL, "DH");
        return Collections.unmodifiableMap(map);
    }

    /**
     * Returns the list of KeyAgreeRecipient objects in this KeyAgreeRecipientList.
     *
     * @return the recipients.
     */
    public List<KeyAgreeRecipient> getRecipients()
    {
        return recipients;
    }

}
