package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.GeneralName;
import com.rsa.jsafe.cert.cmp.CMPInvalidResponseException;
import com.rsa.jsafe.cert.cmp.CMPResponseMessage;

import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Common parsing for CMP response messages. The message node holds the header at index 0, the
 * protection bits at 2 and the extra certificates at 3.
 */
abstract class CmpResponse implements CMPResponseMessage {
    byte[] transactionId;
    byte[] recipientNonce;
    private byte[] protectionBits;
    private final byte[] sharedKey;
    private List<Certificate> extraCertificates;
    private int version;
    private GeneralName sender;
    private GeneralName recipient;
    private List<String> freeText;
    private List<byte[]> generalInfo;
    private Date messageTime;
    private byte[] senderKeyId;
    private byte[] recipientKeyId;
    private byte[] senderNonce;
    private AlgorithmId protectionInfo;

    final ProviderContext context; // for certificate parsing

    // directoryName holding an empty name; treated as an absent sender or recipient
    private static final GeneralName nullName = new GeneralName(new byte[]{(byte) 0xA4, 0x02, 0x30, 0x00});

    /**
     * Leaves extraCertificates null when the field is absent, so callers can tell an absent list
     * from an empty one. Any certificate that fails to parse rejects the whole response.
     */
    private void readExtraCertificates(DerNode certificates) {
        if (certificates != null) {
            extraCertificates = new ArrayList<>();
            for (int i = 0; i < certificates.size(); i++) {
                AnyValue anyValue = (AnyValue) certificates.getComponentAt(i);
                try {
                    extraCertificates.add(X509CertificateCache.parseCached(context, ProviderList.DEFAULT,
                            anyValue.asByteBuffer()));
                } catch (CertificateException e) {
                    throw new CMPInvalidResponseException("Invalid certificate encountered", e);
                }
            }
        }
    }

    /**
     * Checks the response's protection against the calculator the caller expected. If both are
     * absent the check passes. If only one is present the response is rejected, so an unprotected
     * response is never accepted when protection was asked for, and the reverse.
     */
    void verifyProtection(MacCalculator calculator) {
        if (calculator == null && protectionInfo == null) {
            return;
        }

        if (calculator != null && protectionInfo == null) {
            throw new CMPInvalidResponseException("Response did not contain protection information.");
        }

        if (calculator == null && protectionInfo != null) {
            throw new CMPInvalidResponseException("Response unexpectedly contained protection information.");
        }

        // From here on, both calculator and protectionInfo are non-null.
        DerNode protectDerNode = protectionInfo.toAsn1();

        // An exact algorithm identifier match, parameters included, verifies directly. Otherwise
        // only a password-based MAC calculator can accept the parameters the response carries.
        if (protectDerNode.equals(calculator.getAlgorithmIdentifier())) {
            if(!calculator.verifyMac(sharedKey, protectionBits)) {
                throw new CMPInvalidResponseException("Response message verification failed.");
            }
        } else if (calculator instanceof PbmacCalculator) {
            if (!protectionInfo.getOid().equals(KnownOids.PASSWORD_BASED_MAC)) {
                throw new CMPInvalidResponseException("Protection algorithm in response was not supported for Shared Secret protection. Found :" + protectionInfo.getOid());
            }

            // Parameters sit at component 1 of the AlgorithmIdentifier and are read in order: salt
            // (0), one-way function (1), iteration count (2), MAC (3).
            DerNode pbmParametersNode = protectionInfo.getEncodedParameters() == null ? null
                    : Asn1Codec.decodeNamedBytesAt("PBMParameter", protectionInfo.getEncodedParameters(), 0);
            PbmacCalculator pbmac = (PbmacCalculator) calculator;

            if (pbmParametersNode == null) {
                throw new CMPInvalidResponseException("PBM protection parameters in response were not present.");
            }

            byte[] salt = ((OctetStringValue) pbmParametersNode.getComponentAt(0)).getBytes();

            if (!((ObjectIdentifier) pbmParametersNode.getComponentAt(1).getComponentAt(0)).equals(KnownOids.PBM_OWF_ALGORITHM.asObjectIdentifier())) {
                throw new CMPInvalidResponseException("Protection algorithm OWF parameter not supported for PBM protection.");
            }

            int iterationCount = ((IntegerValue) pbmParametersNode.getComponentAt(2)).toInt();

            if (!((ObjectIdentifier) pbmParametersNode.getComponentAt(3).getComponentAt(0)).equals(KnownOids.PBM_MAC_ALGORITHM.asObjectIdentifier())) {
                throw new CMPInvalidResponseException("Protection algorithm MAC parameter not supported for PBM protection.");
            }
            // Verifies with the salt and iteration count the response supplied.
            if(!pbmac.checkMacWith(sharedKey, protectionBits, salt, iterationCount)) {
                throw new CMPInvalidResponseException("Response message verification failed.");
            }
        } else if(calculator instanceof SignatureCalculator){
            SignatureCalculator protection = ((SignatureCalculator) calculator);
            if (!ExtensionFactory.isRegistered(protectionInfo.getOid())) {
                throw new CMPInvalidResponseException("Signature protection algorithm in response was not supported.");
            }
            // The verifier takes its algorithm name from the response before checking, so the
            // signature is checked with the algorithm the response declares.
            protection.algorithm = protectionInfo.getName();
            if(!protection.verifyMac(sharedKey, protectionBits)) {
                throw new CMPInvalidResponseException("Response message verification failed.");
            }
        } else {
            // An Error, not a response exception: an unknown calculator type comes from the
            // caller, not from the response.
            throw new Error("Unsupported protector object");
        }
    }

    /**
     * Must run after readHeader, because it relies on protectionInfo set there. Bits and algorithm
     * info must be both present or both absent.
     */
    private void readProtectionBits(AsnBitString bits) {
        if (bits != null && protectionInfo == null) {
            throw new CMPInvalidResponseException("Response contained protection bits but no protection algorithm info.");
        } else if (bits == null && protectionInfo != null) {
            throw new CMPInvalidResponseException("Response contained protection algorithm info but no protection bits.");
        }
        if (bits != null) {
            protectionBits = bits.getBytes();
        }
    }

    /**
     * Order matters: the header is read first so that protectionInfo is known when the protection
     * bits are checked.
     */
    CmpResponse(ProviderContext context, DerNode message, byte[] shared) {
        this.context = context;
        this.sharedKey = shared;
        readHeader(message.getComponentAt(0));
        readProtectionBits((AsnBitString) message.getComponentAt(2));
        readExtraCertificates(message.getComponentAt(3)); // for certificates field
    }

    /**
     * Header components by index: 0 version, 1 sender, 2 recipient, 3 message time, 4 protection
     * algorithm, 5 and 6 sender and recipient key IDs, 7 transaction ID, 8 and 9 sender and
     * recipient nonces, 10 free text, 11 general info. Absent optional components leave their
     * fields null.
     */
    private void readHeader(DerNode p) {
        version = ((IntegerValue) p.getComponentAt(0)).toInt();
        // Any version other than 2 rejects the response.
        if (version != 2) {
            throw new CMPInvalidResponseException("Only cmp2000 version ("
                    + 2 + ") is supported.");
        }
        DerNode sender = p.getComponentAt(1);
        this.sender = new GeneralName(Asn1Codec.encodeDer(sender));
        // An empty directory name counts as no sender, so getSender returns null.
        if (this.sender.equals(nullName)) {
            this.sender = null;
        }

        DerNode recipient = p.getComponentAt(2);
        // A recipient sent as ASN.1 NULL, or as an empty name, both mean no recipient.
        if (recipient.getType().equals(NullType.INSTANCE)) {
            this.recipient = null;
        } else {
            this.recipient = new GeneralName(Asn1Codec.encodeDer(recipient));
            if (this.recipient.equals(nullName)) {
                this.recipient = null;
            }
        }

        TimeValue time = (TimeValue)p.getComponentAt(3);
        if (time != null) {
            this.messageTime = time.getDate();
        }

        if (p.getComponentAt(4) != null){
            this.protectionInfo = new AlgorithmId(p.getComponentAt(4));
        }

        OctetStringValue osv = (OctetStringValue) p.getComponentAt(5);
        if (osv != null) {
            this.senderKeyId = osv.getValue();
        }

        osv = (OctetStringValue) p.getComponentAt(6);
        if (osv != null) {
            this.recipientKeyId = osv.getValue();
        }

        osv = (OctetStringValue) p.getComponentAt(7);
        if (osv != null) {
            transactionId = osv.getValue();
        }

        osv = (OctetStringValue) p.getComponentAt(8);
        if(osv != null) {
            this.senderNonce = osv.getValue();
        }

        osv = (OctetStringValue) p.getComponentAt(9);
        if(osv != null) {
            recipientNonce = osv.getValue();
        }

        SequenceValue sv = (SequenceValue) p.getComponentAt(10);
        if(sv != null) {
            freeText = new ArrayList<>();
            for (int i = 0; i < sv.size(); i++) {
                freeText.add(sv.getComponentAt(i).toString());
            }
        }

        sv = (SequenceValue) p.getComponentAt(11);
        if(sv != null) {
            generalInfo = new ArrayList<>();
            for (int i = 0; i < sv.size(); i++) {
                // Each general info entry is kept re-encoded as DER bytes.
                generalInfo.add(Asn1Codec.encodeDer(sv.getComponentAt(i)));
            }
        }
    }


    /**
     * Get the list of certificates sent back from the CA.
     */
    @Override
    public List<Certificate> getExtraCertificates() {
        return extraCertificates;
    }


    /**
     * Gets the list of free text strings.
     * <p>
     * This may be null.
     */
    @Override
    public List<String> getFreeText() {
        return freeText;
    }

    /**
     * Gets the DER encoded general information entries from the PKI Header.
     *
     * @return List of DER encoded InfoTypeAndValue elements.
     */
    @Override
    public List<byte[]> getGeneralInfo() {
        return CloneUtil.cloneList(generalInfo);
    }

    /**
     * Gets the Message Time from the PKI Header if it was set.
     *
     * @return The Message Time.
     */
    @Override
    public Date getMessageTime() {
        return messageTime;
    }

    /**
     * Gets the Recipient from the PKI Header
     *
     * @return Recipient
     */
    @Override
    public GeneralName getRecipient() {
        return recipient;
    }

    /**
     * Gets the Recipient Key ID from the PKI Header if it was set. If it was
     * not set null is returned.
     *
     * @return Recipient Key ID, or null.
     */
    @Override
    public byte[] getRecipientKeyID() {
        // Byte-array header values are handed out as clones, so callers cannot change the stored
        // values.
        return
                recipientKeyId == null ? null : recipientKeyId.clone();
    }

    /**
     * Gets the Recipient Nonce from the PKI Header if it was set. If it was not
     * set null is returned.
     *
     * @return Recipient Nonce or null.
     */
    @Override
    public byte[] getRecipientNonce() {
        return recipientNonce == null ? null : recipientNonce.clone();
    }

    /**
     * Gets the Sender from the PKI Header.
     *
     * @return Sender
     *
     */
    @Override
    public GeneralName getSender() {
        return sender;
    }

    /**
     * Gets the Sender Key ID from the PKI Header if it was set. If it was not
     * set null is returned.
     *
     * @return Sender Key ID, or null.
     */
    @Override
    public byte[] getSenderKeyID() {
        return
                senderKeyId == null ? null : senderKeyId.clone();
    }

    /**
     * Gets the Sender Nonce from the PKI Header if it was set. If it was not
     * set null is returned.
     *
     * @return Sender Nonce, or null.
     */
    @Override
    public byte[] getSenderNonce() {
        return senderNonce == null ? null : senderNonce.clone();
    }

    /**
     * Gets the Transaction ID from the PKI Header.
     *
     * @return Transaction ID
     *
     */
    @Override
    public byte[] getTransactionID() {
        return transactionId == null ? null : transactionId.clone();
    }

    /**
     * Gets the CMP version from the CMP PKI Header.
     *
     * @return CMP Version
     *
     */
    @Override
    public int getVersion() {
        return version;
    }
}
