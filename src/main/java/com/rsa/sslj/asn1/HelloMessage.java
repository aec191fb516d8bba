/*
 * Shared base for hello handshake messages. It holds the two 32-byte random values and a map from
 * extension type to raw extension bytes, filled by parseExtensions. Extension objects are built
 * from the raw bytes only when getExtension asks for them.
 */
package com.rsa.sslj.asn1;

public abstract class HelloMessage extends com.rsa.sslj.asn1.HandshakeMessage {
    protected static final int RANDOM_LENGTH = 32;
    static final int MAX_UINT16 = 65535;
    static final int RANDOM_BODY_LENGTH = 28;
    protected byte[] clientRandom;
    protected byte[] serverRandom;
    /**
     * Keys are Integer extension types and values are the raw byte arrays read from the wire.
     */
    java.util.Map extensions;

    public HelloMessage() {
        this.extensions = new java.util.HashMap(12);
    }

    /**
     * A new Extension is created and parsed on each call. The result is null if the type is
     * absent, or if HelloExtensionFactory has no class for that type.
     */
    public com.rsa.sslj.asn1.Extension getExtension(Integer type) {
        byte[] data = (byte[])this.extensions.get(type);
        if (data == null) {
            return null;
        }
        else {
            com.rsa.sslj.asn1.Extension extension = HelloExtensionFactory.create(type);
            if (extension != null) {
                extension.parse(data);
            }
            return extension;
        }
    }

    // Four bytes of seconds since the epoch followed by 28 random bytes
    static byte[] generateRandom(java.security.SecureRandom random) {
        byte[] randomBytes = new byte[28];
        random.nextBytes(randomBytes);
        byte[] result = new byte[32];
        // Only the low 32 bits of the seconds count are written, big-endian.
        long seconds = System.currentTimeMillis() / (long)1000;
        result[0] = (byte)(seconds >> 24);
        result[1] = (byte)(seconds >> 16);
        result[2] = (byte)(seconds >> 8);
        result[3] = (byte)seconds;
        System.arraycopy(randomBytes, 0, result, 4, 28);
        return result;
    }

    protected void parseExtensions(java.nio.ByteBuffer byteBuffer) {
        int totalLength = HandshakeCodec.readUint16(byteBuffer);
        int consumed = 0;
        while (consumed < totalLength) {
            int type = HandshakeCodec.readUint16(byteBuffer);
            byte[] data = HandshakeCodec.readVector16(byteBuffer);
            Integer key = new Integer(type);
            // A repeated extension type replaces the bytes stored earlier for that type.
            this.extensions.put(key, data);
            // Each entry adds 4 header bytes (the type and length fields) to its data length; for
            // example, a 10-byte extension advances the count by 14.
            consumed = consumed + data.length + 4;
        }
    }

    byte[] getClientRandom() {
        return this.clientRandom;
    }

    byte[] getServerRandom() {
        return this.serverRandom;
    }
}
