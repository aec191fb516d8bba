/*
 * Converts CMP data between library objects and ASN.1 nodes. It encodes a StatusInfo as a
 * PKIStatusInfo and decodes one back, turning the status integer into a Status value and
 * failure-info bits into FailureInfo values by position. It also builds a CertTemplate from an
 * X.509 certificate, copying its serial number, issuer, subject and public key, plus two known
 * extensions when the certificate carries them.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.cmp.StatusInfo;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

final class CmpMessageHelper {

    /**
     * Bit i of a decoded failure-info string maps to entry i of this array.
     */
    private static final StatusInfo.FailureInfo[] FAILURE_INFOS = StatusInfo.FailureInfo.values();

    static DerNode encodeStatusInfo(StatusInfo si) {
        if(si == null)
            return null;
        boolean[] failureInfos = null;
        Collection<StatusInfo.FailureInfo> failureInfo = si.getFailureInfo();
        if(failureInfo != null) {
            // One flag per FailureInfo value, indexed by ordinal; example: a set holding only the
            // value with ordinal 2 gives false, false, true and false for the rest.
            failureInfos = new boolean[StatusInfo.FailureInfo.values().length];
            for(StatusInfo.FailureInfo f  : failureInfo) {
                failureInfos[f.ordinal()] = true;
            }
        }
        // Components follow PKIStatusInfo order: status as the Status ordinal, then status text
        // and failure bits, each null when absent.
        return Asn1Codec.fromNamedObject("PKIStatusInfo", new Object[] {
                si.getStatus().ordinal(),
                si.getStatusString() != null ? si.getStatusString() : null,
                failureInfos
        });
    }

    static DerNode encodeCertTemplate(X509Certificate certificate) {
        KnownOids dybRenewalKey = KnownOids.DYB_RENEWAL_EXTENSION;
        // getExtensionValue returns null when the certificate lacks the extension.
        byte[] dybRenewalValue = certificate .getExtensionValue(dybRenewalKey.toString());
        KnownOids aaKey = KnownOids.AA_EXTENSION;
        byte[] aaValue = certificate .getExtensionValue(aaKey.toString());

        List<Object> extensionList = null;
        if (dybRenewalValue != null || aaValue!= null) {
            extensionList = new ArrayList<>();
            if (dybRenewalValue != null) {
                // Criticality is set to TRUE only when the certificate marks the extension
                // critical; otherwise it is left null.
                extensionList.add(Asn1Codec.fromNamedObject("Extension", new Object[]{
                    dybRenewalKey.asObjectIdentifier(),
                    certificate.getCriticalExtensionOIDs().contains(dybRenewalKey.toString()) ? Boolean.TRUE : null,
                    dybRenewalValue
                }));
            }

            if (aaValue!= null) {
                extensionList.add(Asn1Codec.fromNamedObject("Extension", new Object[]{
                    aaKey.asObjectIdentifier(),
                    certificate.getCriticalExtensionOIDs().contains(aaKey.toString()) ? Boolean.TRUE : null,
                    aaValue
                }));
            }
         }

        // Slots follow CertTemplate order; null slots stay absent. Issuer and subject get explicit
        // tags [3] and [5], and the public key an implicit [6]. The extension list is null unless
        // at least one extension was found.
        return Asn1Codec.fromNamedObject("CertTemplate",
                new Object[]{
                        null,
                        certificate.getSerialNumber(),
                        null,
                        CertUtil.toRdnSequence(certificate.getIssuerX500Principal()).withExplicitTag(Asn1Codec.contextTag(3)),
                        null,
                        CertUtil.toRdnSequence(certificate.getSubjectX500Principal()).withExplicitTag(Asn1Codec.contextTag(5)),
                        Asn1Codec.decodeNamedBytesAt("SubjectPublicKeyInfo", certificate.getPublicKey().getEncoded(), 0).withImplicitTag(Asn1Codec.contextTag(6)),
                        null,
                        null,
                        extensionList
                }
        );
    }


    /**
     * Values 0 to 6 map to the PKIStatus codes in order; any other value throws Asn1Exception.
     */
    static StatusInfo.Status toStatus(int statusInt) {
        switch (statusInt) {
            case 0:
                return StatusInfo.Status.ACCEPTED;
            case 1:
                return StatusInfo.Status.GRANTED_WITH_MOD;
            case 2:
                return StatusInfo.Status.REJECTION;
            case 3:
                return StatusInfo.Status.WAITING;
            case 4:
                return StatusInfo.Status.REVOCATION_WARNING;
            case 5:
                return StatusInfo.Status.REVOCATION_NOTIFICATION;
            case 6:
                return StatusInfo.Status.KEY_UPDATE_WARNING;
            default:
                throw new Asn1Exception("Invalid status int: " + statusInt);
        }
    }

    /**
     * Reads component 0 as the status, 1 as an optional sequence of status texts and 2 as an
     * optional failure-info bit string.
     */
    static StatusInfo decodeStatusInfo(DerNode node) {
        StatusInfo.Status status = toStatus(((IntegerValue)node.getComponentAt(0)).toInt());
        DerNode statusNode = node.getComponentAt(1);
        List<String> statusTexts = null;
        if(statusNode != null) {
            statusTexts = new ArrayList<>();
            for(int i = 0; i < statusNode.size(); i++) {
                statusTexts.add(statusNode.getComponentAt(i).toString());
            }
        }
        AsnBitString failureInfoBits = (AsnBitString)node.getComponentAt(2);
        EnumSet<StatusInfo.FailureInfo> failureInfo = null;
        if(failureInfoBits != null) {
            boolean[] bits = failureInfoBits.getBits();
            // More bits than FailureInfo values cannot be mapped, so the value is rejected.
            if(bits.length > FAILURE_INFOS.length)
                throw new Asn1Exception("Invalid number of bits in failure info.");
            failureInfo = EnumSet.noneOf(StatusInfo.FailureInfo.class);
            // Example: bits false, true gives a set holding FAILURE_INFOS[1].
            for (int i = 0; i < bits.length; i++) {
                if (bits[i]) {
                    failureInfo.add(FAILURE_INFOS[i]);
                }
            }
        }
        // The constructor used depends on which optional parts were present.
        if(statusTexts != null) {
            if(failureInfo != null)
                return new StatusInfo(status, statusTexts, failureInfo);
            return new StatusInfo(status, statusTexts);
        }
        if(failureInfo != null)
            return new StatusInfo(status, failureInfo);
        return new StatusInfo(status);
    }


    private CmpMessageHelper() {
    }
}
