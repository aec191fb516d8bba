/*
 * Runs the client side of an SSL/TLS handshake using transport and state fields inherited from
 * AbstractHandshake. startHandshake resets state, stores the enabled versions and cipher suites,
 * and sends a ClientHello; it offers a cached session for the same host and port when that session
 * still fits. processServerHello validates the server's choices and renegotiation_info, then
 * either resumes with the cached master secret or opens a new session and records its Suite B
 * status. processCertificateRequest picks a client certificate. sendClientKeyExchange runs a
 * transport task that verifies ServerKeyExchange and then sends Certificate, ClientKeyExchange, an
 * optional CertificateVerify and Finished, each step reading fields the one before it set.
 */
package com.rsa.sslj.asn1;

import com.rsa.jsafe.provider.Assurance;
import com.rsa.jsse.SuiteBMode;
import com.rsa.jsse.engine.util.Debug;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Principal;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.net.ssl.SSLException;

public final class ClientHandshaker
extends AbstractHandshake
{

    /**
     * Chain actually sent in the Certificate message, copied from localCertificates by
     * sendClientCertificate. It stays null until then, and computeKeyExchange and
     * finishKeyExchange treat null as no client certificate when deciding on fixed DH/ECDH and on
     * CertificateVerify.
     */
    private X509Certificate[] clientCertificates ;
    
    /**
     * True if the server requested a client certificate. 
     */
    private boolean certificateRequested2 ;
    
    /**
     * Highest enabled version, taken in sendClientHello as the last entry of peerCertList. It is
     * the version offered in ClientHello and the one given to ClientKeyExchangeRsa, even after the
     * server picks a lower version.
     */
    private ProtocolVersion chosenVersion ;
        
    /**
     * Set in processServerHello when SuiteBPolicy allows the negotiated suite under suiteBMode.
     * While it is true, chooseClientAlias filters certificates by curve, processCertificateRequest
     * narrows types and schemes, and verifyServerKeyExchange checks curves.
     */
    private boolean suiteBNegotiated;
    
    /**
     * Taken from the SSL context configuration at construction. It is sent in the ClientHello,
     * decides suiteBNegotiated, and supplies the security level checked in
     * verifyServerKeyExchange.
     */
    private final SuiteBMode suiteBMode;
    
    private final boolean suiteBSupported;
    
    /**
     * Picks the first alias whose chain fits the negotiated handshake, searching in the server's
     * certificate-type order and then the key manager's alias order; it returns null when none
     * fits. Certificates whose key can do key agreement are returned at once. Any other
     * certificate needs a scheme from sigAlgs that matches its key algorithm, and above TLS 1.1
     * that scheme is kept in the cipherSuite field for CertificateVerify. A chain that is null,
     * off-curve under Suite B, or matches no listed scheme is passed over.
     */
    String chooseClientAlias(ClientCertificateType[]certificateTypes, Principal[] issuers, SignatureScheme[] sigAlgs, int negotiatedVersion)
    {
            for (int i = 0; i < certificateTypes.length; i++)
            {
                ClientCertificateType currentType = certificateTypes[i];
                // Skip fixed DH / ECDH certificate types the negotiated key exchange cannot use
                if ((certificateRequested == false && (currentType == ClientCertificateType.DIFFIE_HELLMAN_DSA || currentType == ClientCertificateType.DIFFIE_HELLMAN_RSA))
                		|| (renegotiating == false && (currentType == ClientCertificateType.ECDH_ECDSA || currentType == ClientCertificateType.ECDH_RSA)))
                {
                	// certificateRequested and renegotiating were set by processServerHello from
                	// isDiffieHellman and isEcdhRsaOrEcdsa of the negotiated key exchange. A
                	// DH-typed request is therefore skipped unless the suite is Diffie-Hellman,
                	// and an ECDH-typed one unless isEcdhRsaOrEcdsa held.
                	continue;
                }
                // Asks for aliases by the key algorithm this certificate type names, limited to
                // the issuers the server accepts; a null result means no alias of that type.
                String[] clientAliases = context.getKeyManager().
                                    getClientAliases(currentType.getAlgorithm(), issuers);
                if (clientAliases != null)
                {
                    for (int j = 0; j < clientAliases.length; j++)
                    {
                        X509Certificate[] certs = context.getCertificateChain(clientAliases[j]);
                        if (certs != null)
                        {
                            if (suiteBNegotiated){
                            	// Suite B demands the leaf key on the suite's curve: P-256 for a
                            	// level-128 suite and P-384 otherwise. A P-384 key is therefore
                            	// passed over under a level-128 suite.
                            	ECParameterSpecName name = ECParameterSpecName.fromPublicKey(
                            				ECKeys.toEcPublicKey(certs[0].getPublicKey(), jceProvider));
                            	if (sessionParameters.isLevel128Suite() ? name != ECParameterSpecName.CURVE_P256 : name != ECParameterSpecName.CURVE_P384){
                            		continue;
                            	}
                            }
                            // Scheme-style name of the certificate's own signature algorithm. It
                            // is only a first guess at the scheme and is tried with the indexOf
                            // below.
                            String suitePart = 
                                AlgorithmNameMapper.map(certs[0].getSigAlgName());
                            String algorithmName = certs[0].getPublicKey().getAlgorithm();
                            int foundSigAlgIndex = -1 ;
                            // Key usage bit 4 is keyAgreement
                            if (certs[0].getPublicKey().getAlgorithm().startsWith("Diffie") || 
                                (certs[0].getPublicKey().getAlgorithm().equals("EC") && 
                                    CertPathTrustManager.isKeyUsageSet(certs[0].getKeyUsage(), 4)))
                            {
                                // Key-agreement keys (DH, or EC with keyAgreement set) need no
                                // signature scheme, because finishKeyExchange uses the same test
                                // to skip CertificateVerify for them.
                                return clientAliases[j];
                            }
                            //To find the appropriate signature scheme
                            //find the signature scheme (ECDSA, SHA1..) from the suite name
                            //First check it against the algorithm based on the list
                            //if it exists, but does not match the key algorithm then find the index
                            //of the first one that matches the cert's key algorithm.
                            List algList = Arrays.asList(sigAlgs);
                            // realIndex is -1 when the mapped scheme is not in the server's list.
                            int realIndex = algList.indexOf(SignatureScheme.fromName(suitePart));
                            if (realIndex > -1 && sigAlgs[realIndex].matchesKeyAlgorithm(algorithmName))
                            {
                                foundSigAlgIndex = realIndex;
                            }
                            else 
                            {
                                // Fallback to the first listed scheme that matches the key.
                                // Example: for an RSA key, with a non-RSA scheme at index 0 and an
                                // RSA scheme at index 1 and no usable mapped match,
                                // foundSigAlgIndex becomes 1.
                                for (int k = 0; k < sigAlgs.length; k++)
                                {
                                    if (sigAlgs[k].matchesKeyAlgorithm(algorithmName))
                                    {
                                        foundSigAlgIndex = k;
                                        break;
                                    }
                                }    
                            }
                            if (foundSigAlgIndex != -1){
                            	// Only versions above TLS 1.1 carry a chosen scheme in
                            	// CertificateVerify. Under TLS 1.0 or 1.1 the alias is returned
                            	// without touching cipherSuite.
                            	if (negotiatedVersion > ProtocolVersion.TLS_V1_1.getCode()){
                                    cipherSuite = sigAlgs[foundSigAlgIndex];
                            	}
                            	return clientAliases[j];
                            }
                        }
                    }
                }
            }
            // No alias fits, so selectClientCertificate loads no chain or keys, and the later
            // Certificate message is built from whatever localCertificates holds.
            return null;
        
    }

    @Override
    public void handleAlert(int level, int description)
    {
        // A warning no_renegotiation alert during renegotiation resets the handshake
        if ((level == 1) && (description == 100) && (certificateValidated))
        {
            // startHandshake sets certificateValidated only when earlier verify data exists, and
            // processServerHello clears it. So only a warning no_renegotiation alert that arrives
            // during a renegotiation, before ServerHello, is absorbed here. closed is cleared so a
            // later HelloRequest is processed again; every other alert goes to the superclass.
            handshakeState = 0;
            closed = false;
            handshakeHash = null;
            pendingSession = null;
                        
        }
        else
        {
            super.handleAlert(level, description);
        }
    }
    
    /**
     * Answers a server HelloRequest, which is ignored while closed is set (startHandshake sets
     * it). With renegotiation allowed, a new handshake starts with the stored versions, suites and
     * flag once finished shows the server supported renegotiation_info; otherwise an SSLv3
     * connection fails and later versions decline with a warning alert. With renegotiation
     * disallowed, versions above SSLv3 decline with a warning alert and SSLv3 ignores the request.
     */
    @Override
    void processHelloRequest(HelloRequestMessage helloMsg)
    {
        if (closed)
        {
            return;
        }
        if (transport.isRenegotiationAllowed() == true)
        {
            if (finished) //secure renegotiation is available
            {
                startHandshake(peerCertList, trustedAuthorities, expectingFinished);
            }
            else 
            {
                if (clientVersion == ProtocolVersion.SSL_V3.getCode())
                {
                    throw (new HandshakeException("Legacy (Insecure) Renegotiation is not permitted", 40));
                }
                else
                {
                    transport.sendAlert(1, 100);
                }
               
            }
        }
        else
        {
            if (clientVersion > ProtocolVersion.SSL_V3.getCode())
            {
                transport.sendAlert(1, 100);
            }
        }
    }

    /**
     * Handles ServerHello. Every failed check throws HandshakeException; otherwise it leaves
     * pendingSession, sessionParameters, keyExchangeType and handshakeState set for the next
     * message. certificateValidated is cleared first, so handleAlert stops absorbing
     * no_renegotiation from here on.
     */
    @Override
    void processServerHello(ServerHello serverHello)
    {
        certificateValidated = false;
        checkRenegotiationInfo(serverHello);
        // The ServerHello accessors are used as named here. getClientRandom feeds serverRandom,
        // used later for signature checks and master-secret derivation; getServerRandom gives the
        // session id that is compared with the offered one.
        serverRandom = serverHello.getClientRandom();
        byte[] sessionId = serverHello.getServerRandom();
        
        // clientVersion is overwritten with the server's version, so alias choice and key
        // derivation use the negotiated version. peerCertList holds the ProtocolVersion values
        // enabled in startHandshake.
        protocolVersion = ProtocolVersion.fromCode(clientVersion = serverHello.getVersionCode());
        if (peerCertList.contains(protocolVersion) == false)
        {
            throw (new HandshakeException("Client does not support server chosen protocol: " +
                                        protocolVersion, 40));
        }
        transport.setProtocolVersion(protocolVersion);
        // fromCode yields null for an unknown code, which is reported as no shared ciphers.
        CipherSuiteInfo tempCipher = CipherSuiteInfo.fromCode(serverHello.getCipherSuiteCode());
        sessionParameters = tempCipher;
        if (sessionParameters == null)
        {
            throw (new HandshakeException("No shared ciphers", 40));
        }
        else if (sessionParameters.getLegacy() && protocolVersion.compareTo(ProtocolVersion.TLS_V1_2) < 0){
            throw (new HandshakeException("GCM ciphers not valid for protocol versions less than TLSv1.2", 47));
        }
        keyExchangeType = sessionParameters.getKeyExchange().getKeyExchange();
        // These two flags record facts about the key exchange. They gate fixed DH and fixed ECDH
        // client certificates in chooseClientAlias and computeKeyExchange.
        certificateRequested = sessionParameters.getKeyExchange().isDiffieHellman();
        renegotiating = sessionParameters.getKeyExchange().isEcdhRsaOrEcdsa();
        // trustedAuthorities holds the suites enabled in startHandshake, so a suite the client did
        // not offer ends the handshake.
        if (trustedAuthorities.contains(sessionParameters) == false)
        {
            throw (new HandshakeException("Client does not support server chosen cipher suite.", 
                                        40));
        }
                                
        // Check to see if the server is resuming an old session,
        // or starting a new one.
        //
        if (pendingSession != null)
        {
            //Check if session_id's are the same. If not, then
              //server is letting us know we're not doing resumption      
              if (!Arrays.equals(pendingSession.getId(), sessionId)) {
                  // sendClientHello set resumed when it offered a cached session. A different id
                  // from the server turns this into a full handshake; for example, offering A and
                  // receiving B.
                  resumed = false;
              }  
        }

        //If sessionId's match recover the existing session, else create a new one and go through full handshake
        if (resumed) {
            if (Debug.isSession())
            {
                Debug.println ("***Existing session Session Id",   pendingSession.getId(), true);
                Debug.println ("Protocol: " + protocolVersion);
                Debug.println(
                            "Cipher Suite: " + sessionParameters.getName());
            }
            // The extension state stored with the cached session is restored here, because a
            // resumed ServerHello is not read for it.
            Extension ems = pendingSession.getAttribute(ExtensionType.TRUNCATED_HMAC);
            if (ems != null)
            {
                sessionTicket = (TruncatedHmacExt)ems;
            }
            EcPointFormatsExtension ecExt = 
                (EcPointFormatsExtension)pendingSession.getAttribute(ExtensionType.MAX_FRAGMENT_LENGTH);
            if (ecExt != null)
            {
                transport.setOutboundLimit(ecExt.getMaxFragmentLength());
            }
            // Resumption reuses the cached master secret in place of a key exchange.
            masterSecret = pendingSession.getSessionBytes();
            deriveKeyBlock();
            handshakeState = 100;
        }
        else {
      
            // expectingFinished holds startHandshake's noRenegotiation argument. When it is false
            // only resumption is accepted, and a full handshake fails here.
            if (!expectingFinished) {
                throw(new HandshakeException(new SSLException("Handshake cannot be completed, as new session "+
                        "cannot be started"), 47));
            }
            
            // The new session takes the server's id, together with the host and port that
            // sendClientHello uses to look up cached sessions.
            pendingSession = SessionImpl.createWithId(clientVersion, sessionParameters, sessionId,  sessionHost, sessionPort);
                
            //If you are in SuiteB mode, check that your chosen ciphersuite complies.
            //Else set the connectionStatus to NOT_SUITEB
            if (this.suiteBNegotiated = SuiteBPolicy.isSuiteBAllowed(suiteBMode, sessionParameters)){
            	// Status tests run in this order: strict 128, strict 192, then the transitional
            	// CBC suites. If an allowed suite matches none of them, no status is set here.
            	if (sessionParameters.isStrict128Suite()){
            		pendingSession.setConnectionStatus(SuiteBMode.ConnectionStatus.SUITEB_128);
            	} else if (sessionParameters.isStrict192Suite()){
            		pendingSession.setConnectionStatus(SuiteBMode.ConnectionStatus.SUITEB_192);
            	} else if (sessionParameters.isEcdheEcdsaAes128CbcSuite()){
            		pendingSession.setConnectionStatus(SuiteBMode.ConnectionStatus.SUITEB_128_TRANSITIONAL);
            	} else if (sessionParameters.isEcdheEcdsaAes256CbcSuite()){
            		pendingSession.setConnectionStatus(SuiteBMode.ConnectionStatus.SUITEB_192_TRANSITIONAL);
            	}
            }
            else {
            	pendingSession.setConnectionStatus(SuiteBMode.ConnectionStatus.NOT_SUITEB);
            }
            
            //Check extensions for extended master secret. If found, set 
            //the session flag. If not, live with it.
            if (serverHello.getExtension(ExtensionType.TRUNCATED_HMAC.getValue()) != null)
            {
                sessionTicket = new TruncatedHmacExt();
                pendingSession.setAttribute(ExtensionType.TRUNCATED_HMAC, sessionTicket);
            }
            // The fragment limit applies to outbound records at once and is stored so that a later
            // resumption restores it.
            EcPointFormatsExtension ecExt = 
                (EcPointFormatsExtension)serverHello.getExtension(ExtensionType.MAX_FRAGMENT_LENGTH.getValue());
            if (ecExt != null)
            {
                pendingSession.setAttribute(ExtensionType.MAX_FRAGMENT_LENGTH, ecExt);
                transport.setOutboundLimit(ecExt.getMaxFragmentLength());
            }
            // The next expected state depends on whether the suite authenticates the server and
            // whether it uses PSK.
            if (sessionParameters.getAuthenticated())
            {
                handshakeState = (keyExchangeType == KeyExchangeAlgorithm.KeyExchange.PSK_KEY) ? 
                    14 : 12;
            }
            else
            {
                handshakeState = 11;
            }
        }       
    }

    /**
     * Builds the final certificate-type and signature-scheme lists, picks a certificate, and marks
     * that a Certificate message must be sent. A missing scheme list falls back to all supported
     * schemes. Under Suite B, a level-192 suite needs SHA384_ECDSA from the server and keeps only
     * that. A level-128 suite keeps whichever of SHA256_ECDSA and SHA384_ECDSA the server listed,
     * SHA-256 first, so a server listing only SHA384_ECDSA yields just that. Both levels require
     * an ECDSA type and narrow the types to it.
     */
    @Override
    void processCertificateRequest(CertificateRequest certRequest)
    {
        ClientCertificateType[] clientCertTypes = 
            ClientCertificateType.fromCodes(certRequest.getCertificateTypes());
        Principal[] authData = certRequest.getAuthorities();
        SignatureScheme[] sigAlgs = certRequest.getSignatureAlgorithms();
        if (sigAlgs == null)
        {
            sigAlgs = SignatureScheme.getSupported();
        }
        if (clientCertTypes == null)
        {
            throw (new HandshakeException("Certificate acceptable type list empty", 40));
        }
        
      //Check Suite B compliance if necessary
        if (suiteBNegotiated){
        	List sigAlgList = Arrays.asList(sigAlgs);
        	boolean supportsSha256 = sigAlgList.contains(SignatureScheme.SHA256_ECDSA);
        	boolean supportsSha384 = sigAlgList.contains(SignatureScheme.SHA384_ECDSA);
        	if (sessionParameters.isLevel192Suite() ){
        		if (!supportsSha384){
        			throw (new HandshakeException("For Suite B mode, signatures-hash algorithms accepted by the server doesn't " +
        					"match required algorithms.", 40));
        		}
        		sigAlgs = new SignatureScheme[]{SignatureScheme.SHA384_ECDSA };
        		requireEcdsaCert(clientCertTypes);
        		clientCertTypes = new ClientCertificateType[]{ClientCertificateType.ECDSA};
        	} else if (sessionParameters.isLevel128Suite()){
        		List sigList = new ArrayList();
        		if (!supportsSha256 && !supportsSha384){
        			throw (new HandshakeException("For Suite B mode, signatures-hash algorithms accepted by the server doesn't " +
        					"match required algorithms.", 40));
        		} else if (supportsSha256 && supportsSha384){
        			sigList.add(SignatureScheme.SHA256_ECDSA);
        			sigList.add(SignatureScheme.SHA384_ECDSA);
        		} else if (supportsSha256){
        			sigList.add(SignatureScheme.SHA256_ECDSA);
        		} else {
        			sigList.add(SignatureScheme.SHA384_ECDSA);
        		}
        		sigAlgs = (SignatureScheme[])sigList.toArray(new SignatureScheme[sigList.size()]);
        		requireEcdsaCert(clientCertTypes);
        		clientCertTypes = new ClientCertificateType[]{ClientCertificateType.ECDSA};
        		
        	} 
        }  		
        	
        try
        {

            // An InvalidKeyException is ignored unless strict key checking is on, and the
            // handshake then continues.
            selectClientCertificate(clientCertTypes, authData, sigAlgs);    

        }
        catch (InvalidKeyException e)
        {
            if (com.rsa.jsse.JsseSettings.isStrictKeyCheck())
            {
                throw (new CertificateProcessingException("Private key is invalid"));
            }
        }
        // Set even when no alias was found, so finishKeyExchange still sends a Certificate
        // message, which may carry no chain.
        certificateRequested2 = true;
        handshakeState = 14;

    }
    
    /**
	 * Checks that the certificate types requested by the server include ECDSA,
	 * as these are required for Suite B compliance.
	 */
	private void requireEcdsaCert(ClientCertificateType[] clientCertTypes){
		if (!Arrays.asList(clientCertTypes).contains(ClientCertificateType.ECDSA)){
			throw(new HandshakeException("For Suite B mode, ECDSA certificates are required", 40));
		}
	}
	
    /**
     * Stores the chosen alias in peerHostName, which computeKeyExchange later uses to look up the
     * client key for fixed DH and ECDH. pendingSession must already exist; processServerHello
     * creates or restores it before any CertificateRequest.
     */
    private void selectClientCertificate(ClientCertificateType[] clientCertTypes, Principal[] authData, SignatureScheme[] sigAlgs) throws InvalidKeyException
    {
        
        String alias = chooseClientAlias(clientCertTypes, authData, sigAlgs, clientVersion);
        peerHostName = alias;
        if (alias != null)
        {
            localCertificates = context.getCertificateChain(alias);
            localPublicKey = context.getPublicKey(peerHostName);
            localPrivateKey = context.getPrivateKey(peerHostName);
            // The extra private-key validity check runs only when SslProperties enables it.
            if (SslProperties.isPrivateKeyCheckEnabled() && !Assurance.isValidPrivateKey(localPrivateKey))
            {
                throw new CertificateProcessingException("Private key validity check failed");
            }
            pendingSession.setLocalCertificates(localCertificates);
        }
    
    }
    
    /**
     * A client never accepts a ClientHello, so this always throws.
     */
    @Override
    void processClientHello(ClientHello msg)
    {
        throwUnexpectedMessage(msg.getHandshakeType());
    }
    
    /**
     * Starts a fresh handshake. resetState runs first, and the lists are copied so later changes
     * by the caller do not affect this handshake; closed blocks HelloRequest processing meanwhile.
     * Non-empty clientVerifyData marks a renegotiation, which lets handleAlert absorb a
     * no_renegotiation warning.
     */
    @Override
    public void startHandshake(List clientVersions, List sessionAuthorities, boolean noRenegotiation)
    {
        resetState();
        closed = true;
        peerCertList = new ArrayList(clientVersions);
        trustedAuthorities = new ArrayList(sessionAuthorities);
        expectingFinished = noRenegotiation;
        if (clientVerifyData.length > 0)
        {
            certificateValidated = true;
        }
        sendClientHello();
    }
    
    /**
     * Suites cannot be changed on the client handshaker; every call throws.
     */
    public void rejectSetSuites(Set suites)
    {
        throw (new IllegalStateException());
    }
    
    /**
     * Client-authentication flags cannot be set here; every call throws.
     */
    @Override
    public void rejectSetFlags(boolean requireClientAuth, boolean requestClientAuth)
    {
       throw (new IllegalStateException());
    }

    public ClientHandshaker(ConnectionContext context, SSLContextImpl sslContext, String host, int port, byte[] sessionId)
    {
        super(context, sslContext, host, port, sessionId, false);
        // Suite B mode, and whether it is enabled, are fixed at construction from the context
        // configuration.
        this.suiteBMode = sslContext.getConfig().suiteBMode;
        this.suiteBSupported = SuiteBPolicy.isSuiteBEnabled(suiteBMode);
    }
    
    /**
     * Checks the server's renegotiation_info against earlier handshakes. If the extension is
     * present, a renegotiation after a handshake that lacked it fails. Otherwise finished is set,
     * and the value must equal clientVerifyData followed by serverVerifyData: empty on an initial
     * handshake, 24 bytes when each side sent 12. If the extension is absent, an initial handshake
     * fails only when SslProperties requires the extension, and a renegotiation after a secure
     * handshake fails.
     */
    private void checkRenegotiationInfo(ServerHello serverHello)
    {
        RenegotiationInfoExtension renegotiationInfo = 
            (RenegotiationInfoExtension)serverHello.getExtension(ExtensionType.RENEGOTIATION_INFO.getValue());
        if (renegotiationInfo != null)
        {
            if (clientVerifyData.length > 0 && finished == false)
            {
                //A legacy renegotiation must not receive the renegotiation_info extension.
                 throw (new HandshakeException("Legacy renegotiation handshake failed due to server " +
                            "supplying unexpected renegotiation_info extension", 40));
            }
            
            finished = true;
            byte[] data = new byte[clientVerifyData.length + serverVerifyData.length];
            System.arraycopy(clientVerifyData, 0, data, 0, clientVerifyData.length);
            System.arraycopy(serverVerifyData, 0, data, 0 + clientVerifyData.length, serverVerifyData.length);
            if (Arrays.equals(renegotiationInfo.getRenegotiatedConnection(), data))
            {
                if (Debug.packet)
                {
                    Debug.println("Received valid renegotiation_info extension from server");
                }
            }
            else
            {
                throw (new HandshakeException("Received renegotiation_info extension with incorrect value", 40));
            }
        }
        else
        {
            if (clientVerifyData.length == 0)
            {
                //This is a brand new handshake, did the server not support the 
                //renegotiation_info extension and do the session flags disallow insecure handshakes?
                if (SslProperties.isRenegotiationInfoRequired())
                {
                    throw (new HandshakeException("Initial handshake failed due to server not supplying " +
                                "required renegotiation_info extension", 40));
                }
            }
            else if (finished) //We've finished at least one handshake. Are now trying to use an insecure renegotiation
            {
                throw (new HandshakeException("Secure renegotiation handshake failed due to server not " +
                            "supplying required renegotiation_info extension", 40));
            }

        }
    }
    
    /**
     * Offers a cached session only if one exists for this host and port, is still valid, and its
     * version and suite are still enabled; otherwise the session id is empty. chosenVersion is the
     * last entry of peerCertList, which must be non-empty and ordered lowest to highest.
     */
    private void sendClientHello()
    {
        //Determine whether there is a session to be restored which is suitable for the re-negotiation
        //If so, attempt to restore that session
        byte[] sessionId = new byte[0];
        if (this.sessionHost != null && sessionPort != -1)
        {
            SessionImpl sess = ((SessionContextImpl)context.getClientSessionContext()).
                                        getSessionByAddress(this.sessionHost, sessionPort);
            if (sess != null && sess.isValid() && peerCertList.
                            contains(sess.getProtocolVersion()) && this.trustedAuthorities.
                            contains(sess.getSuite()))
            {
                pendingSession = sess;
                resumed = true;
                sessionId = sess.getId();
            }
        }
        //this needs to be the highest one the client can support...find this and pass it to the ClientHello
        chosenVersion = 
            (ProtocolVersion)peerCertList.get(peerCertList.size() - 1);
        // The client random is kept for verifying ServerKeyExchange and for deriving the master
        // secret.
        clientRandom = HelloMessage.generateRandom(context.getRandom());
        sendHandshakeMessage((HandshakeMessage)(new ClientHello(
            chosenVersion.getCode(),
            clientRandom, sessionId, 
            trustedAuthorities, sessionHost, this.suiteBMode, clientVerifyData))
        );
        handshakeState = 2;
    }
    
    /**
     * Sends the chain that selectClientCertificate picked and records it in clientCertificates for
     * later steps. Under SSLv3, when there is no chain, a warning alert with code 41 is sent
     * instead of a message. Later versions send a Certificate message even when it is empty.
     */
    private void sendClientCertificate()
    {
        CertificateMessage certMsg;
        X509Certificate[] certs = localCertificates;

        this.clientCertificates = certs;
        if ((certs == null || certs.length == 0) && (protocolVersion == ProtocolVersion.SSL_V3))
        {
            transport.sendAlert(1, 41);
        }
        else
        {
            certMsg = new CertificateMessage(certs);
            sendHandshakeMessage(certMsg);    
        }
    }
    
    /**
     * Clears the client-only fields after the shared state, so a new startHandshake sees no
     * certificate request or chosen version from the previous one.
     */
    @Override
    void resetState()
    {
        super.resetState();
        certificateRequested2 = false;
        clientCertificates = null;
        chosenVersion = null;
    }

    /**
     * Reports whichever of certificateVerify and keyExchangeMessage is set as an unexpected
     * message, checking certificateVerify first; with neither set it returns quietly.
     */
    @Override
    void awaitClientFinished()
    {
        int msgType;
        if (certificateVerify != null)
        {
            msgType = certificateVerify.getHandshakeType();
        }
        else if (keyExchangeMessage != null)
        {
            msgType = keyExchangeMessage.getHandshakeType();
        }
        else
        {
            return;
        }
        throwUnexpectedMessage(msgType);
    }
    
    @Override
    void sendClientKeyExchange()
    {
        // The server-key check must finish before finishKeyExchange, since it replaces
        // peerPublicKey with the server's ephemeral key. Both therefore run in order as one task
        // handed to the transport.
        Runnable s = new Runnable()
            {
                @Override
                public void run()
                {
                    verifyServerKeyExchange();
                    finishKeyExchange();
                }
            };
        transport.runTask(s);
    }
    
    // Does nothing if no ServerKeyExchange message was received.
    void verifyServerKeyExchange()
    {

        if (serverKeyExchange == null)
        {
            return;
        }

        // Record the server's key exchange parameters and check Suite B compliance.
        if (keyExchangeType == KeyExchangeAlgorithm.KeyExchange.DIFFIE_HELLMAN_KEY)
        {
            // The DH parameters are kept for computeKeyExchange. It either builds an ephemeral
            // pair from them or compares them with a fixed DH certificate.
            ServerDhKeyExchange serverDhKeyExchange = (ServerDhKeyExchange)serverKeyExchange; 
            dhGenerator = serverDhKeyExchange.getDhParams().getGenerator();
            dhPrime = serverDhKeyExchange.getDhParams().getModulus();
            dhSubprime = serverDhKeyExchange.getDhParams().getSubprime();            
        } else if (keyExchangeType == KeyExchangeAlgorithm.KeyExchange.ECDH_KEY){
        	ServerEcdhKeyExchange serverEcdhKeyExchange = (ServerEcdhKeyExchange)serverKeyExchange;
        	// The server's named curve is kept for computeKeyExchange, which uses it for the
        	// ephemeral pair or to match a fixed ECDH certificate.
        	ecParameters = serverEcdhKeyExchange.getNamedCurve();
        	// peerPublicKey is still the server certificate key at this point, so both the
        	// ServerKeyExchange curve and the certificate curve are checked. A level-128 suite
        	// needs a 128 or transitional security level and P-256 for both. A level-192 suite
        	// needs 192 or transitional and P-384. Any other suite fails.
        	if (suiteBNegotiated){
            	SuiteBMode.SecurityLevel securityLevel = suiteBMode.getSecurityLevel();
            	ECParameterSpecName peerKeyEcParams = ECParameterSpecName.fromPublicKey(peerPublicKey);
            	if (sessionParameters.isLevel128Suite()){
            		if (!((securityLevel==SuiteBMode.SecurityLevel.LEVEL_128 || isTransitionalLevel(securityLevel))
            				&& ecParameters == ECParameterSpecName.CURVE_P256 && peerKeyEcParams == ECParameterSpecName.CURVE_P256 )){
            			throw(new HandshakeException("ECDH key exchange or peer certificate does not comply to SuiteBMode "+
                        		SuiteBMode.SUITEB_MODE_128.toString() , 40));
            		}
            	} else if (sessionParameters.isLevel192Suite()){
        			if (!((securityLevel==SuiteBMode.SecurityLevel.LEVEL_192 || isTransitionalLevel(securityLevel))
        					&& ecParameters == ECParameterSpecName.CURVE_P384 && peerKeyEcParams == ECParameterSpecName.CURVE_P384)){
                		throw(new HandshakeException("ECDH key exchange or peer certificate does not comply to SuiteBMode "+
                        		SuiteBMode.SUITEB_MODE_192.toString() , 40));

                	}
        		} else {
        			throw(new HandshakeException("ECDH key exchange does not comply to SuiteBMode"+
                    		suiteBMode.toString() , 40));

        		}
        	}
        }
        try
        {
            //Verify the Server Key Exchange message to ensure it is authentic
            if (!serverKeyExchange.verifySignature(peerPublicKey, clientRandom, serverRandom))
            {
                throw (new HandshakeException("Server signature is not valid", 42));
            }
                            
            // Once the signature has been verified with the certificate key, peerPublicKey becomes
            // the server's ephemeral key, which computeKeyExchange then agrees with.
            peerPublicKey = serverKeyExchange.getPublicKey();
            // The DH prime must reach the configured minimum bit length. If that minimum were
            // 2048, a 1024-bit prime would end the handshake.
            if ((keyExchangeType == KeyExchangeAlgorithm.KeyExchange.DIFFIE_HELLMAN_KEY) && (dhPrime.bitLength() < SslProperties.getMinimumDhKeySize()))
            {
                throw (new HandshakeException("Ephemeral DH public key size is less than the required minimum", 71));
            }
        }
        catch (GeneralSecurityException e)
        {
            // Any GeneralSecurityException from verification or key extraction is rethrown as a
            // HandshakeException that keeps the cause.
            throw (new HandshakeException("Error verifying server signature", e, 40));

        }         
    }
    
    /**
     * Sends the rest of the client flight in the required order. The Certificate goes first
     * because computeKeyExchange reads clientCertificates. The master secret is derived from
     * encryptedPreMaster and both randoms and stored in pendingSession before the premaster is
     * cleared. CertificateVerify follows key derivation and precedes Finished.
     */
    void finishKeyExchange()
    {
        if (certificateRequested2)
        {
            sendClientCertificate();
        }
        
                
        //Compute the premaster secret 
        computeKeyExchange();
        
        //Derive the master secret from the premaster secret,
        //client random, and server random, and store it in the session.
        
       	String hashName = null;
       	// Only TLS 1.2 passes a hash name, the suite's MAC name; earlier versions pass null to
       	// deriveMasterSecret.
       	if (isTls12()){
       		hashName = sessionParameters.getMacName();
       	}
       	masterSecret = TlsKeyDerivation.deriveMasterSecret(encryptedPreMaster,
       			clientRandom, serverRandom, jceProvider, clientVersion, hashName );
       	pendingSession.setSessionBytes(masterSecret);
        // Cleared only after the master secret has been derived and stored, because nothing later
        // reads the premaster.
        SensitiveClearer.clearBytes(encryptedPreMaster);
        
        //Derive the connection security parameters (key blocks).
        deriveKeyBlock();
    
        // Mirrors chooseClientAlias: no CertificateVerify is sent without a chain, nor for a DH
        // key or an EC key with keyAgreement set, since computeKeyExchange may use such keys
        // directly.
        if (clientCertificates != null &&
                        clientCertificates.length > 0 &&
                                        clientCertificates[0].getPublicKey().
                                                        getAlgorithm().startsWith("Diffie") == false &&
                                        (clientCertificates[0].getPublicKey().
                                                        getAlgorithm().equals("EC") == false
                                        || CertPathTrustManager.isKeyUsageSet(clientCertificates[0].getKeyUsage(), 
                                                        4) == false))
        {
            sendCertificateVerify();
        }
           
        sendFinishedMessage();        
        sendFinished(handshakeHash.digest(), false);
        
    }
    
    /**
     * Signs the handshake hash so far with localPrivateKey, using the scheme that
     * chooseClientAlias left in cipherSuite along with the protocol version and master secret. A
     * signing failure becomes a HandshakeException.
     */
    private void sendCertificateVerify()
    {
        CertificateVerify certVerifyMsg;
        
        try
        {
            certVerifyMsg = 
                new CertificateVerify(localPrivateKey, 
                                context.getRandom(), handshakeHash.digest(), protocolVersion, masterSecret, this.cipherSuite, this.jceProvider, context.getAlgorithmParams());
            sendHandshakeMessage(certVerifyMsg);
        }
        catch (GeneralSecurityException e)
        {
            throw (new HandshakeException("Error signing certificate for verification ", e, 42));
        }

    }
    
    /**
     * Builds the ClientKeyExchange for keyExchangeType, leaves the premaster secret in
     * encryptedPreMaster, and sends the message. RSA builds it from chosenVersion, peerPublicKey
     * and clientVersion. DH and ECDH use the fixed client key when the conditions below hold, and
     * otherwise an ephemeral pair from the server's parameters. PSK takes the first identity from
     * the PSK key manager.
     */
    private void computeKeyExchange()
    {
        
        KeyExchange exchangeMessage;
        SecureRandom rand = context.getRandom();
        if (keyExchangeType == KeyExchangeAlgorithm.KeyExchange.RSA_KEY)
        {
            exchangeMessage = 
                new ClientKeyExchangeRsa(
                                chosenVersion.getCode(),
                                rand, sessionId, peerPublicKey, 
                                                jceProvider, clientVersion);
            encryptedPreMaster = 
                ((ClientKeyExchangeRsa)exchangeMessage).getPremasterSecret();
        }
        else if (keyExchangeType == KeyExchangeAlgorithm.KeyExchange.DIFFIE_HELLMAN_KEY)
        {
            // Fixed DH: the client certificate's key takes part in the key agreement
            if (clientCertificates != null && clientCertificates.length != 0
                            && certificateRequested == true
                            && clientCertificates[0].getPublicKey().getAlgorithm().
                                            startsWith("Diffie")
                            && (((DHPublicKey)context.getPublicKey(peerHostName)).
                                            getParams().getG().equals(
                                                            dhGenerator) &&
                                            ((DHPublicKey)clientCertificates[0].
                                                            getPublicKey()).
                                                            getParams().getP().equals(
                                                                            dhPrime)))
            {

                // Fixed DH applies only when the client sent a DH certificate, the suite allows
                // it, and the key's generator and prime equal the server's. The message is then
                // empty, and the secret comes from the client's private key and the server key.
                exchangeMessage = new DhKeyExchange(jceProvider);
                encryptedPreMaster = DhKeyMaterial.deriveSecret((DHPrivateKey)localPrivateKey, 
                                (DHPublicKey)peerPublicKey, jceProvider);
            }
            else
            {
                // Otherwise an ephemeral pair is generated from the server's generator, prime and
                // subprime, and its public value is sent.
                exchangeMessage = new DhKeyExchange(dhGenerator, dhPrime, dhSubprime, rand, sessionId, jceProvider);
                encryptedPreMaster = 
                                ((DhKeyExchange)exchangeMessage).computeSecret((DHPublicKey)peerPublicKey);
                
            }
            refreshPreMaster();
        }
        else if (keyExchangeType == KeyExchangeAlgorithm.KeyExchange.ECDH_KEY)
        {
                // Fixed ECDH: the client certificate's key takes part in the key agreement
                if (clientCertificates != null && clientCertificates.length != 0
                		&& renegotiating==true && clientCertificates[0].getPublicKey().getAlgorithm().equals("EC")
                		&& ecParameters == ECParameterSpecName.fromPublicKey(context.getPublicKey(peerHostName))
                				){
                	// Fixed ECDH needs an EC client certificate, a suite flagged by
                	// isEcdhRsaOrEcdsa, and the client key on the server's curve. The message is
                	// then built from the provider alone, and the secret comes from the server key
                	// and the client's private key.
                	exchangeMessage = new ClientEcdhKeyExchange(jceProvider);
                	encryptedPreMaster = ECKeys.deriveSecret(peerPublicKey, localPrivateKey, jceProvider);
                } else {
                		// Otherwise an ephemeral pair on the server's curve supplies both the
                		// message and the shared secret.
                		exchangeMessage = new ClientEcdhKeyExchange(ecParameters, rand, sessionId, jceProvider);
                		encryptedPreMaster = ((ClientEcdhKeyExchange)exchangeMessage).computeSharedSecret(peerPublicKey);
                }
        }
        else if (keyExchangeType == KeyExchangeAlgorithm.KeyExchange.PSK_KEY)
        {
            // Always uses the identity at index 0 of the PSK key manager.
            ByteArrayPair pskIdentity = context.getPskKeyManager().getPSKID(0);
            exchangeMessage = new ClientKeyExchangePsk(pskIdentity.getFirst());
            encryptedPreMaster = ((ClientKeyExchangePsk)exchangeMessage).zeroPrefixed(pskIdentity.getSecond());
        }
        else
        {
            // Any other key-exchange type ends the handshake.
            throw (new HandshakeException(
                            "Unknown/unsupported key exchange algorithm", 
                            40
            ));
        }
        
        // Sent only after encryptedPreMaster is set, and before finishKeyExchange derives the
        // master secret from it.
        sendHandshakeMessage(exchangeMessage);
    }
    
    /**
     * True for the two mixed security levels, which verifyServerKeyExchange accepts for both
     * level-128 and level-192 suites.
     */
    public static boolean isTransitionalLevel(SuiteBMode.SecurityLevel level){
		return (level == SuiteBMode.SecurityLevel.LEVEL_128_AND_192) || (level==SuiteBMode.SecurityLevel.LEVEL_192_AND_128);
	}

}
