/*
 * Builds a protected CMP request, sends it, and checks the reply against it. protectRequest must
 * run before exchange, in this order: it chooses a MAC or signature calculator, copies the header
 * fields from the request, lets the subclass validate the request, and then DER-encodes the whole
 * PKIMessage into encodedMessage. exchange sends those bytes through a channel built from the
 * server config and decodes the reply. It then picks a response class by the body's tag, verifies
 * the reply's protection with the same calculator, and matches the transaction ID and nonce
 * against the request. Subclasses supply the body, which protection kinds are allowed, and the
 * expected reply tag.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.cmp.CMPException;
import com.rsa.jsafe.cert.cmp.CMPInvalidRequestException;
import com.rsa.jsafe.cert.cmp.CMPInvalidResponseException;
import com.rsa.jsafe.cert.cmp.CMPMessage;
import com.rsa.jsafe.cert.cmp.CMPRequestMessage;
import com.rsa.jsafe.cert.cmp.CMPResponseMessage;
import com.rsa.jsafe.cert.cmp.CMPServerConfig;
import com.rsa.jsafe.cert.cmp.MACProtection;
import com.rsa.jsafe.cert.cmp.MessageProtection;
import com.rsa.jsafe.cert.cmp.SignatureProtection;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

abstract class CmpSession implements CmpExchange
{
    static final String SIGNING_ERROR_MESSAGE = "Error signing request.";
    // PKIBody choice tags
    static final int TYPE_IR = 0;
    static final int TYPE_IP = 1;
    static final int TYPE_CR = 2;
    static final int TYPE_CP = 3;
    static final int TYPE_KUR = 7;
    static final int TYPE_KUP = 8;
    static final int TYPE_RP = 12;
    static final int TYPE_PKI_CONF = 19;
    static final int TYPE_ERROR = 23;
    static final int TYPE_CERT_CONF = 24;
    
    /**
     * Length of the sender nonce generated when the request carries none.
     */
    private static final int NONCE_LENGTH = 16;
    /**
     * The only MAC algorithm accepted; setMacProtection compares against it ignoring case.
     */
    private static final String MAC_ALGORITHM = "PBMHmacSHA1";
    
    /**
     * An empty Name retagged with context tag 4, so it can stand in the GeneralName sender or
     * recipient slot when the request leaves that slot null.
     */
    private static final DerNode EMPTY_NAME;
    
    static
    {
        byte[] nameEncoded = new byte[]{
                0x30, 0x00};
        EMPTY_NAME = Asn1Codec.decodeNamedBytesAt("Name", nameEncoded, 0)
            .withTag(Asn1Codec.contextTag(4));
    }
    
    /**
     * Used by RandomFactory when no caller SecureRandom was given, and handed to every response
     * object.
     */
    ProviderContext context;
    SecureRandom random;
    /**
     * Set by encodeMessage at the end of protectRequest and sent by exchange; it stays null until
     * protectRequest completes.
     */
    byte[] encodedMessage;
    
    private DerNode sender;
    private DerNode recipient;
    private byte[] senderKeyId;
    private byte[] recipientKeyId;
    private byte[] transactionId;
    private byte[] senderNonce;
    private byte[] recipientNonce;
    private List<String> freeText;
    private List<DerNode> generalInfo;
    private List<DerNode> extraCerts;
    /**
     * Null means the message goes out unprotected; otherwise the same calculator both protects the
     * request and verifies the reply.
     */
    private MacCalculator protection;

    abstract void processRequestMessage(CMPRequestMessage request);

    abstract void processResponseMessage(
            CMPResponseMessage response);

    abstract DerNode buildBody();
    
    abstract boolean allowsMac();
    abstract boolean allowsSignature();
    
    abstract int getExpectedType();
    
    /**
     * Only the subclass's expected type or an error message is accepted, and an error reply is
     * allowed for every session. For example, a session expecting tag 3 (CP) maps a tag-3 reply to
     * a CertResponseBundle, but a tag-1 (IP) reply is rejected at the first check. The final else
     * is reached only when the expected type is none of the handled tags.
     */
    private CmpResponse createResponse(
            DerNode document,
            int messageTypeId, byte[] encodedMessage)
    {
        if (messageTypeId != getExpectedType() && messageTypeId != TYPE_ERROR)
        {
            throw new CMPInvalidResponseException(
                    "Response was unexpected message type.");
        }
        else if (messageTypeId == TYPE_IP
                || messageTypeId == TYPE_CP
                || messageTypeId == TYPE_KUP)
        {
            return new CertResponseBundle(
                    context, document, messageTypeId, encodedMessage);
        }
        else if (messageTypeId == TYPE_RP)
        {
            return new RevocationResponseImpl(context, document, encodedMessage);
        }
        else if (messageTypeId == TYPE_PKI_CONF)
        {
            return new ConfirmationBody(context, document, encodedMessage);
        }
        else if (messageTypeId == TYPE_ERROR)
        {
            return new ErrorBody(context, document, encodedMessage);
        }
        else
        {
            throw new CMPInvalidResponseException(
                    "Response was unexpected message type.");
        }
    }
    
    /**
     * Copies each header field from the request so encodeMessage and checkResponseHeader can use
     * it. Decode failures in the names, general info or certificates are turned into
     * CMPInvalidRequestException.
     */
    private void readRequestHeader(CMPRequestMessage request)
    {
        try
        {
            sender = (request.getSender() == null)
                ? EMPTY_NAME
                : Asn1Codec.decodeNamedBytesAt(
                        "GeneralName", request.getSender().getEncoded(), 0);

            recipient = (request.getRecipient() == null)
                ? EMPTY_NAME
                : Asn1Codec.decodeNamedBytesAt(
                        "GeneralName", request.getRecipient().getEncoded(), 0);

            senderKeyId = request.getSenderKeyID();
            recipientKeyId = request.getRecipientKeyID();
            transactionId = request.getTransactionID();
            recipientNonce = request.getRecipientNonce();

            senderNonce = request.getSenderNonce();
            // A sender nonce must exist, because checkResponseHeader requires the reply's
            // recipient nonce to equal it.
            if (senderNonce == null)
            {
                generateSenderNonce();
            }
            
            freeText = request.getFreeText();
            
            // The raw InfoTypeAndValue encodings are decoded into nodes so encodeMessage can embed
            // them in the header.
            List<byte[]> encodedInfos = request.getGeneralInfo();
            if (encodedInfos != null)
            {
                generalInfo = new ArrayList<DerNode>();
                for (byte[] encInfo : encodedInfos)
                {
                    generalInfo.add(
                            Asn1Codec.decodeNamedBytesAt(
                                    "InfoTypeAndValue", encInfo, 0));
                }
            }
            
            List<Certificate> extraCertificates = request.getExtraCertificates();
            if (extraCertificates != null)
            {
                extraCerts = new ArrayList<DerNode>();
                for (Certificate cert : extraCertificates)
                {
                    extraCerts.add(
                            Asn1Codec.decodeBytesAt(
                                    Asn1Universal.INSTANCE, cert.getEncoded(), 0));
                }
            }
        }
        catch (CertificateEncodingException ex)
        {
            throw new CMPInvalidRequestException("Invalid message contents.");
        }
        catch (Asn1Exception ex)
        {
            throw new CMPInvalidRequestException("Invalid message contents.");
        }
    }
    
    /**
     * Runs after protection has been verified, so both fields compared here come from a reply
     * whose protection check has already run.
     */
    private void checkResponseHeader(CMPResponseMessage response)
    {
        // test the transaction ID, if the original req had one
        if (transactionId != null
                && !Arrays.equals(
                        transactionId, ((CmpResponse)response).transactionId) )
        {
            throw new CMPInvalidResponseException(
                    "Transaction ID in response did not match " +
                    "transaction ID in request.");
        }
        
        // test the nonce
        if (!Arrays.equals(senderNonce, ((CmpResponse)response).recipientNonce))
        {
            throw new CMPInvalidResponseException(
                    "Sender nonce in request did not match " +
                    "recipient nonce in response.");
        }
    }
    
    /**
     * A CMPException from any step is rethrown unchanged; every other exception is wrapped in a
     * CMPException.
     */
    @Override
    public final CMPResponseMessage exchange(CMPServerConfig config)
    {
        try
        {
            return parseResponse(CmpChannelFactory.create(config).transform(encodedMessage));
        }
        catch (CMPException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new CMPException(ex);
        }
    }
    
    private CMPResponseMessage parseResponse(byte[] response)
    {
        try
        {
            DerNode responseMsg = Asn1Codec.decodeNamedBytesAt(
                    "PKIMessage", response, 0);
            // The PKIBody is the second child of the PKIMessage; its choice tag gives the message
            // type used to pick the response class.
            DerNode bodyNode = responseMsg.child(1);
            int typeTag = bodyNode.identifier().getIdentifier();
            int msgType = Asn1Codec.tagValue(typeTag);
            
            byte[] protectedBytes = null;
            // re-encode the header and body exactly as received
            {
                // Works on the raw reply bytes rather than the decoded message, so the header and
                // body that protection is checked over keep the sender's own structure.
                ByteBuffer stream = ByteBuffer.wrap(response);
                Asn1Codec.skipTag(stream);
                ByteBuffer part1 = Asn1Codec.readContentBuffer(stream);
                byte[] encPart1 = new byte[part1.remaining()];
                part1.get(encPart1);

                ByteBuffer part2 = Asn1Codec.readContentBuffer(stream);
                byte[] encPart2 = new byte[part2.remaining()];
                part2.get(encPart2);

                // The generic universal decoder is used here instead of the named schema, so
                // encodeDer rebuilds header and body from their received elements.
                DerNode header = Asn1Codec.decodeBytesAt(Asn1Universal.INSTANCE, encPart1, 0);
                DerNode body = Asn1Codec.decodeBytesAt(Asn1Universal.INSTANCE, encPart2, 0);
                DerNode protectedPartSimple = Asn1Codec.fromNamedObject(
                        "ProtectedPartSimple", new Object[]{
                            header, body });
                protectedBytes = Asn1Codec.encodeDer(protectedPartSimple);
            }
            
            CmpResponse cmpResponse = createResponse(responseMsg, msgType, protectedBytes);
            // Protection is checked before the header checks and before the subclass sees the
            // reply.
            cmpResponse.verifyProtection(protection);
            
            checkResponseHeader(cmpResponse);
            
            // Error replies are still protection- and header-checked, but they go back to the
            // caller without subclass processing.
            if (cmpResponse.getMessageType() != CMPMessage.Type.ERROR_MESSAGE)
            {
                processResponseMessage(cmpResponse);
            }
            
            return cmpResponse;
        }
        catch (Asn1Exception ex)
        {
            throw new CMPInvalidResponseException("Invalid response encoding", ex);
        }
    }

    /**
     * Uses the caller's SecureRandom when one was given, otherwise the context's default source.
     */
    private void generateSenderNonce()
    {
        senderNonce = new byte[NONCE_LENGTH];
        if (random == null)
        {
            RandomFactory.forContext(context).nextBytes(senderNonce);
        }
        else
        {
            random.nextBytes(senderNonce);
        }

    }

    void setContext(ProviderContext context)
    {
        this.context = context;
    }

    /**
     * The order matters. random must be set before setProtection, because a MAC secret is drawn
     * from it. processRequestMessage stores state that buildBody needs, and encodeMessage reads
     * every field set before it.
     */
    @Override
    public void protectRequest(
            CMPRequestMessage requestMessage,
            MessageProtection protection,
            SecureRandom random)
    {
        this.random = random;
        
        setProtection(protection);
        
        readRequestHeader(requestMessage);
        
        processRequestMessage(requestMessage);
        
        encodeMessage();
    }
    
    /**
     * Rejects any algorithm other than MAC_ALGORITHM. The calculator gets a fresh 20-byte random
     * value from generateMacSecret together with the caller's shared secret.
     */
    private void setMacProtection(MACProtection protection)
    {
        if (!protection.getAlgorithm().equalsIgnoreCase(MAC_ALGORITHM))
        {
            throw new InvalidParameterException(
                    "Unsupported Shared Secret protection algorithm.");
        }
        this.protection = new PbmacCalculator(this, protection.getAlgorithm(),
                generateMacSecret(), protection.getSharedSecret());
    }
    
    /**
     * Null leaves protection unset. A MAC or signature config is accepted only when the subclass
     * allows that kind, and any other type is rejected.
     */
    private void setProtection(MessageProtection protection)
    {
        if (protection == null)
        {
            return;
        }
        else if (protection instanceof MACProtection)
        {
            if (allowsMac())
            {
                MACProtection macProt = (MACProtection)protection;
                setMacProtection(macProt);
            }
            else
            {
                throw new InvalidParameterException(
                        "MAC protection is not allowable for specified message type.");                    
            }
        }
        else if (protection instanceof SignatureProtection)
        {
            if (allowsSignature())
            {
                SignatureProtection sigProt = (SignatureProtection)protection;
                setSignatureProtection(sigProt);
            }
            else
            {
                throw new InvalidParameterException(
                        "Signature protection is not allowable for specified message type.");
            }
        }
        else
        {
            throw new InvalidParameterException("Invalid protection config.");
        }
    }
    
    private void setSignatureProtection(SignatureProtection sigProt)
    {
        // Passes the signing key together with the public key from the recipient certificate in
        // the config.
        this.protection = new SignatureCalculator(
                this, sigProt.getAlgorithm(),
                sigProt.getSigningKey(),
                sigProt.getRecipientCert().getPublicKey());
    }
    
    private byte[] generateMacSecret()
    {
        // Drawn from the same source as the sender nonce: the caller's random, or the context
        // default when it is null.
        byte[] macSecret = new byte[20];
        if (random == null)
            RandomFactory.forContext(context).nextBytes(macSecret);
        else
            random.nextBytes(macSecret);
        return macSecret;
    }
    
    private void encodeMessage()
    {
        // Protocol version 2, and the current time as the message time. The protection algorithm
        // identifier goes into the header tagged [1] only when a calculator is set.
        DerNode pkiHeader = Asn1Codec.fromNamedObject(
                "PKIHeader", new Object[]{
                        2, // pvno
                        sender,
                        recipient,
                        new Date(),
                        protection == null ? null : 
                            protection.getAlgorithmIdentifier().withTag(Asn1Codec.contextTag(1)),
                        senderKeyId,
                        recipientKeyId,
                        transactionId,
                        senderNonce,
                        recipientNonce,
                        freeText,
                        generalInfo});
        
        DerNode body = buildBody();
        
        // The MAC or signature covers the encoding of header plus body. The same pkiHeader and
        // body nodes are reused in the PKIMessage, so the protected bytes match what is sent.
        DerNode protectedPart = Asn1Codec.fromNamedObject(
                "ProtectedPart", new Object[]{
                        pkiHeader,
                        body
                });
        
        byte[] hash = null;
        // When there is no protection, hash stays null and the PKIMessage is built without a
        // protection value.
        if (protection != null)
        {
            byte[] encodedProtectedPart = Asn1Codec.encode(protectedPart);
            hash = protection.computeMac(encodedProtectedPart);
        }
            
        DerNode pkiMessage = Asn1Codec.fromNamedObject(
                "PKIMessage", new Object[]{
                    pkiHeader,
                    body,
                    hash,
                    extraCerts
        });
            
        this.encodedMessage = Asn1Codec.encode(pkiMessage);
    }

}
