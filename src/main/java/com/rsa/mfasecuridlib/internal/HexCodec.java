package com.rsa.mfasecuridlib.internal;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Static helpers for converting between bytes, nibbles and hex text. Nibble index 2k is the high
 * half of byte k and 2k+1 its low half.
 */
public class HexCodec {

    public static final char []chars = new char[] {
        '0', '1', '2', '3',
        '4', '5', '6', '7',
        '8', '9', 'A', 'B',
        'C', 'D', 'E', 'F'};

    public static final String[] hexStrings = new String []{"0","1","2","3","4","5","6","7",
                                                                  "8","9","A","B","C","D","E","F"};

    /**
     * Maps each two-digit lowercase hex string "00".."ff" to its byte. Keys are lowercase only, so
     * callers must lowercase before lookup, as parseHex does.
     */
    public static Hashtable<String, Byte> hexByteLookup = new Hashtable<>();

    static {
            for (int i = 0; i < 256; i++) {
                Byte b = new Byte((byte) i);
                String hexStr = Integer.toHexString(i);
                // Pads to two digits so that 10 is keyed as "0a", not "a".
                if (i < 16) {
                    hexStr = StringUtils.concat("0", hexStr);
                }
                hexByteLookup.put(hexStr.toLowerCase(), b);
            }
    }

    public HexCodec() {
    }

    // getNibble
// Returns the nibble at index ndx of buffer data:
// an even index gives the high nibble of a byte,
// an odd index its low nibble.
    public final static int getNibble(byte[] data, int ndx)
    {
        int io = ndx/2;
        int or;

        or = 4;

        if((ndx&0x1)==1)
            or = 0;

        // The byte is sign-extended to int before the shift, and the 0xf mask drops those extra
        // bits. For 0xA5, ndx 0 gives 0xA and ndx 1 gives 0x5.
        return (data[io]>>>or) & 0xf;
    }

    // toHexString
// Converts a portion of the input data into
// a hex string using a lookup table.
// The nibbles are output in buffer order,
// high nibble of each byte first.
// Inputs:
// - data - the buffer
// - startNdx - index of the first nibble to convert
// - numNibble - number of nibble to convert
// Returns:
// - the converted hex string
    public final static String toHexString(byte[] data, int startNdx, int numNibble)
    {
        int value;
        StringBuffer buf = new StringBuffer();
        int i = 0;
        // A numNibble of 0 gives an empty string. A nibble index past the buffer throws
        // ArrayIndexOutOfBoundsException.
        for (; i < numNibble; i++) {
            value = getNibble(data, startNdx + i);
            buf.append(chars[value]);
        }
        return buf.toString();
    }

    // setNibble
// Sets a nibble in a byte buffer. The
// nibble is put in its appropriate location.
// Inputs:
// - data - the buffer
// - ndx - index of the nibble to be updated:
//   an even index is the high nibble of a byte,
//   an odd index its low nibble
// - nibble - least significant nibble to be placed
//   in the buffer.
// Outputs:
// - nibble is put in the appropriate byte and
//   nibble location
    public final static void setNibble(byte[] data,int ndx, int nibble)
    {
        int io = ndx/2;
        int i = data[io];
        int mask;
        int nibb;
        if((ndx&0x1)==1){ //set low nibble
            mask = i&0xf0;
            nibb = nibble&(0xf);
        }
        else{ // set high nibble
            mask = i&0x0f;
            nibb = (nibble&0xf)<<4;
        }
        // The other nibble of the byte is kept. Setting odd index 1 of 0xA5 to 3 gives 0xA3.
        data[io] = (byte)((nibb|mask)& 0xff);
    }

    //fillNibbles
    public final static void fillNibbles(byte [] data, int start, int val, int len){
        int i;

        for (i=start; i<start+len; i++) {
            data[i] = (byte)(val & 0x00ff);
        }
    }

    /*
     * parseHex - converts a hex string into a byte array of dataSize bytes.
     *
     * A string of odd length is padded with defNibble at its end (justify 0)
     * or at its start (justify 1). Bytes not covered by the string hold
     * defNibble in both nibbles. With justify 0 the string is placed from the
     * first byte on and any excess at its end is dropped; with justify 1 it is
     * aligned to the last byte and any excess at its start is dropped.
     */

    public static byte [] parseHex(String sn, int dataSize, int justify, int defNibble) throws RuntimeException {
        byte [] byteSN;
        String str1;
        String str2;
        int index1, len, str2Len, maxDataSize;
        int snLen, sn2Len, n;
        byte fill;

        // dataSize must be at least 2. A defNibble above 15 is not rejected; only its low 4 bits
        // are used.
        if(sn==null || sn.length()==0 || dataSize<=1 || defNibble<0 || (justify != 0 && justify != 1)) {
            throw new RuntimeException("invalid input data");
        }

        maxDataSize = dataSize - 1;
        snLen = sn.length();
        byteSN = new byte[dataSize];
        fill = (byte) ((defNibble)&0x0f);
        // With defNibble 0xF every byte starts as 0xFF.
        Arrays.fill(byteSN, (byte) (fill | fill << 4));

        if (snLen%2 !=0) {
            if (justify == 0) {
                str1 = new StringBuilder(sn).append(hexStrings[(defNibble)&0x0f]).toString();
            } else {
                str1 = hexStrings[(defNibble)&0x0f] + sn;
            }
            snLen = str1.length();
        } else {
            str1 = sn;
        }

        sn2Len = snLen-2;
        n = snLen/2;

        // n is the number of bytes the padded string supplies. Example: "12345", dataSize 4,
        // justify 1, defNibble 0 becomes "012345", n 3, index1 1, giving 00 01 23 45.
        if (dataSize == n) {
            index1 = len = 0;
        } else if (dataSize > n) {
            if (justify != 0){
                len = 0;
                index1 = dataSize - n;
            } else {
                // With justify 0 and a short string, writing stops after the last supplied pair
                // and the remaining bytes keep the fill.
                maxDataSize = n - 1;
                index1 = len = 0;
            }
        } else {
            // The string is too long, so only dataSize*2 characters are used. Justify 1 skips the
            // leading excess and justify 0 stops after dataSize pairs.
            n = dataSize * 2;
            if (justify != 0) {
                index1 = 0;
                len = snLen - n;
            } else {
                sn2Len = n - 2;
                len = index1 = 0;
            }
        }

        str1  = str1.toLowerCase();

        do  {
            str2Len = len + 2;
            str2 = str1.substring(len, str2Len);
            Byte bx = hexByteLookup.get(str2);
            // A pair that is not valid hex becomes 0x00 instead of raising an error.
            if (bx != null) {
                byteSN[index1] = bx.byteValue();
            } else {
                byteSN[index1] = 0x00;
            }
            if (str2Len > sn2Len) {
                break;
            }
            len += 2;
            if (index1 < maxDataSize) {
                index1++;
            } else {
                break;
            }
        } while (true);

        return byteSN;
    }
}
