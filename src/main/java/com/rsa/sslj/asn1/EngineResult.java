/*
 * Holds the outcome of an engine operation: a status, a handshake status, and the counts of bytes
 * consumed and produced. The fields are set only in the constructor and have no setters. The two
 * nested classes are closed sets of constants: their constructors are private, so the static
 * instances are the only values, and they can be compared with ==. Each constant carries a name,
 * which toString returns, and a small integer code.
 */
package com.rsa.sslj.asn1;

public final class EngineResult {
    private com.rsa.sslj.asn1.EngineResult.Status2 status;
    private com.rsa.sslj.asn1.EngineResult.HandshakeStatus handshakeStatus;
    private int bytesConsumed;
    private int bytesProduced;

    public EngineResult(com.rsa.sslj.asn1.EngineResult.Status2 status, com.rsa.sslj.asn1.EngineResult.HandshakeStatus handshakeStatus, int bytesConsumed, int bytesProduced) {
        this.status = status;
        this.handshakeStatus = handshakeStatus;
        this.bytesConsumed = bytesConsumed;
        this.bytesProduced = bytesProduced;
    }

    public com.rsa.sslj.asn1.EngineResult.Status2 getStatus() {
        return this.status;
    }

    public com.rsa.sslj.asn1.EngineResult.HandshakeStatus getHandshakeStatus() {
        return this.handshakeStatus;
    }

    public int getBytesConsumed() {
        return this.bytesConsumed;
    }

    public int getBytesProduced() {
        return this.bytesProduced;
    }

    @Override
    public String toString() {
        // Example output: "Status: OK, HandshakeStatus: NEED_WRAP, bytesConsumed: 0,
        // bytesProduced: 37".
        StringBuffer buffer = new StringBuffer();
        buffer.append("Status: ");
        buffer.append(this.status);
        buffer.append(", HandshakeStatus: ");
        buffer.append(this.handshakeStatus);
        buffer.append(", bytesConsumed: ");
        buffer.append(this.bytesConsumed);
        buffer.append(", bytesProduced: ");
        buffer.append(this.bytesProduced);
        return buffer.toString();
    }

    /**
     * The four instances carry codes 0 to 3 in declaration order. The code is exposed through
     * getCode and is not used by equals, which is left as identity.
     */
    public static final class Status2 {
        public static final com.rsa.sslj.asn1.EngineResult.Status2 BUFFER_UNDERFLOW;
        public static final com.rsa.sslj.asn1.EngineResult.Status2 BUFFER_OVERFLOW;
        public static final com.rsa.sslj.asn1.EngineResult.Status2 OK;
        public static final com.rsa.sslj.asn1.EngineResult.Status2 CLOSED;
        private String name;
        private int code;

        static {
            BUFFER_UNDERFLOW = new com.rsa.sslj.asn1.EngineResult.Status2("BUFFER_UNDERFLOW", 0);
            BUFFER_OVERFLOW = new com.rsa.sslj.asn1.EngineResult.Status2("BUFFER_OVERFLOW", 1);
            OK = new com.rsa.sslj.asn1.EngineResult.Status2("OK", 2);
            CLOSED = new com.rsa.sslj.asn1.EngineResult.Status2("CLOSED", 3);
        }

        /**
         * The constructor is private, so no instances exist beyond the static ones.
         */
        private Status2(String name, int code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return this.name;
        }

        public int getCode() {
            return this.code;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }

    /**
     * The five instances carry codes 0 to 4, from NOT_HANDSHAKING to NEED_UNWRAP.
     */
    public static final class HandshakeStatus {
        public static final com.rsa.sslj.asn1.EngineResult.HandshakeStatus NOT_HANDSHAKING;
        public static final com.rsa.sslj.asn1.EngineResult.HandshakeStatus FINISHED;
        public static final com.rsa.sslj.asn1.EngineResult.HandshakeStatus NEED_TASK;
        public static final com.rsa.sslj.asn1.EngineResult.HandshakeStatus NEED_WRAP;
        public static final com.rsa.sslj.asn1.EngineResult.HandshakeStatus NEED_UNWRAP;
        private String name;
        private int code;

        static {
            NOT_HANDSHAKING = new com.rsa.sslj.asn1.EngineResult.HandshakeStatus("NOT_HANDSHAKING", 0);
            FINISHED = new com.rsa.sslj.asn1.EngineResult.HandshakeStatus("FINISHED", 1);
            NEED_TASK = new com.rsa.sslj.asn1.EngineResult.HandshakeStatus("NEED_TASK", 2);
            NEED_WRAP = new com.rsa.sslj.asn1.EngineResult.HandshakeStatus("NEED_WRAP", 3);
            NEED_UNWRAP = new com.rsa.sslj.asn1.EngineResult.HandshakeStatus("NEED_UNWRAP", 4);
        }

        /**
         * The constructor is private, so the five static instances are the whole set.
         */
        private HandshakeStatus(String name, int code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return this.name;
        }

        public int getCode() {
            return this.code;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}
