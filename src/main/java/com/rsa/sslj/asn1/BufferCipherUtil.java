/*
 * Static helpers that move bytes between single ByteBuffers, ranges of a ByteBuffer array given as
 * offset and length, and javax.crypto.Cipher or RecordMac objects. Most cipher and digest helpers
 * reach into array(), arrayOffset() and position(), so they need heap buffers with a backing
 * array; allHaveArrays lets a caller check that first. After each cipher call, the output position
 * moves forward by the number of bytes written, and a consumed input's position is set to its
 * limit, so buffers can be chained across calls.
 */
package com.rsa.sslj.asn1;

final class BufferCipherUtil {
    static int fillBuffers(java.nio.ByteBuffer source, java.nio.ByteBuffer[] buffers, int offset, int length) {
        int remaining = source.remaining();
        // The capacity check runs before any copying, so an overflow leaves every target buffer
        // unchanged.
        if (BufferCipherUtil.remainingTotal(buffers, offset, length) < remaining) {
            throw new java.nio.BufferOverflowException();
        }
        else {
            int limit = source.limit();
            // Example: 10 source bytes and targets with 4 and 8 bytes free; the first put takes 4
            // because the limit is lowered to position+4, the limit is restored, and the second
            // target takes the remaining 6; the method returns 10. Full targets are skipped.
            while (source.hasRemaining()) {
                int next = offset + 1;
                java.nio.ByteBuffer target = buffers[offset];
                if (target.hasRemaining()) {
                    if (source.remaining() > target.remaining()) {
                        ((java.nio.Buffer)source).limit(source.position() + target.remaining());
                    }
                    target.put(source);
                    ((java.nio.Buffer)source).limit(limit);
                }
                offset = next;
            }
            return remaining;
        }
    }

    /**
     * The sum is a long so that many large buffers cannot overflow an int total.
     */
    static long remainingTotal(java.nio.ByteBuffer[] buffers, int offset, int length) {
        long total = (long)0;
        int index = 0;
        while (index < length) {
            java.nio.ByteBuffer buffer = buffers[offset + index];
            total = (long)buffer.remaining() + total;
            index = index + 1;
        }
        return total;
    }

    /**
     * Each source buffer is copied whole, and its position is advanced; if target lacks room, put
     * throws BufferOverflowException partway through. The return value is the number of bytes
     * added to target.
     */
    static int drainBuffers(java.nio.ByteBuffer[] buffers, int offset, int length, java.nio.ByteBuffer target) {
        int start = target.position();
        while (true) {
            int left = length + -1;
            if (length > 0) {
                target.put(buffers[offset]);
                offset = offset + 1;
                length = left;
                continue;
            }
            else {
                return target.position() - start;
            }
        }
    }

    static void doFinalBuffers(javax.crypto.Cipher cipher, java.nio.ByteBuffer input, java.nio.ByteBuffer output) throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
        byte[] inputArray = input.array();
        int inputArrayOffset = input.arrayOffset();
        int inputPosition = input.position();
        int inputRemaining = input.remaining();
        byte[] outputArray = output.array();
        int outputArrayOffset = output.arrayOffset();
        int outputPosition = output.position();
        // Output must have room for everything doFinal writes, or ShortBufferException is thrown
        // and neither position moves.
        int written = cipher.doFinal(inputArray, inputArrayOffset + inputPosition, inputRemaining, outputArray, outputArrayOffset + outputPosition);
        ((java.nio.Buffer)output).position(output.position() + written);
        ((java.nio.Buffer)input).position(input.limit());
    }

    /**
     * Feeds each non-empty buffer's remaining bytes to the MAC without moving any position, so the
     * same buffers can still be encrypted or copied afterwards.
     */
    static void digestBuffers(com.rsa.sslj.asn1.RecordMac recordMac, java.nio.ByteBuffer[] buffers, int offset, int length) {
        while (true) {
            int left = length + -1;
            if (length <= 0) {
                break;
            }
            int next = offset + 1;
            java.nio.ByteBuffer buffer = buffers[offset];
            if (buffer.hasRemaining()) {
                recordMac.updateBytes(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining());
            }
            length = left;
            offset = next;
        }
    }

    /**
     * No new input is taken from the buffer; only the cipher's final output is written at the
     * buffer's position, and the position then moves past it.
     */
    static void doFinalInPlace(javax.crypto.Cipher cipher, java.nio.ByteBuffer buffer) throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
        byte[] array = buffer.array();
        int outputOffset = buffer.arrayOffset() + buffer.position();
        int written = cipher.doFinal(array, outputOffset);
        ((java.nio.Buffer)buffer).position(buffer.position() + written);
    }

    /**
     * An empty input is skipped entirely, so the cipher is never called with zero bytes.
     */
    static void updateBuffer(javax.crypto.Cipher cipher, java.nio.ByteBuffer input, java.nio.ByteBuffer output) throws javax.crypto.ShortBufferException {
        if (input.hasRemaining()) {
            BufferCipherUtil.updateArray(cipher, input.array(), input.arrayOffset() + input.position(), input.remaining(), output);
            ((java.nio.Buffer)input).position(input.limit());
        }
    }

    static void updateArray(javax.crypto.Cipher cipher, byte[] input, int inputOffset, int inputLength, java.nio.ByteBuffer output) throws javax.crypto.ShortBufferException {
        if (inputLength > 0) {
            byte[] outputArray = output.array();
            int outputOffset = output.arrayOffset() + output.position();
            int written = cipher.update(input, inputOffset, inputLength, outputArray, outputOffset);
            ((java.nio.Buffer)output).position(output.position() + written);
        }
    }

    /**
     * Each buffer in the range is passed to updateBuffer in order, so all output is appended to
     * the single output buffer.
     */
    static void updateBuffers(javax.crypto.Cipher cipher, java.nio.ByteBuffer[] buffers, int offset, int length, java.nio.ByteBuffer output) throws javax.crypto.ShortBufferException {
        while (true) {
            int left = length + -1;
            if (length <= 0) {
                break;
            }
            BufferCipherUtil.updateBuffer(cipher, buffers[offset], output);
            length = left;
            offset = offset + 1;
        }
    }

    static boolean anyHasRemaining(java.nio.ByteBuffer[] buffers, int offset, int length) {
        int index = 0;
        while (index < length) {
            if (buffers[offset + index].hasRemaining()) {
                return true;
            }
            index = index + 1;
        }
        return false;
    }

    static boolean allHaveArrays(java.nio.ByteBuffer[] buffers, int offset, int length) {
        int index = 0;
        while (index < length) {
            if (!buffers[offset + index].hasArray()) {
                return false;
            }
            index = index + 1;
        }
        return true;
    }
}
