package com.rsa.jsafe.cert.crmf;

import com.rsa.jsafe.cert.GeneralName;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Crypto-J's CRMF API (the vendor library can't be had): the Controls of a certificate request (RFC 4211 section 6): registration token,
 * authenticator, publication information, archive options, old certificate ID, protocol
 * encryption key, and other controls as DER-encoded AttributeTypeAndValue.
 */
public class ControlsSpec {
    /** PubMethod's values in encoding order. */
    public enum PubMethod {
        DONT_CARE,
        X500,
        WEB,
        LDAP;

        /** The value the encoding carries. */
        public int id() {
            return ordinal();
        }
    }

    /** Where and how the certificate is to be published. */
    public static class SinglePubInfo {
        private final PubMethod pubMethod;
        private final GeneralName pubLocation;

        public SinglePubInfo(PubMethod pubMethod) {
            this(pubMethod, null);
        }

        public SinglePubInfo(PubMethod pubMethod, GeneralName pubLocation) {
            this.pubMethod = pubMethod;
            this.pubLocation = pubLocation;
        }

        public PubMethod getPubMethod() {
            return pubMethod;
        }

        public GeneralName getPubLocation() {
            return pubLocation;
        }
    }

    private String registrationToken;
    private String authenticator;
    private boolean publicationInformationSpecified;
    private boolean publicationInformationAction;
    private List<SinglePubInfo> publicationInfos;
    private ArchiveOptions archiveOptions;
    private GeneralName oldCertIdIssuer;
    private BigInteger oldCertIdSerialNumber;
    private PublicKey protocolEncryptionKey;
    private List<byte[]> otherControls;

    public void setRegistrationToken(String token) {
        registrationToken = token;
    }

    public String getRegistrationToken() {
        return registrationToken;
    }

    public void setAuthenticator(String authenticator) {
        this.authenticator = authenticator;
    }

    public String getAuthenticator() {
        return authenticator;
    }

    /** publish: pleasePublish (true) or dontPublish; infos may be null. */
    public void setPublicationInformation(boolean publish, List<SinglePubInfo> infos) {
        publicationInformationSpecified = true;
        publicationInformationAction = publish;
        publicationInfos = infos;
    }

    public boolean isPublicationInformationSpecified() {
        return publicationInformationSpecified;
    }

    public boolean getPublicationInformationAction() {
        return publicationInformationAction;
    }

    public List<SinglePubInfo> getPublicationInfos() {
        return publicationInfos;
    }

    public void setArchiveOptions(ArchiveOptions options) {
        archiveOptions = options;
    }

    public ArchiveOptions getArchiveOptions() {
        return archiveOptions;
    }

    public void setOldCertID(GeneralName issuer, BigInteger serialNumber) {
        oldCertIdIssuer = issuer;
        oldCertIdSerialNumber = serialNumber;
    }

    public GeneralName getOldCertIDIssuer() {
        return oldCertIdIssuer;
    }

    public BigInteger getOldCertIDSerialNumber() {
        return oldCertIdSerialNumber;
    }

    public void setProtocolEncryptionKey(PublicKey key) {
        protocolEncryptionKey = key;
    }

    public PublicKey getProtocolEncryptionKey() {
        return protocolEncryptionKey;
    }

    /** Adds a control of another type, DER-encoded. */
    public void addControl(byte[] encodedControl) {
        if (otherControls == null) {
            otherControls = new ArrayList<byte[]>();
        }
        otherControls.add(encodedControl.clone());
    }

    public List<byte[]> getOtherControls() {
        return otherControls;
    }
}
