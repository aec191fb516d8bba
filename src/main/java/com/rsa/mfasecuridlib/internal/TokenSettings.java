/*
 * Mutable set of token-generation parameters and working buffers. Each setter validates its input,
 * logs a warning and throws IllegalArgumentException when the value is rejected. setSerialNumber
 * also parses the serial into serialBytes and resets lastTokenIndex to -1. rotateLeft and mixSeed
 * rotate bits in place inside byte arrays, and toString reports the main settings.
 */
package com.rsa.mfasecuridlib.internal;

public class TokenSettings {
    public String serialNumber = null;
    public byte[] serialBytes = null;
    public int seedLength = 0;
    public byte[] seed = null;
    public int algorithm = 0;
    /**
     * Both defaults lie inside the setters' ranges: 8 digits within 4 to 8, and 60 seconds within
     * 10 to 86400.
     */
    public int digits = 8;
    public int interval = 60;
    public int mode = 0;
    public SecretHolder pin = null;
    public boolean timeDerivedSeeds = false;
    public CalendarClock clock = null;
    public byte[] seedBuffer = null;
    public byte[] tempBuffer = null;
    public int pinEntryCount = 0;
    public int counter = 0;
    public int lastIndex = 0;
    public int lastTokenIndex = 0;
    public byte[] outputBuffer = null;
    public byte[] keyBuffer = null;
    public byte[] macBuffer = null;
    public byte[] keyMaterial = null;
    public AesEcbCipher entropy = new AesEcbCipher();


    public void setAlgorithm(int iAlg) {
        // Only algorithms 0 and 1 are accepted.
        if (iAlg != 0 && iAlg != 1) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.n8", "setAlgorithm", "data is null");
            throw new IllegalArgumentException("unsupported algorithm");
        } else {
            this.algorithm = iAlg;
        }
    }

    public void setPin(SecretHolder szNewPIN) {
        this.pin = szNewPIN;
    }

    public void setTimeDerivedSeeds(boolean bValue) {
        this.timeDerivedSeeds = bValue;
    }

    /**
     * Rotates the first 8 bytes left by one bit as one big-endian 64-bit value, so the top bit of
     * byte 0 wraps into the low bit of byte 7. Example: 0x80 followed by seven 0x00 becomes seven
     * 0x00 followed by 0x01.
     */
    public final void rotateLeft(byte[] buffer) {
        int carry = (buffer[0] & 128) >> 7;

        for (int index = 7; index >= 0; index--) {
            byte currentByte = buffer[index];
            buffer[index] = (byte) (carry | currentByte << 1);
            carry = (currentByte & 128) >> 7;
        }

    }

    // For each nibble of mix, rotates the leading nibbles of seed left by that many bits
    public final void mixSeed(byte[] seed, byte[] mix) {
        int limit = 16;

        for(int nibbleIndex=0;nibbleIndex< limit;++nibbleIndex) {

            // A mix nibble of 0 leaves the seed unchanged for that step, and 15 rotates it fifteen
            // times.
            int shifts = HexCodec.getNibble(mix, nibbleIndex);

            for(int shift=0;shift<shifts;++shift) {

                int carry = 0;
                // Each later mix nibble acts on a shorter prefix. nibbleIndex 0 rotates nibbles 0
                // to 15 (64 bits), while nibbleIndex 15 rotates only nibble 0 within its own 4
                // bits, turning 0x9 into 0x3.
                int lastPosition = 15-nibbleIndex;

                int position;
                int nibble;

                for (position = lastPosition; position >= 0; --position) {

                    nibble = HexCodec.getNibble(seed, position);
                    HexCodec.setNibble(seed, position, carry | (nibble << 1) & 15);
                    carry = (nibble & 8) >>> 3;
                }

                // The final carry is the old top bit of nibble 0. It wraps into the low bit of the
                // last nibble, which the loop left clear because carry started at 0.
                nibble = carry | HexCodec.getNibble(seed, lastPosition) & 14;
                HexCodec.setNibble(seed, lastPosition, nibble);
            }
        }

    }

    public void setSerialNumber(String szNewSerial) {
        if (szNewSerial == null) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.n8", "setSerialNumber", "data is null");
            throw new IllegalArgumentException("a valid string is required");
        } else {
            this.serialNumber = szNewSerial;
            this.serialBytes = HexCodec.parseHex(szNewSerial, 4, 1, 0);
            this.lastTokenIndex = -1;
        }
    }

    public void setDigits(int iNewDigits) {
        if (iNewDigits < 4 || 8 < iNewDigits) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.n8", "setDigits", "data is out of range");
            throw new IllegalArgumentException("display digits out of range");
        } else {
            this.digits = iNewDigits;
        }
    }

    public void setInterval(int iNewInterval) {
        // Accepts 10 to 86400 seconds, one day, inclusive.
        if (iNewInterval < 10 || 86400 < iNewInterval) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.n8", "setSeed", "data is out of range");
            throw new IllegalArgumentException("interval out of range");
        } else {
            this.interval = iNewInterval;
        }
    }

    public void setMode(int iMode) {
        // Only modes 0 through 3 are accepted.
        if (iMode != 0 && iMode != 1 && iMode != 2 && iMode != 3) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.n8", "setMode", "data is invalid");
            throw new IllegalArgumentException("invalid token generator mode set");
        } else {
            this.mode = iMode;
        }
    }

    @Override
    public String toString() {
        // Several entries are fixed: bAddPIN and bAppDerivedSeeds always print false,
        // iPINEntryCount prints 0 whatever pinEntryCount holds, and both app ids print null.
        String result = this.getClass().getName() + "[szSerialNumber=" + this.serialNumber + ",iSeedLen=" + this.seedLength + ",iAlgorithm=" + this.algorithm + ",iTCLength=" + this.digits + ",iTCInterval=" + this.interval + ",iMode=" + this.mode + ",bAddPIN=" + false + ",szPIN=" + this.pin + ",iPINEntryCount=" + 0 + ",bTimeDerivedSeeds=" + this.timeDerivedSeeds + ",bAppDerivedSeeds=" + false + ",szAppID=" + (String) null + ",szAppSeedID=" + (String) null + "]";
        return result;
    }


}
