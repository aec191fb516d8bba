package com.rsa.jsafe.cert.crmf;

/** Stand-in for Crypto-J's CRMF API (the vendor library can't be had): possession shown in a later message: decrypting the issued certificate or a challenge. */
public class POPSubsequentMessage extends POPPrivateKeySpec {
    public enum MessageType {
        ENCRYPTED_CERT,
        CHALLENGE_RESPONSE
    }

    private final MessageType messageType;

    public POPSubsequentMessage(KeyType keyType, MessageType messageType) {
        super(keyType);
        this.messageType = messageType;
    }

    public MessageType getMessageType() {
        return messageType;
    }
}
