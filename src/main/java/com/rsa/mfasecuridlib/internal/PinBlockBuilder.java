/*
 * Builds 16-byte blocks from a PIN and chains them through AES under a key to get a MAC-style
 * result. The constructor left-pads the PIN to 12 digits, so later calls see the padded PIN.
 * createPinBlocks splits PIN data into tagged blocks, and createTimeBlock packs the UTC hour, an
 * offset and the PIN. generateSidCResult derives a CMAC subkey from the key and folds a vector of
 * blocks through updateSignature, which keeps the running state in place.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.InvalidLengthException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class PinBlockBuilder {
    public String pin;
    public byte[] pinData;
    public String hexPin;
    /**
     * A shared zero source used to clear buffers and build zero blocks; copies from it must not
     * exceed 512 bytes.
     */
    public static final byte[] zeroBuffer = new byte[512];
    /**
     * The minutes are a literal 00, so times are cut to the hour; the constructor sets UTC, so the
     * 12-digit string does not depend on the device's time zone.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHH00");
    static {
        java.util.Arrays.fill(zeroBuffer, (byte) 0);
    }

    public Vector<byte[]> createPinBlocks() throws InvalidParameterException {
        Vector<byte[]> pinBlocks = new Vector<byte[]>();
        // The constructor pads pin to 12 digits, so this fails only if pin was later set to null
        // or empty.
        if (this.pin == null || this.pin.length() == 0) {
            throw InvalidParameterExceptionFactory.createInvalidParameterException("com.rsa.mfasecuridlib.internal.ec",
                    "createPinBlocks", "data is invalid", "invalid data to create PIN block", 2060);
        }

        //If pinData is null, construct pinData from hexpin
        if ((this.hexPin != null && this.hexPin.length() > 0) || (this.pinData != null && this.pinData.length > 0)) {
            byte[] buffer;
            // pinData wins whenever it is non-null, even when empty; otherwise the trimmed hexPin
            // is Base64-decoded.
            if (this.pinData != null) {
                buffer = this.pinData;
            } else {
                buffer = Base64Encoder.decode(this.hexPin.trim());
            }
            if (buffer.length > 12) {
                // Splits the data into 12-byte chunks. For 30 bytes, blockCount is (29/12)+1 = 3,
                // giving chunks of 12, 12 and 6, bit lengths 96, 96 and 48 in byte 1, sequence
                // numbers 1 to 3 in byte 2, and 3 in byte 3.
                int blockCount = ((buffer.length - 1) / 12) + 1;
                byte sequenceNumber = 1;

                for (int i = 0; i < blockCount;) {
                    int bufferOffset = 12 * i;
                    byte[] pinBlock = new byte[16];
                    Arrays.fill(pinBlock, (byte) 0);
                    pinBlock[0] = (byte) 0xC2;
                    // i is raised before the test, so i == blockCount marks the final chunk, which
                    // takes the remainder unless the length is a multiple of 12.
                    i++;
                    int blockSize = 12;
                    if (i == blockCount) {
                        int remainingBytes = buffer.length % 12;
                        if (remainingBytes != 0) {
                            blockSize = remainingBytes;
                        }
                    }
                    pinBlock[1] = (byte) (8 * blockSize);
                    pinBlock[2] = sequenceNumber++;
                    pinBlock[3] = (byte) blockCount;
                    // Byte 1 holds at most 96, which stays positive as a signed byte, so dividing
                    // by 8 gives back the chunk length.
                    System.arraycopy(buffer, bufferOffset, pinBlock, 4, pinBlock[1] / 8);
                    pinBlocks.addElement(pinBlock);
                }
            } else {
                // Up to 12 bytes fit in one block; zero sequence and count bytes mark no chunking.
                byte[] pinBlock = new byte[16];
                Arrays.fill(pinBlock, (byte) 0);
                pinBlock[0] = (byte) 0xC2;
                pinBlock[1] = (byte) (buffer.length * 8);
                pinBlock[2] = 0x00;
                pinBlock[3] = 0x00;
                System.arraycopy(buffer, 0, pinBlock, 4, buffer.length);
                pinBlocks.addElement(pinBlock);
            }
        } else {
            //no PIN data: build a single block from the last 8 digits of the PIN
            byte[] pinBlock = new byte[16];
            Arrays.fill(pinBlock, (byte) 0);

            pinBlock[0] = (byte) 0xCF;
            // 0x60 is 96, the same bit-length field as above for a full 12 bytes.
            pinBlock[1] = (byte) 0x60;

            //No chunking
            pinBlock[2] = 0x00;
            pinBlock[3] = 0x00;

            String truncPin = new String(pin);
            // With the padded PIN this keeps the last 8 digits: 1234, padded to 000000001234,
            // becomes 00001234.
            if (truncPin.length() > 8) {
                truncPin = truncPin.substring(truncPin.length() - 8);
            }

            byte[] pinBuffer = HexCodec.parseHex(truncPin, 12, 1, 15);
            // The parsed digits are copied from byte 4, so more than 12 bytes would make arraycopy
            // throw.
            System.arraycopy(pinBuffer, 0, pinBlock, 4, pinBuffer.length);
            pinBlocks.addElement(pinBlock);
        }

        return pinBlocks;
    }

    public PinBlockBuilder(String pin, String hexPin) {
        this.pin = pin;
        this.hexPin = hexPin;
        timeFormat.setTimeZone(CalendarClock.UTC);
        padPin();
    }

    public final void padPin() {
        // left-pad the PIN with zeros to 12 digits
        while (pin.length() < 12) {
            // Left-pads with zeros, so 1234 becomes 000000001234; a null pin throws
            // NullPointerException from the constructor.
            pin = "0" + pin;
        }
    }

    public byte[] createTimeBlock(Date now, int timeOffset) throws InvalidParameterException {
        //If invalid data, throw exception
        if (now == null || pin == null || pin.length() <= 0 || timeOffset > 0xFFFF) {
            throw InvalidParameterExceptionFactory.createInvalidParameterException("com.rsa.mfasecuridlib.internal.ec",
                    "createTimeBlock", "data is invalid", "invalid data to create Time block", 2060);
        }

        byte[] timeBlock = new byte[16];
        byte[] timeBuffer = HexCodec.parseHex(this.timeFormat.format(now), 6, 0, 0);
        // The offset is stored big-endian: 300 gives 1 and 44.
        byte[] offsetBuffer = new byte[] { (byte) (timeOffset / 256), (byte) (timeOffset % 256) };
        byte[] pinBuffer = HexCodec.parseHex(this.pin, 6, 1, 15);

        System.arraycopy(timeBuffer, 0, timeBlock, 0, timeBuffer.length);
        System.arraycopy(offsetBuffer, 0, timeBlock, timeBuffer.length, 2);
        System.arraycopy(pinBuffer, 0, timeBlock, timeBuffer.length + 2, pinBuffer.length);
        timeBlock[14] = 0x04;
        timeBlock[15] = 0x00;

        return timeBlock;
    }

    public final byte[] updateSignature(byte[] blockBuffer, byte[] dataBlock, byte[] seed)
            throws InvalidParameterException, InvalidLengthException, CryptoException {
        if (blockBuffer == null || blockBuffer.length <= 0 || seed.length <= 0 || dataBlock == null
                || dataBlock.length <= 0) {
            throw InvalidParameterExceptionFactory.createInvalidParameterException("com.rsa.mfasecuridlib.internal.ec",
                    "updateSignature", "data is invalid", "invalid input data for updateSignature", 2060);
        }

        // Does one chaining step. The state is XORed with the data block and encrypted under seed,
        // and the result is written back into blockBuffer, which is updated in place and returned.
        // The fresh cipher output is then zeroed.
        byte[] temp = CryptoUtils.xor(blockBuffer, dataBlock);
        byte[] retVal = CryptoUtils.encryptAes(temp, seed);

        System.arraycopy(retVal, 0, blockBuffer, 0, retVal.length);
        System.arraycopy(zeroBuffer, 0, retVal, 0, retVal.length);

        return blockBuffer;
    }

    public byte[] generateSidCResult(Vector<byte[]> dataBlocks, byte[] sidKey)
            throws InvalidParameterException, CryptoException, InvalidLengthException {
        if (dataBlocks.size() <= 0 || sidKey == null || sidKey.length <= 0) {
            throw InvalidParameterExceptionFactory.createInvalidParameterException("com.rsa.mfasecuridlib.internal.ec",
                    "generateSidCResult", "data is invalid", "invalid input data to generate SID-C result", 2060);
        }

        byte[] blockBuffer = new byte[sidKey.length];
        System.arraycopy(zeroBuffer, 0, blockBuffer, 0, sidKey.length);

        // Encrypting an all-zero block under sidKey gives the value from which the subkey is
        // derived.
        blockBuffer  = CryptoUtils.encryptAes(blockBuffer, sidKey);

        if (blockBuffer == null || blockBuffer.length <= 0) {
            throw InvalidParameterExceptionFactory.createInvalidParameterException("com.rsa.mfasecuridlib.internal.ba",
                    "modShift", "data is invalid", "invalid input param to modShift", 2060);
        }

        //shift the encrypted block left by one bit, reducing with the polynomial on carry
        byte[] temp = new byte[blockBuffer.length];
        int carry = 0;
        // Shifts left from the last byte to the first, carrying each byte's top bit into the byte
        // before it: trailing bytes 0x40 0x81 become 0x81 0x02. A set top bit in byte 0 leaves
        // carry 1, which triggers the XOR with GF_POLY_BLOCK, as in CMAC subkey derivation.
        for (int i = blockBuffer.length - 1; i >= 0; i--) {
            // The byte cast drops the bit shifted out, so adding the carry cannot overflow into
            // it.
            int shifted = (byte) (blockBuffer[i] << 1);
            temp[i] = (byte) shifted;
            if (carry == 1) {
                shifted++;
                temp[i] = (byte) shifted;
            }
            if (blockBuffer[i] < 0) {
                carry = 1;
            } else {
                carry = 0;
            }
        }
        if (carry == 1) {
            temp = CryptoUtils.xor(temp, CryptoUtils.GF_POLY_BLOCK);
        }

        System.arraycopy(temp, 0, new byte[16], 0, 16);

        byte[] retVal = null;

        //iterate through each data block, handle different cases for modification and encryption
        for (int i = 0; i < dataBlocks.size(); i++) {
            byte[] dataBlock = dataBlocks.elementAt(i);

            // A single block is XORed with the subkey and encrypted from a zero state. With
            // several blocks, the first is encrypted directly, the middle ones are chained through
            // updateSignature, and only the last is XORed with the subkey before its step.
            if (dataBlocks.size() - 1 == 0) {
                dataBlock = CryptoUtils.xor(dataBlock, temp);
                blockBuffer = new byte[sidKey.length];
                System.arraycopy(zeroBuffer, 0, blockBuffer, 0, blockBuffer.length);
                retVal = updateSignature(blockBuffer, dataBlock, sidKey);
            } else {
                if (dataBlocks.size() - 1 == i) {
                    dataBlock = CryptoUtils.xor(dataBlock, temp);
                    retVal = updateSignature(retVal, dataBlock, sidKey);
                } else {
                    if (i == 0) {
                        retVal = CryptoUtils.encryptAes(dataBlock, sidKey);

                        if (i == dataBlocks.size() - 2) {
                            byte[] finalBuffer = new byte[retVal.length];
                            System.arraycopy(retVal, 0, finalBuffer, 0, retVal.length);
                        }
                    } else {
                        int nextIndex = dataBlocks.size() - 2;
                        retVal = updateSignature(retVal, dataBlock, sidKey);
                        if (i == nextIndex) {
                            byte[] finalBuffer = new byte[retVal.length];
                            System.arraycopy(retVal, 0, finalBuffer, 0, retVal.length);
                        }
                    }
                }
            }
        }
        return retVal;
    }

}
