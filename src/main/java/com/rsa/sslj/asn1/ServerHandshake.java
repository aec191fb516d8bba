/*
 * Runs the server side of a TLS/SSL handshake. processClientHello records the client's hello,
 * picks a protocol version and checks the renegotiation indication, then hands continueHandshake
 * to the transport's task runner. continueHandshake either resumes a cached session (ServerHello,
 * key block, Finished) or negotiates extensions, picks a suite and key through the key manager,
 * and sends ServerHello, Certificate, an optional ServerKeyExchange, an optional
 * CertificateRequest and ServerHelloDone. When the client's flight arrives, awaitClientFinished
 * runs processClientKeyExchange, verifyClientSignature and finishHandshake in that order. Fields
 * such as namedCurves, signatureSchemes, sessionTicket and ecPointFormats are filled during
 * negotiation and read by later steps, and resetState clears several of them between handshakes.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.Assurance;
import com.rsa.jsafe.provider.X942DHParameterSpec;
import com.rsa.jsse.SuiteBMode;
import com.rsa.jsse.engine.util.Debug;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;

public final class ServerHandshake extends AbstractHandshake
{
    /**
     * Fixed at construction from the configured Suite B mode; it gates the curve and signature
     * restrictions in negotiateExtensions and the curve choice in selectNamedCurve.
     */
    private final boolean suiteBEnabled;
    /**
     * Set in continueHandshake from the chosen suite; when true, selectNamedCurve ignores the
     * client's curve order and the pending session gets a Suite B connection status.
     */
    private boolean suiteBActive;
    /**
     * The hello being answered; continueHandshake, checkRenegotiationExtensions and
     * buildServerExtensions read it, so processClientHello must store it before any of them runs.
     */
    private ClientHello clientHello;
    /**
     * The version code exactly as the client offered it, kept apart from clientVersion, which is
     * overwritten with the negotiated code; RSA premaster decryption is given this offered value.
     */
    private int clientVersionCode;
    /**
     * Curves acceptable for ECDH, either the client's list (possibly narrowed) or a default list;
     * selectNamedCurve reads from it and calls get(0) on it in some branches, so an empty list
     * there throws IndexOutOfBoundsException.
     */
    private List<ECParameterSpecName> namedCurves;
    /**
     * Filled only when the negotiated version is TLS 1.2 or above; otherwise it stays null after
     * resetState.
     */
    private List<SignatureScheme> signatureSchemes;
    private ServerNameExtension serverNameExtension;
    /**
     * buildServerExtensions adds serverNameExtension only while this is true; continueHandshake
     * sets it when the key manager reports a selected alias.
     */
    private boolean serverNameSent;
    /**
     * Holds the client extension looked up under MAX_FRAGMENT_LENGTH; when present its
     * getMaxFragmentLength becomes the transport's outbound limit, it is echoed in ServerHello and
     * it is stored on the session for resumption.
     */
    private EcPointFormatsExtension ecPointFormats;
    /**
     * True until the first ClientHello passes its checks; any later ClientHello is treated as
     * renegotiation and needs the transport's permission.
     */
    private boolean initialHandshake = true;
    private final SuiteBMode suiteBMode;

    static final int MAX_ATTEMPTS = 4;
    /**
     * Fixed-size lists shared by all instances, so they must not be resized; the error messages
     * below call id 24 secp384r1 and id 23 secp256r1.
     */
    private static final List<ECParameterSpecName> SECP384_ONLY = Arrays.asList(new ECParameterSpecName[] { ECParameterSpecName.forId(24) });
    private static final List<ECParameterSpecName> SECP256_ONLY = Arrays.asList(new ECParameterSpecName[] { ECParameterSpecName.forId(23) });
    private static final List<ECParameterSpecName> SECP256_AND_384 = Arrays.asList(new ECParameterSpecName[] { ECParameterSpecName.forId(23), ECParameterSpecName.forId(24) });

    // Picks the highest enabled protocol that does not exceed the client's version.
    private static ProtocolVersion selectVersion(List clientChain, int clientVersion) {
        // Scans from the end of the list toward the front and returns the first entry whose code
        // does not exceed the client's, which is the highest one if the list is in ascending
        // order. Example: codes 0x0300, 0x0301, 0x0303 with client 0x0302 skip 0x0303 and return
        // 0x0301. An empty list makes get(-1) throw IndexOutOfBoundsException.
        int idx = clientChain.size() - 1;
        while (clientVersion < ((ProtocolVersion) clientChain.get(idx)).getCode()) {
            idx--;
            if (idx < 0) {
                // fromCode can return null for a code it does not know, so the message falls back
                // to the raw number.
                ProtocolVersion v = ProtocolVersion.fromCode(clientVersion);
                throw new HandshakeException(
                        new StringBuilder()
                                .append("Server cannot negotiate down to client protocol: ")
                                .append(v != null ? v.toString() : new StringBuilder().append("").append(clientVersion).toString())
                                .toString(), 40);
            }
        }
        return (ProtocolVersion) clientChain.get(idx);
    }

    // Warning alerts no_certificate (SSLv3) and no_renegotiation (after a HelloRequest) are tolerated.
    @Override
    public void handleAlert(int level, int alert) {
        // Level 1 is a warning; no_certificate is ignored only when the negotiated version is
        // SSLv3.
        if ((level == 1) && (alert == 41) && (this.clientVersion == ProtocolVersion.SSL_V3.getCode()))
            return;
        // certificateValidated is set by startHandshake after it sends a HelloRequest, so one
        // no_renegotiation warning is absorbed and clears the flag; a second one, or any other
        // alert, goes to the superclass.
        if ((level == 1) && (alert == 100) && (this.certificateValidated))
            this.certificateValidated = false;
        else
            super.handleAlert(level, alert);
    }

    @Override
    void processHelloRequest(HelloRequestMessage message) {
        // A server never receives HelloRequest, so it is rejected through throwUnexpectedMessage.
        throwUnexpectedMessage(message.getHandshakeType());
    }

    @Override
    void processServerHello(ServerHello message) {
        // ServerHello is only ever sent by this side, so receiving one is unexpected.
        throwUnexpectedMessage(message.getHandshakeType());
    }

    @Override
    void processCertificateRequest(CertificateRequest message) {
        // CertificateRequest is only ever sent by this side, so receiving one is unexpected.
        throwUnexpectedMessage(message.getHandshakeType());
    }

    @Override
    public void processClientHello(ClientHello clientHello) {
        // Cleared first so that a no_renegotiation warning is no longer absorbed by handleAlert
        // once the client has answered with a hello.
        this.certificateValidated = false;
        // The first hello is always processed, and later ones only when the transport allows
        // renegotiation. Otherwise a client above SSLv3 gets a warning no_renegotiation, and an
        // SSLv3 client's hello is dropped without reply.
        if ((this.initialHandshake) || (this.transport.isRenegotiationAllowed())) {
            this.clientHello = clientHello;
            this.clientVersionCode = clientHello.getClientVersion();
            // selectVersion treats the entries of peerCertList as ProtocolVersion objects.
            this.protocolVersion = selectVersion(this.peerCertList, this.clientVersionCode);
            // From here on clientVersion holds the negotiated code, not the offered one.
            this.clientVersion = this.protocolVersion.getCode();
            // Must run before the legacy check below, because it may set finished, which decides
            // whether this is a secure renegotiation.
            checkRenegotiationExtensions();
            // A renegotiation without the secure indication, under a policy that rejects legacy
            // renegotiation: SSLv3 fails with fatal alert 40, and later versions get a warning
            // no_renegotiation and the hello is abandoned.
            if ((!this.initialHandshake) && (!this.finished) && (SecurityProperties.rejectsLegacyRenegotiation()))
                if (this.clientVersion == ProtocolVersion.SSL_V3.getCode()) {
                    throw new HandshakeException("Legacy (Insecure) Renegotiation is not permitted", 40);
                }
                else {
                    this.transport.sendAlert(1, 100);
                    return;
                }
            // Cleared only after all checks pass; from now on every ClientHello counts as
            // renegotiation.
            this.initialHandshake = false;
            // Session lookup, key selection and sending the server flight are handed to
            // transport.runTask instead of being done inline.
            this.transport.runTask(new Runnable() {
                @Override
                public void run() {
                    ServerHandshake.this.continueHandshake();
                }
            });
        }
        else if (this.clientVersion > ProtocolVersion.SSL_V3.getCode())
            this.transport.sendAlert(1, 100);
    }

    @Override
    public void startHandshake(List peerCertList, List trustedAuthorities,
            boolean expectClientFinished) {
        // Clears per-handshake fields left over from a previous handshake before new values are
        // stored.
        resetState();
        // Copies of the caller's lists; continueHandshake later reads peerCertList as the version
        // chain and trustedAuthorities as the server's list of suites.
        this.peerCertList = new ArrayList(peerCertList);
        this.trustedAuthorities = new ArrayList(trustedAuthorities);
        this.expectingFinished = expectClientFinished;
        this.handshakeState = 1;
        // An initial handshake only waits for the client's hello. A renegotiation sends
        // HelloRequest and sets certificateValidated so that handleAlert absorbs one
        // no_renegotiation warning.
        if (this.initialHandshake) {
            this.closed = true;
        } else {
            sendHandshakeMessage(new HelloRequestMessage());
            this.certificateValidated = true;
        }
    }

    @Override
    public void rejectSetFlags(boolean clientWantsAuth, boolean clientRequiresAuth) {
        // Read by requiresClientCert and by key selection; clientCertRequired also makes
        // isSessionReusable demand a verified peer.
        this.clientCertWanted = clientWantsAuth;
        this.clientCertRequired = clientRequiresAuth;
    }

    private void sendServerHello(byte[] challenge) {
        // The transport's version is set before the hello is sent.
        this.transport.setProtocolVersion(this.protocolVersion);
        // The challenge goes in as ServerHello's clientRandom argument and comes back through
        // getClientRandom into serverRandom, which master-secret derivation uses later.
        // buildServerExtensions runs inside this call, so sessionTicket, ecPointFormats,
        // serverNameSent and finished must already hold their final values.
        ServerHello serverHello = new ServerHello(this.clientVersion,
                this.pendingSession.getId(), this.sessionParameters.getWireCode(),
                buildServerExtensions(), challenge);
        sendHandshakeMessage(serverHello);
        this.serverRandom = serverHello.getClientRandom();
    }

    private static boolean isSessionReusable(SessionImpl session,
            ProtocolVersion negotiated, boolean requiresAuth, List clientCiphers,
            List supportedCiphers) {
        // A session is resumed only under the exact protocol version negotiated now.
        if (!negotiated.equals(session.getProtocolVersion())) {
            return false;
        }
        // When client authentication is required, a session whose peer was never verified is
        // rejected: getPeerPrincipal throws SSLPeerUnverifiedException for it.
        if (requiresAuth)
        {
            try {
                session.getPeerPrincipal();
            } catch (SSLPeerUnverifiedException e) {
                return false;
            }
        }

        // The cached suite must appear both in the client's offer and in the server's list.
        if ((!clientCiphers.contains(session.getSuite()))
                || (!supportedCiphers.contains(session.getSuite())))
        {
            return false;
        }

        // A session stored with a TRUNCATED_HMAC attribute is reusable only while the extended
        // master secret property is enabled.
        if ((session.getAttribute(ExtensionType.TRUNCATED_HMAC) != null)
                && (!SecurityProperties.isExtendedMasterSecretEnabled()))
        {
            return false;
        }
        return true;
    }

    public ServerHandshake(ConnectionContext context, SSLContextImpl sslContext,
                            String peerHost, int peerPort, byte[] sessionId)
    {
        super(context, sslContext, peerHost, peerPort, sessionId, true);
        // Reads the configured Suite B mode; suiteBEnabled is derived from it once and never
        // changes.
        this.suiteBMode = this.context.getConfig().suiteBMode;
        this.suiteBEnabled = SuiteBPolicy.isSuiteBEnabled(this.suiteBMode);
    }

    private void negotiateExtensions(ClientHello clientHello)
    {
        // Looked up under SUPPORTED_GROUPS and cast to ServerNameIndicationExtension, whose
        // getCurves yields the client's curve list; null when the client sent none.
        ServerNameIndicationExtension namesExt = (ServerNameIndicationExtension) clientHello.getExtension(ExtensionType.SUPPORTED_GROUPS.getValue());
        // With no Suite B mode, secLevel is null and strict is false, so only the non-strict paths
        // run.
        SuiteBMode.SecurityLevel secLevel = this.suiteBMode == null ? null : this.suiteBMode.getSecurityLevel();
        boolean strict = this.suiteBMode != null && this.suiteBMode.getEnforcementLevel() == SuiteBMode.EnforcementLevel.STRICT;

        if (namesExt != null) {
            // namedCurves now refers to the list getCurves returned, so the retainAll below
            // changes that list in place.
            this.namedCurves = namesExt.getCurves();
            // Strict Suite B: LEVEL_192 requires id 24 and narrows to it alone, and LEVEL_128
            // requires id 23 and narrows to it alone. Any other level keeps only ids 23 and 24 in
            // the client's order, so a client list of 23 plus some other id becomes just 23, and a
            // list with neither fails with alert 40.
            if ((this.suiteBEnabled) && (strict)) {
                ECParameterSpecName sp384 = ECParameterSpecName.forId(24);
                ECParameterSpecName sp256 = ECParameterSpecName.forId(23);
                if (secLevel == SuiteBMode.SecurityLevel.LEVEL_192) {
                    if (!this.namedCurves.contains(sp384))
                        throw new HandshakeException("Required curve secp384r1 not supported by the client", 40);
                    this.namedCurves = SECP384_ONLY; } else {
                    if (secLevel == SuiteBMode.SecurityLevel.LEVEL_128) {
                        if (!this.namedCurves.contains(sp256))
                            throw new HandshakeException("Required curve secp256r1 not supported by the client", 40);
                        this.namedCurves = SECP256_ONLY;
                    } else {
                        this.namedCurves.retainAll(SECP256_AND_384);
                        if (this.namedCurves.isEmpty()) {
                            throw new HandshakeException("Required curves secp384r1 and secp256r1 not supported by the client", 40);
                        }
                    }
                }
            }
        }
        else {
            // Without the client's extension, strict Suite B uses the fixed list for its level and
            // every other case offers ALL_CURVES.
            List giveCurves;
            if ((this.suiteBEnabled) && (strict)) {
                if (secLevel == SuiteBMode.SecurityLevel.LEVEL_192) {
                    giveCurves = SECP384_ONLY;
                } else {
                    if (secLevel == SuiteBMode.SecurityLevel.LEVEL_128)
                        giveCurves = SECP256_ONLY;
                    else
                        giveCurves = SECP256_AND_384;
                }
            }
            else giveCurves = ECParameterSpecName.ALL_CURVES;
            this.namedCurves = giveCurves;
        }

        if (SecurityProperties.isExtendedMasterSecretEnabled()) {
            // Kept only when the feature is enabled. A non-null sessionTicket is echoed in
            // ServerHello and sets the last argument of changeReadCipher.
            this.sessionTicket = ((TruncatedHmacExt) clientHello.getExtension(ExtensionType.TRUNCATED_HMAC.getValue()));
        }

        // Read on every new negotiation whatever the properties; null when the client did not send
        // it.
        this.ecPointFormats = ((EcPointFormatsExtension) clientHello.getExtension(ExtensionType.MAX_FRAGMENT_LENGTH.getValue()));

        // Signature schemes matter only from TLS 1.2; below that signatureSchemes keeps the value
        // left by resetState.
        if (this.protocolVersion.compareTo(ProtocolVersion.TLS_V1_2) >= 0) {
            SignatureAlgorithmsExtension algos = (SignatureAlgorithmsExtension) clientHello
                    .getExtension(ExtensionType.SIGNATURE_ALGORITHMS.getValue());

            List signatureAlgos = null;
            if (algos != null) {
                signatureAlgos = Arrays.asList(algos.getAlgorithms());
            }

            // Strict Suite B with a client list: LEVEL_128 requires SHA256_ECDSA and adds
            // SHA384_ECDSA after it if offered; LEVEL_192 requires SHA384_ECDSA and keeps only it;
            // any other level keeps whichever of the two the client offered and fails with alert
            // 40 if neither. Strict mode with no client list falls to the branch below.
            if ((this.suiteBEnabled) && (signatureAlgos != null) && (strict)) {
                if (secLevel == SuiteBMode.SecurityLevel.LEVEL_128) {
                    SignatureScheme sha256Ecdsa = SignatureScheme.SHA256_ECDSA;
                    if (!signatureAlgos.contains(sha256Ecdsa)) {
                        throw new HandshakeException("Required SignatureHashAlgorithm ECDSA_SHA256 not available", 40);
                    }
                    this.signatureSchemes = new ArrayList();
                    this.signatureSchemes.add(sha256Ecdsa);
                    SignatureScheme sha384Ecdsa = SignatureScheme.SHA384_ECDSA;
                    if (signatureAlgos.contains(sha384Ecdsa))
                        this.signatureSchemes.add(sha384Ecdsa);
                } else {
                    if (secLevel == SuiteBMode.SecurityLevel.LEVEL_192) {
                        SignatureScheme sha384Ecdsa = SignatureScheme.SHA384_ECDSA;
                        if (!signatureAlgos.contains(sha384Ecdsa)) {
                            throw new HandshakeException("Required SignatureHashAlgorithm ECDSA_SHA384 not available", 40);
                        }
                        signatureAlgos = Arrays.asList(new SignatureScheme[] { sha384Ecdsa });
                        this.signatureSchemes = signatureAlgos;
                    }
                    else {
                        this.signatureSchemes = new ArrayList();
                        SignatureScheme sha256Ecdsa = SignatureScheme.SHA256_ECDSA;
                        if (signatureAlgos.contains(sha256Ecdsa)) {
                            this.signatureSchemes.add(sha256Ecdsa);
                        }
                        SignatureScheme sha384Ecdsa = SignatureScheme.SHA384_ECDSA;
                        if (signatureAlgos.contains(sha384Ecdsa)) {
                            this.signatureSchemes.add(sha384Ecdsa);
                        }
                        if (this.signatureSchemes.isEmpty()) {
                            throw new HandshakeException("Required SignatureHashAlgorithm ECDSA_SHA256 or ECDSA_SHA384 not available", 40);
                        }
                    }
                }
            }
            else {
                // Without a client list, every supported scheme is assumed.
                if (signatureAlgos == null) {
                    SignatureScheme[] algorithms = SignatureScheme.getSupported();
                    signatureAlgos = Arrays.asList(algorithms);
                }
                this.signatureSchemes = signatureAlgos;
            }
        }

        // When the property is off, serverNameExtension stays null and key selection receives no
        // server names.
        if (SecurityProperties.isServerNameEnabled())
        {
            this.serverNameExtension = ((ServerNameExtension) clientHello.getExtension(ExtensionType.SERVER_NAME.getValue()));
        }
    }

    private void checkRenegotiationExtensions() {
        // Validates the renegotiation indication; finished is set here when the connection uses
        // secure renegotiation, and buildServerExtensions then adds renegotiation_info.
        RenegotiationInfoExtension reneg = (RenegotiationInfoExtension) this.clientHello.getExtension(ExtensionType.RENEGOTIATION_INFO.getValue());

        if (reneg != null) {
            // Present on an initial handshake or a secure renegotiation: the value must equal
            // clientVerifyData or the handshake fails with alert 40.
            if ((this.initialHandshake) || (this.finished))
            {
                this.finished = true;
                if (!Arrays.equals(reneg.getRenegotiatedConnection(), this.clientVerifyData)) {
                    throw new HandshakeException("Received renegotiation_info extension with incorrect value", 40);
                }
                if (Debug.packet) Debug.println("Received valid renegotiation_info extension from client"); 
            }
            else
            {
                // Present on a renegotiation of a connection that never used the extension is
                // fatal.
                throw new HandshakeException("Legacy renegotiation handshake failed due to client supplying unexpected renegotiation_info extension", 40);
            }

        }
        else if ((!this.initialHandshake) && (this.finished))
            throw new HandshakeException("Secure renegotiation handshake failed due to client not supplying required renegotiation_info extension", 40);

        // The SCSV is accepted only on the initial handshake, where it counts as the secure
        // indication just like the extension.
        if (this.clientHello.hasScsv()) {
            if (!this.initialHandshake) {
                throw new HandshakeException("Renegotiation handshake failed due to client supplying TLS_RENEGO_PROTECTION_REQUEST SCSV", 40);
            }
            if (Debug.packet) Debug.println("Received TLS_RENEGO_PROTECTION_REQUEST SCSV from client"); 
            this.finished = true;
        }

        // A policy requiring secure renegotiation rejects an initial hello carrying neither the
        // extension nor the SCSV.
        if ((this.initialHandshake) && (!this.finished) && (SecurityProperties.requiresSecureRenegotiation()))
        {
            Debug.println("Initial handshake failed due to client not supplying required renegotiation_info extension or TLS_RENEGO_PROTECTION_REQUEST SCSV");

            throw new HandshakeException("Initial handshake failed due to client not supplying required renegotiation_info extension or TLS_RENEGO_PROTECTION_REQUEST SCSV", 40);
        }
    }

    private void restoreResumedExtensions()
    {
        // Reloads the values continueHandshake stored on the session, so a resumed connection
        // applies the same fragment limit and changeReadCipher flag as the original one.
        this.sessionTicket = ((TruncatedHmacExt) this.pendingSession.getAttribute(ExtensionType.TRUNCATED_HMAC));

        this.ecPointFormats = ((EcPointFormatsExtension) this.pendingSession.getAttribute(ExtensionType.MAX_FRAGMENT_LENGTH));
    }

    private List<Extension> buildServerExtensions() {
        List extensions = new ArrayList();

        // A resumed handshake skips these four extensions and can carry only renegotiation_info;
        // the order of additions is the order sent.
        if (!this.resumed)
        {
            Extension clientPad = this.clientHello.getExtension(ExtensionType.EC_POINT_FORMATS.getValue());

            // The client's ec_point_formats extension is returned only for suites whose getSpecial is true.
            if ((this.sessionParameters.getSpecial()) && (clientPad != null)) {
                extensions.add(clientPad);
            }
            if (this.sessionTicket != null) {
                extensions.add(this.sessionTicket);
            }
            if (this.serverNameSent) {
                extensions.add(this.serverNameExtension);
            }
            if (this.ecPointFormats != null) {
                extensions.add(this.ecPointFormats);
            }
        }
        // The value is the client verify data followed by the server verify data; with 12 bytes on
        // each side it is 24 bytes long.
        if (this.finished)
        {
            byte[] combinedVerifyData = new byte[this.clientVerifyData.length + this.serverVerifyData.length];
            System.arraycopy(this.clientVerifyData, 0, combinedVerifyData, 0, this.clientVerifyData.length);
            System.arraycopy(this.serverVerifyData, 0, combinedVerifyData, this.clientVerifyData.length, this.serverVerifyData.length);
            RenegotiationInfoExtension reneg = new RenegotiationInfoExtension(combinedVerifyData);
            extensions.add(reneg);
        }
        return extensions;
    }

    private boolean requiresClientCert()
    {
        // No client certificate is requested unless one is wanted or required.
        if ((this.clientCertRequired) || (this.clientCertWanted)) {
            // A suite whose getAuthenticated is true cannot be combined with a client-certificate
            // request; this fails with alert 40.
            if (this.sessionParameters.getAuthenticated()) {
                throw new HandshakeException("Client authentication requested for anonymous cipher suite", 40);
            }

            // With accepted issuers configured, a request is made. Without them, the policy may
            // still allow it; otherwise a required certificate fails with alert 47, and a merely
            // wanted one results in no request.
            if (!this.context.hasNoAcceptedIssuers()) {
                return true;
            }
            if (SecurityProperties.allowsClientAuthWithoutTrustAnchors()) {
                return true;
            }
            if (this.clientCertRequired) {
                throw new HandshakeException("Client authentication required but no trust anchors supplied", 47);
            }
        }

        return false;
    }

    private void sendCertificateRequest() {
        X509Certificate[] rdnCAs = this.context.getAcceptedIssuers();
        byte[] types = ClientCertificateType.codes;
        // Signature algorithms are listed only from TLS 1.2 and are null below it.
        SignatureScheme[] sigAlgs = this.clientVersion >= ProtocolVersion.TLS_V1_2.getCode() ? SignatureScheme.getSupported() : null;

        sendHandshakeMessage(new CertificateRequest(types, rdnCAs, sigAlgs));
    }

    /**
     * Builds and sends the DH or ECDH ServerKeyExchange. It keeps dhKeyMaterial, or keyPair
     * and ecParameters, for processClientKeyExchange. Any GeneralSecurityException becomes alert
     * 40.
     */
    private void generateServerKeyExchange() {
        try {
            ServerKeyExchange ske;
            SecureRandom random = this.context.getRandom();
            if (this.keyExchangeType == KeyExchangeAlgorithm.KeyExchange.DIFFIE_HELLMAN_KEY) {
                ske = new ServerDhKeyExchange(random, this.sessionId, this.clientRandom, this.sessionParameters, this.serverRandom, this.localPrivateKey, this.cipherSuite, this.jceProvider, this.protocolVersion, this.context.getAlgorithmParams());

                this.dhKeyMaterial = ((ServerDhKeyExchange) ske).getDhParams();
            } else if (this.keyExchangeType == KeyExchangeAlgorithm.KeyExchange.ECDH_KEY) {
                // The curve is kept in ecParameters because processClientKeyExchange passes it to
                // computeSharedSecret.
                ECParameterSpecName ep = selectNamedCurve();
                this.ecParameters = ep;
                ske = new ServerEcdhKeyExchange(ep, random, this.sessionId, this.clientRandom, this.serverRandom, this.localPrivateKey, this.cipherSuite, this.jceProvider, this.protocolVersion, this.context.getAlgorithmParams());

                this.keyPair = ((ServerEcdhKeyExchange) ske).getKeyPair();
            } else {
                throw new HandshakeException("Unknown/unsupported key exchange algorithm", 40);
            }
            sendHandshakeMessage(ske);
            // localPrivateKey is replaced by the ephemeral key the message generated, so
            // processClientKeyExchange agrees with that key and not the certificate's; the check
            // runs after the message has been sent.
            this.localPrivateKey = ske.getPrivateKey();
            if (SecurityProperties.isPrivateKeyCheckEnabled()) {
                // Only a check that throws aborts the handshake here.
                try {
                    Assurance.isValidPrivateKey(this.localPrivateKey);
                } catch (Exception e) {
                    throw new HandshakeException("Private key validity check failed", 40);
                }
            }}
        catch (GeneralSecurityException e) {
            throw new HandshakeException("Error while creating server key for exchange.", e, 40);
        }
    }

    private void sendServerCertificate() {
        X509Certificate[] chain = this.localCertificates;
        // A null or empty chain fails with alert 47 before anything is sent.
        if ((chain == null) || (chain.length == 0)) {
            throw new HandshakeException("No server certificate setup", 47);
        }

        CertificateMessage certMessage = new CertificateMessage(chain);
        sendHandshakeMessage(certMessage);
        // Recorded on the pending session so the local certificates are available from it
        // afterwards.
        this.pendingSession.setLocalCertificates(this.localCertificates);
    }

    private ECParameterSpecName selectNamedCurve()
    {
        ECParameterSpecName namedCurve;
        // Active Suite B picks P-256 for level-128 suites and P-384 otherwise, whatever the client
        // listed. Suite B enabled but not active takes the first listed curve.
        if (this.suiteBEnabled) {
            if (this.suiteBActive) {
                if (this.sessionParameters.isLevel128Suite())
                    namedCurve = ECParameterSpecName.CURVE_P256;
                else
                    namedCurve = ECParameterSpecName.CURVE_P384;
            }
            else {
                namedCurve = this.namedCurves.get(0);
            }
        }
        else {
            // Without Suite B, level-128 suites prefer P-256 and level-192 suites prefer P-384
            // when listed; anything else takes the first entry. Example: list [P-384, P-256] with
            // a level-128 suite gives P-256; a level-128 suite whose list lacks P-256 also takes
            // the first entry.
            if ((this.sessionParameters.isLevel128Suite()) && 
                (this.namedCurves.contains(ECParameterSpecName.CURVE_P256)))
                namedCurve = ECParameterSpecName.CURVE_P256;
            else if (this.sessionParameters.isLevel192Suite())
                namedCurve = 
                    this.namedCurves.contains(ECParameterSpecName.CURVE_P384) ? 
                    ECParameterSpecName.CURVE_P384 : this.namedCurves.get(0);
            else {
                namedCurve = this.namedCurves.get(0);
            }
        }

        if (Debug.isSession()) {
            Debug.println(new StringBuilder().append("Named Curve = ").append(namedCurve.getName()).toString());
        }
        return namedCurve;
    }

    @Override
    void resetState() {
        // The superclass resets first, then the server-only fields are cleared.
        super.resetState();
        this.clientHello = null;
        this.clientVersionCode = 0;
        this.namedCurves = null;
        this.serverNameExtension = null;
        this.signatureSchemes = null;
        this.serverNameSent = false;
    }

    @Override
    void awaitClientFinished() {
        // Order matters: processClientKeyExchange derives masterSecret and the key block,
        // verifyClientSignature needs masterSecret, and finishHandshake installs keys from the key
        // block.
        this.transport.runTask(new Runnable() {
            @Override
            public void run() {
                ServerHandshake.this.processClientKeyExchange();
                ServerHandshake.this.verifyClientSignature();
                ServerHandshake.this.finishHandshake();
            }
        });
    }

    @Override
    void sendClientKeyExchange()
    {
        int expectedType;

        // A server never sends ClientKeyExchange; if a ServerKeyExchange or ServerHelloDone is
        // recorded, the call fails as an unexpected message of that type, and otherwise it does
        // nothing.
        if (this.serverKeyExchange != null)
            expectedType = this.serverKeyExchange.getHandshakeType();
        else if (this.serverHelloDone != null) {
            expectedType = this.serverHelloDone.getHandshakeType();
        }
        else {
            return;
        }
        throwUnexpectedMessage(expectedType);
    }

    public void continueHandshake()
    {
        List clientSuites = this.clientHello.getCipherSuites();

        // The client's proposed session id is read through getServerRandom.
        byte[] sessionID = this.clientHello.getServerRandom();

        this.clientRandom = this.clientHello.getClientRandom();
        this.resumed = false;
        // Resumption is tried only when the client proposed an id and this handshake has a host
        // and a port other than -1.
        if ((sessionID != null) && (this.sessionHost != null) && (this.sessionPort != -1)) {
            SessionContextImpl sessionContext = (SessionContextImpl)this.context.getServerSessionContext();
            SessionImpl pendingSession = (SessionImpl)sessionContext.getSession(sessionID);

            // The cached session must carry exactly the proposed id, still be valid and pass
            // isSessionReusable, with trustedAuthorities serving as the server's suite list.
            if ((pendingSession != null) && 
                (Arrays.equals(pendingSession.getId(), sessionID)) && 
                (pendingSession.isValid()) && 
                (isSessionReusable(pendingSession, this.protocolVersion, this.clientCertRequired, clientSuites, this.trustedAuthorities)))
            {
                this.pendingSession = pendingSession;

                this.sessionParameters = pendingSession.getSuite();
                this.resumed = true;
                restoreResumedExtensions();
                if (Debug.isSession()) {
                    Debug.println("***Existing session Session Id", this.pendingSession.getId(), true);

                    Debug.println("Protocol: " + this.protocolVersion.toString());
                    Debug.println("Cipher Suite: " + this.sessionParameters.getName());
                }

                if (this.sessionParameters == null) {
                    throw new HandshakeException("No shared ciphers for protocol", 47);
                }

                this.keyExchangeType = this.sessionParameters.getKeyExchange().getKeyExchange();

                // A resumed session still gets a fresh random for ServerHello.
                byte[] random = HelloMessage.generateRandom(this.context.getRandom());
                sendServerHello(random);
                // The cached master secret is reused, so no key exchange takes place and the key
                // block is derived from it and the new randoms.
                this.masterSecret = this.pendingSession.getSessionBytes();
                deriveKeyBlock();

                // Reapplies the fragment limit restored from the session.
                if (this.ecPointFormats != null) {
                    this.transport.setOutboundLimit(this.ecPointFormats.getMaxFragmentLength());
                }

                // In resumption the server sends its Finished right after ServerHello and moves to
                // state 100.
                sendFinishedMessage();
                this.handshakeState = 100;
                this.closed = true;
                sendFinished(this.handshakeHash.digest(), false);

                return;
            }
        }
        // A full handshake needs expectingFinished from startHandshake; otherwise it fails with
        // alert 47.
        if (!this.expectingFinished) {
            throw new HandshakeException(
                    new SSLException("Handshake cannot be completed, as new session cannot be started"), 47);
        }
        negotiateExtensions(this.clientHello);

        // This random serves both as the new session id and as the ServerHello random passed to
        // sendServerHello.
        byte[] sessionId = HelloMessage.generateRandom(this.context.getRandom());

        List peerClientVersions = new ArrayList();
        // Every code from the negotiated one down to SSLv3 is listed; for example TLS 1.2 (0x0303)
        // gives 0x0303, 0x0302, 0x0301 and 0x0300.
        for (int i = this.clientVersion; i >= ProtocolVersion.SSL_V3.getCode(); i--) {
            peerClientVersions.add(ProtocolVersion.fromCode(i));
        }
        List allowedSuites = CipherSuiteInfo.suitesForVersions(peerClientVersions);

        // Suites are narrowed three ways: usable by those versions, in the server's list, and
        // offered by the client. An empty result fails with alert 47.
        List peerAllowedSuites = CipherSuiteInfo.intersect(this.trustedAuthorities, allowedSuites);

        boolean clientAuth = (this.clientCertRequired) || (this.clientCertWanted);

        List peerRequiredSuites = CipherSuiteInfo.intersect(clientSuites, peerAllowedSuites);

        if (peerRequiredSuites.isEmpty()) {
            throw new HandshakeException("No shared ciphers for protocol", 47);
        }

        String[] serverNames = this.serverNameExtension == null ? null : this.serverNameExtension.getNames();

        AliasKeyManager aliasKm = (AliasKeyManager)this.context.getKeyManager();
        AliasKeyManager.Selection keySelection = null;
        // The alias key manager is used when present, and the PSK manager only when it is absent;
        // with neither, or no match, the handshake fails with alert 47.
        if (aliasKm != null)
        {
            keySelection = aliasKm.findMatch(peerRequiredSuites, this.signatureSchemes, this.namedCurves, serverNames, this.protocolVersion, clientAuth, this.suiteBMode, null);
        }
        else if (this.context.getPskKeyManager() != null) {
            keySelection = this.context.getPskKeyManager().selectCipherSuiteAndCertificateChain(peerRequiredSuites);
        }

        if (keySelection == null) {
            throw new HandshakeException("No shared ciphers for protocol", 47);
        }

        this.sessionParameters = keySelection.getRequest();

        // The version is recomputed from the chosen suite, replacing the one picked in
        // processClientHello; clientVersion follows it.
        this.protocolVersion = CipherSuiteInfo.minimumVersionFor(this.sessionParameters, this.clientVersion);

        this.clientVersion = this.protocolVersion.getCode();

        this.keyExchangeType = this.sessionParameters.getKeyExchange().getKeyExchange();

        this.suiteBActive = SuiteBPolicy.isSuiteBAllowed(this.suiteBMode, this.sessionParameters);

        // Key and certificate material is loaded only for suites whose getAuthenticated is false.
        // certificateRequested is true for Diffie-Hellman key exchange and renegotiating for
        // ECDH_RSA or ECDSA.
        if (!this.sessionParameters.getAuthenticated()) {
            this.certificateRequested = this.sessionParameters.getKeyExchange().isDiffieHellman();

            this.renegotiating = this.sessionParameters.getKeyExchange().isEcdhRsaOrEcdsa();

            this.localPrivateKey = keySelection.getPrivateKey2();
            // Both a false result and InvalidKeyException fail with
            // CertificateProcessingException.
            if (SecurityProperties.isPrivateKeyCheckEnabled()) {
                try {
                    if (!Assurance.isValidPrivateKey(this.localPrivateKey)) {
                        throw new CertificateProcessingException("Private key validity check failed");
                    }
                } catch (InvalidKeyException e) {
                    throw new CertificateProcessingException("Private key validity check failed");
                }

            }

            this.localPublicKey = keySelection.getPublicKey();
            this.localCertificates = keySelection.getCertificateChain2();
            if (this.certificateRequested) {
                // Static DH parameters come from the certificate's public key; X9.42 parameters
                // also give the subprime q, which processClientKeyExchange passes to
                // computeSharedSecretFromKey.
                DHParameterSpec parameters = ((DHPublicKey)this.localPublicKey).getParams();
                this.dhPrime = parameters.getP();
                this.dhGenerator = parameters.getG();
                if ((parameters instanceof X942DHParameterSpec)) {
                    this.dhSubprime = ((X942DHParameterSpec)parameters).getQ();
                }

            }
            else if (this.renegotiating) {
                // For this key exchange the curve comes from the certificate key and not from
                // namedCurves.
                this.ecParameters = ECParameterSpecName.fromPublicKey(this.localPublicKey);

                if (Debug.isSession()) {
                    Debug.println(new StringBuilder().append("Named Curve = ").append(this.ecParameters.getName()).toString());
                }
            }
            // cipherSuite receives the selected key type only from TLS 1.2 with signature schemes
            // present; the key exchange constructors receive it.
            if ((this.protocolVersion.compareTo(ProtocolVersion.TLS_V1_2) >= 0) && (this.signatureSchemes != null)) {
                this.cipherSuite = keySelection.getKeyType();
            }
        }

        // The session gets its own copy of the id array.
        byte[] key = sessionId.clone();
        this.pendingSession = SessionImpl.createWithId(this.clientVersion, this.sessionParameters, key, this.sessionHost, this.sessionPort);

        // Active Suite B maps the suite to one of four statuses, and a suite matching none of them
        // leaves the status unset; without Suite B the status is NOT_SUITEB.
        if (this.suiteBActive) {
            if (this.sessionParameters.isStrict128Suite())
                this.pendingSession.setConnectionStatus(SuiteBMode.ConnectionStatus.SUITEB_128);
            else if (this.sessionParameters.isStrict192Suite())
                this.pendingSession.setConnectionStatus(SuiteBMode.ConnectionStatus.SUITEB_192);
            else if (this.sessionParameters.isEcdheEcdsaAes128CbcSuite())
                this.pendingSession.setConnectionStatus(SuiteBMode.ConnectionStatus.SUITEB_128_TRANSITIONAL);
            else if (this.sessionParameters.isEcdheEcdsaAes256CbcSuite())
                this.pendingSession.setConnectionStatus(SuiteBMode.ConnectionStatus.SUITEB_192_TRANSITIONAL);
        } else
                this.pendingSession.setConnectionStatus(SuiteBMode.ConnectionStatus.NOT_SUITEB);

        // ServerHello is sent before the attributes below are stored; buildServerExtensions reads
        // the fields, not the session.
        sendServerHello(sessionId);
        // Stored so restoreResumedExtensions can reload them when this session is resumed.
        if (this.sessionTicket != null) {
            this.pendingSession.setAttribute(ExtensionType.TRUNCATED_HMAC, this.sessionTicket);
        }

        if (this.ecPointFormats != null) {
            this.pendingSession.setAttribute(ExtensionType.MAX_FRAGMENT_LENGTH, this.ecPointFormats);

            this.transport.setOutboundLimit(this.ecPointFormats.getMaxFragmentLength());
        }
        // When the key manager chose an alias, the client's server name is kept on the session.
        if (keySelection.getSelectedAlias() != null)
        {
            this.pendingSession.setAttribute(ExtensionType.SERVER_NAME, this.serverNameExtension);

            this.serverNameSent = true;
        }

        // The Certificate message is sent only for suites whose getAuthenticated is false.
        if (!this.sessionParameters.getAuthenticated())
        {
            sendServerCertificate();
        }

        // ServerKeyExchange is skipped for PSK and whenever isUsable returns false.
        if ((this.keyExchangeType != KeyExchangeAlgorithm.KeyExchange.PSK_KEY) && (ServerKeyExchange.isUsable(this.sessionParameters, this.localPublicKey)))
        {
            generateServerKeyExchange();
        }

        this.closed = true;
        // State 16 is used when no client certificate is requested and 11 when a
        // CertificateRequest is sent; ServerHelloDone closes the flight in either case.
        int state = 16;
        if (requiresClientCert()) {
            sendCertificateRequest();
            state = 11;
        }

        this.handshakeState = state;
        sendHandshakeMessage(new ServerHelloDone());
    }

    void verifyClientSignature() {
        // Runs only when the client sent a CertificateVerify. A false result and a
        // GeneralSecurityException both fail with alert 42, and it needs masterSecret, so it must
        // follow processClientKeyExchange.
        if (this.certificateVerify != null)
            try {
                boolean valid = this.certificateVerify.verify(this.peerPublicKey, this.jceProvider, this.clientHandshakeHash, this.masterSecret);

                if (!valid)
                    throw new HandshakeException("Client signature is not valid", 42);
            }
            catch (GeneralSecurityException e) {
                throw new HandshakeException("Error during client signature verify ", e, 42);
            }
    }

    void processClientKeyExchange()
    {
        // Without a received key exchange message nothing is derived.
        if (this.keyExchangeMessage != null) {
            if (this.keyExchangeType == KeyExchangeAlgorithm.KeyExchange.RSA_KEY) {
                ClientKeyExchangeRsa rsaKex = (ClientKeyExchangeRsa)this.keyExchangeMessage;

                // Decryption is given the version the client originally offered, not the
                // negotiated one.
                rsaKex.decryptPremaster(this.localPrivateKey, this.context.getRandom(), this.clientVersionCode);

                this.encryptedPreMaster = rsaKex.getPremasterSecret();
            }
            else if (this.keyExchangeType == KeyExchangeAlgorithm.KeyExchange.DIFFIE_HELLMAN_KEY) {
                // A non-empty message carries the client's public value: it is combined with the
                // ephemeral DH material if one was generated, otherwise with the static parameters
                // and key. An empty message falls back to peerPublicKey, and if that is null the
                // handshake fails with alert 40.
                if (this.keyExchangeMessage.getInputSize() != 0) {
                    DhKeyExchange dhKex = (DhKeyExchange)this.keyExchangeMessage;

                    if (this.dhKeyMaterial != null)
                        this.encryptedPreMaster = dhKex.computeSharedSecret(this.dhKeyMaterial);
                    else {
                        this.encryptedPreMaster = dhKex.computeSharedSecretFromKey(this.dhGenerator, this.dhPrime, this.dhSubprime, (DHPrivateKey)this.localPrivateKey);
                    }
                }
                else if (this.peerPublicKey != null) {
                    this.encryptedPreMaster = DhKeyMaterial.agree((DHPrivateKey)this.localPrivateKey, (DHPublicKey)this.peerPublicKey, this.jceProvider);
                }
                else {
                    throw new HandshakeException("Client public key not received when expected", 40);
                }

                // Called only on the DH path.
                refreshPreMaster();
            }
            else if (this.keyExchangeType == KeyExchangeAlgorithm.KeyExchange.ECDH_KEY) {
                // Same pattern as DH: the ephemeral key pair if one was generated, otherwise the
                // static private key, with peerPublicKey as the fallback for an empty message.
                if (this.keyExchangeMessage.getInputSize() != 0) {
                    ClientEcdhKeyExchange ecdhKex = (ClientEcdhKeyExchange)this.keyExchangeMessage;
                    if (this.keyPair != null)
                        this.encryptedPreMaster = ecdhKex.computeSharedSecret(this.keyPair, this.ecParameters);
                    else {
                        this.encryptedPreMaster = ecdhKex.computeSharedSecret(this.localPrivateKey, this.ecParameters);
                    }
                }
                else if (this.peerPublicKey != null) {
                    this.encryptedPreMaster = ECKeys.deriveSecret(this.peerPublicKey, this.localPrivateKey, this.jceProvider);
                }
                else
                {
                    throw new HandshakeException("Client public key not received when expected", 40);
                }
            } else if (this.keyExchangeType == KeyExchangeAlgorithm.KeyExchange.PSK_KEY) {
                ClientKeyExchangePsk pskKex = (ClientKeyExchangePsk)this.keyExchangeMessage;

                // The key is looked up by the identity the client sent and passed to zeroPrefixed
                // to form the premaster.
                byte[] psk = this.context.getPskKeyManager().getKey(pskKex.getClientId());

                this.encryptedPreMaster = pskKex.zeroPrefixed(psk);
            }

            // A MAC name is passed only for TLS 1.2.
            String macName = isTls12() ? this.sessionParameters.getMacName() : null;

            this.masterSecret = TlsKeyDerivation.deriveMasterSecret(this.encryptedPreMaster, this.clientRandom, this.serverRandom, this.jceProvider, this.clientVersion, macName);

            // Stored on the session so a later resumption can reuse it as its master secret.
            this.pendingSession.setSessionBytes(this.masterSecret);

            // The premaster is cleared once the master secret exists.
            SensitiveClearer.clearBytes(this.encryptedPreMaster);

            deriveKeyBlock();
        }
    }

    void finishHandshake() {
        // The last argument is true exactly when a sessionTicket extension was kept or restored.
        this.transport.changeReadCipher(this.sessionParameters, this.clientWriteKey,
                this.clientIv, this.clientMacKey, this.sessionTicket != null);
    }
}
