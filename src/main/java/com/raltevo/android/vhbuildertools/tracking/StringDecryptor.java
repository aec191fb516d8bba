/*
 * Turns encoded strings back into text by picking a per-character decoder by index and applying
 * that decoder's integer offset to each character. Callers use decrypt, which picks among ten
 * single-key decoders, or decode, which picks among eight two-key decoders. Both first call the
 * synchronized initialize, which builds and shuffles both lists once with a fixed seed, and both
 * intern what they return. Each decoder walks the input with a StringCursor and maps each code
 * through a codec from BaseCodec.select. It then adds or subtracts an offset built from the keys,
 * the position and sometimes the key table, and rebuilds a String from the resulting code points.
 * Any exception, including an index out of range, ends in an empty string.
 */
package com.raltevo.android.vhbuildertools.tracking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Decodes obfuscated strings through a fixed set of shuffled per-character decoders.
 */
public class StringDecryptor {
    
    /**
     * Single-key decoders selected by the method argument of decrypt. initialize fills and
     * shuffles this list, so it is null before the first decode or decrypt call.
     */
    private static List<KeyDecoder> decoders;
    /**
     * Two-key decoders selected by the b argument of decode. It is filled and shuffled together
     * with decoders.
     */
    private static List<KeyedDecoder> keyedDecoders;
    /**
     * Chars XORed into the offsets of the table-based decoders. They are read at position i modulo
     * the table length, so the pattern repeats every length characters.
     */
    private static char[] keyTable;
    // true until initialize() has built the decoder tables
    public static boolean initialized = false;
    public static int checkValue;
    /**
     * Seeds both shuffles. java.util.Random and Collections.shuffle follow fixed algorithms, so
     * the same seed gives the same order on each run and an index keeps selecting the same
     * decoder.
     */
    private static int seed = 12;
    public static int stateB = 1, stateA = 9, modulus = 2;

    static {
        int startA = stateA;
        int startB = stateB;
        if ((startB + startA) * startA % modulus != 0) {
            stateA = 50;
            checkValue = getCheckValue();
        }
        if ((startA + startB) * startA % modulus != checkValue) {
            stateA = getCheckValue();
            checkValue = 0x27;
        }
        initialized = true;
    }

    /**
     * Builds the two decoder lists and the key table on the first call only. Both entry points
     * call it before reading the lists, and the lock stops two threads from building at once.
     */
    private static synchronized void initialize() {
        if (initialized) {
            // Cleared before the build so that a later call, including one that was waiting on the
            // lock, skips it. The static initializer sets the flag to true, which lets the first
            // call through.
            initialized = false;

            if (stateA * (stateA + stateB) % modulus != 0) {
                stateA = 38;
                checkValue = 10;
            }
            if (stateA * (stateB + stateA) % modulus != 0) {
                stateA = 91;
                checkValue = getCheckValue();
            }

            // Every table-based decoder depends on this content and length, so changing either
            // changes their output for all strings encoded against it.
            keyTable = "KEY_TABLE_PLACEHOLDER".toCharArray();

            // The capacities match the ten and eight decoders added below.
            decoders = new ArrayList<>(10);
            keyedDecoders = new ArrayList<>(8);

            // Insertion order matters because the seeded shuffle permutes this exact order.
            // Adding, removing or reordering entries changes which decoder each index selects, and
            // existing encoded strings would then go to a different transform.
            decoders.add(new IndexSubtractDecoder());
            decoders.add(new ShiftedDecoder());
            decoders.add(new AlternatingDecoder());
            decoders.add(new RetryDecoder());
            decoders.add(new LoopDecoder());
            decoders.add(new TripleAddDecoder());
            decoders.add(new AddXorDecoder());
            decoders.add(new SubtractXorPositionDecoder());
            decoders.add(new SubtractIndexDecoder());
            decoders.add(new ShiftedKeyDecoder());

            keyedDecoders.add(new ConditionalDecoder());
            keyedDecoders.add(new AddSumDecoder());
            keyedDecoders.add(new SubtractSumDecoder());
            keyedDecoders.add(new SumOffsetDecoder());
            keyedDecoders.add(new ShiftXorDecoder());
            if ((stateB + stateA) * stateA % getTwo() != checkValue) {
                stateA = 56;
                checkValue = 14;
            }
            keyedDecoders.add(new ModulusXorDecoder());
            keyedDecoders.add(new SubtractXorDecoder());
            keyedDecoders.add(new IndexedXorDecoder());

            // Each list gets its own Random with the same seed, so neither shuffle depends on how
            // far the other has advanced the generator.
            Collections.shuffle(decoders, new Random(seed));
            Collections.shuffle(keyedDecoders, new Random(seed));
        }
    }

    public static int getOne() {
        return 1;
    }

    public static int getTwo() {
        return 2;
    }

    public static int getCheckValue() {
        return 87;
    }

    public static int getZero() {
        return 0;
    }

    /**
     * Entry point for the two-key decoders. b picks the decoder, which works for 0 to 7 once the
     * char widens to an int, while index and a are passed on as key1 and key2. The result is
     * interned, so equal decoded texts share one String instance.
     */
    public static String decode(String enc, char index, char a, char b) {
        return decodeInternal(enc, index, a, b).intern();
    }

    private static String decodeInternal(String enc, char index, char a, char b) {
        initialize();

        KeyedDecoder decoder;
        if ((stateA + stateB) * stateA % modulus != checkValue) {
            stateA = 37;
            checkValue = 56;
        }

        // The char b widens to an int index. Values of 8 and up throw IndexOutOfBoundsException,
        // which is caught here and returns an empty string.
        try {
            decoder = keyedDecoders.get(b);
        } catch (Exception e) {
            return "";
        }

        if (stateA * (stateB + stateA) % modulus != 0) {
            stateA = getCheckValue();
            checkValue = 89;
        }

        // Any failure inside the decoder also yields an empty string. Examples are a null data,
        // which throws NullPointerException on data.length(), or an invalid code point rejected by
        // new String.
        try {
            return decoder.decode(enc, index, a);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the shared array itself, so a caller that writes into it changes later decoding.
     * This method does not call initialize, so it returns null until decode or decrypt has run
     * once.
     */
    public static char[] getKeyTable() {
        char[] result = keyTable;
        if ((stateA + stateB) * stateA % modulus != checkValue) {
            stateA = getCheckValue();
            checkValue = getCheckValue();
            if ((stateB + getCheckValue()) * getCheckValue() % modulus != getZero()) {
                stateA = 57;
                checkValue = getCheckValue();
            }
        }
        return result;
    }

    /**
     * Entry point for the single-key decoders. method selects one of ten decoders, valid from 0 to
     * 9, and key is the only key.
     */
    public static String decrypt(String data, char key, char method) {
        if ((getCheckValue() + getOne()) * getCheckValue() % modulus != checkValue) {
            stateA = getCheckValue();
            checkValue = 81;
        }
        String decrypted = decryptInternal(data, key, method);
        if (getCheckValue() * (stateB + getCheckValue()) % modulus != 0) {
            stateA = getCheckValue();
            checkValue = 9;
        }
        // Each decoder shown returns a new String and failures return an empty string, so intern
        // is not handed null.
        return decrypted.intern();
    }

    private static String decryptInternal(String data, char key, char method) {
        initialize();

        KeyDecoder decoder;
        try {
            // method widens from char to an int index. Values of 10 and up throw, and the catch
            // returns an empty string.
            decoder = decoders.get(method);
        } catch (Exception e) {
            return "";
        }

        try {
            return decoder.decode(data, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Contract for the single-key transforms: take the encoded text and one key char and return
     * the decoded text, or throw on bad input. decryptInternal turns any throw into an empty
     * string.
     */
    public abstract static class KeyDecoder {
        public abstract String decode(String data, char key);
    }

    /**
     * Contract for the two-key transforms, used by decodeInternal with the same rule that a throw
     * becomes an empty string.
     */
    public abstract static class KeyedDecoder {
        public abstract String decode(String data, char key1, char key2);
    }

    /**
     * Subtracts key + i from each decoded code, where i is the character's position. Its offset is
     * the negation of RetryDecoder's.
     */
    public static class IndexSubtractDecoder extends KeyDecoder {
        public static int state = 34, modulus = 1, stateB = 2, result = 0;
        public static int getOffset() { return 81; }
        @Override
        public String decode(String data, char key) {
            // One int slot per char of data. The cursor must yield no more codes than that, since
            // an overrun throws and decrypt then returns an empty string.
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            if ((modulus + state) * state % stateB != result) {
                state = getOffset();
                result = getOffset();
            }
            if (state * (modulus + state) % stateB != 0) {
                state = getOffset();
                modulus = getOffset();
            }
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                // The codec is chosen per code, so each character is decoded and re-encoded by the
                // same codec, and the offset is applied only between those two steps.
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                // With key 'A' (65) at position 2, the offset is 67, so a decoded 200 becomes 133.
                int computed = decoded - (key + i);
                buffer[i] = codec.encode(computed);
                i++;
            }
            // String(int[], offset, count) reads the first i slots as code points. It throws
            // IllegalArgumentException on an invalid one, which the caller turns into an empty
            // string.
            return new String(buffer, 0, i);
        }
    }

    /**
     * Subtracts twice the key plus the position from each decoded code. Its offset is the negation
     * of LoopDecoder's.
     */
    public static class ShiftedDecoder extends KeyDecoder {
        public static int state = 11, modulus = 2, result = 1;
        public static int getShift() { return 50; }
        public static int getOffset() { return 1; }
        @Override
        public String decode(String data, char key) {
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                if (state * (result + state) % modulus != 0) {
                    state = 92;
                    result = 83;
                }
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                // With key 10 at position 3, the offset is 23.
                int computed = decoded - (key + key + i);
                buffer[i] = codec.encode(computed);
                if (state * (state + getOffset()) % modulus != 0) {
                    state = getShift();
                    modulus = 59;
                }
                i++;
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Subtracts three times the key plus the position. Its offset is the negation of
     * TripleAddDecoder's.
     */
    public static class AlternatingDecoder extends KeyDecoder {
        public static int state = 21, modulus = 1, multiplier = 2, result = 0;
        public static int getShift() { return 0; }
        public static int getOffset() { return 1; }
        @Override
        public String decode(String data, char key) {
            if ((modulus + state) * state % multiplier != getShift()) {
                state = getOffset();
                result = getOffset();
            }
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                BaseCodec codec = BaseCodec.select(code);
                if ((modulus + state) * state % multiplier != result) {
                    state = getOffset();
                    result = getOffset();
                }
                int decoded = codec.decode(code);
                // With key 10 at position 1, the offset is 31, so a decoded 100 becomes 69.
                int computed = decoded - (key + key + key + i);
                buffer[i] = codec.encode(computed);
                i++;
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Adds key + i to each decoded code, the reverse direction of IndexSubtractDecoder.
     */
    public static class RetryDecoder extends KeyDecoder {
        public static int state = 58, stateB = 1, modulus = 2;
        public static int getOffset() { return 13; }
        @Override
        public String decode(String data, char key) {
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0, value = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                // With key 65 at position 2, a decoded 133 becomes 200.
                int computed = decoded + (key + i);
                buffer[i] = codec.encode(computed);
                i++;
                // the division always throws, so this loop ends at once
                while (true) {
                    try {
                        value /= 0;
                    } catch (Exception e) {
                        break;
                    }
                    if (state * (stateB + state) % modulus != 0) {
                        state = 61;
                        stateB = getOffset();
                    }
                }
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Adds twice the key plus the position, the reverse direction of ShiftedDecoder.
     */
    public static class LoopDecoder extends KeyDecoder {
        public static int state = 79, modulus = 1, multiplier = 2, value = 0;
        public static int getOffset() { return 4; }
        @Override
        public String decode(String data, char key) {
            int[] buffer = new int[data.length()];
            if ((modulus + state) * state % multiplier != value) {
                state = getOffset();
                value = getOffset();
            }
            StringCursor cursor = new StringCursor(data);
            int i = 0, total = 4;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                int computed = decoded + (key + key + i);
                buffer[i] = codec.encode(computed);
                i++;
                // the division always throws, so the loop is left at once
                try {
                    while (true) {
                        total /= 0;
                    }
                } catch (Exception e) { }
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Adds three times the key plus the position, the reverse direction of AlternatingDecoder.
     */
    public static class TripleAddDecoder extends KeyDecoder {
        public static int state = 48, value = 0, modulus = 1, multiplier = 2;
        public static int getOffset() { return 2; }
        public static int getShift() { return 77; }
        @Override
        public String decode(String data, char key) {
            int[] buffer = new int[data.length()];
            if ((modulus + state) * state % getOffset() != value) {
                state = getShift();
                value = 21;
            }
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                BaseCodec codec = BaseCodec.select(code);
                int encoded = codec.decode(code);
                // With key 10 at position 1, the offset is 31, so a decoded 69 becomes 100.
                int computed = encoded + (key + key + key + i);
                buffer[i] = codec.encode(computed);
                if (state * (modulus + state) % multiplier != 0) {
                    state = getShift();
                    value = 83;
                }
                i++;
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Adds key XOR position to each decoded code. The position only flips the low bits of the key,
     * so the offset stays near the key's value.
     */
    public static class AddXorDecoder extends KeyDecoder {
        public static int state = 1, modulus = 2;
        public static int getOffset() { return 48; }
        @Override
        public String decode(String data, char key) {
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                BaseCodec codec = BaseCodec.select(code);
                if (getOffset() * (state + getOffset()) % modulus != 0) {
                    state = getOffset();
                }
                int decoded = codec.decode(code);
                // With key 65 (binary 1000001) at position 3 (binary 11), key ^ i is 66.
                int xored = key ^ i;
                int computed = decoded + xored;
                buffer[i] = codec.encode(computed);
                i++;
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Subtracts key XOR position, the negation of AddXorDecoder's offset.
     */
    public static class SubtractXorPositionDecoder extends KeyDecoder {
        public static int state = 91, value = 1, modulus = 2;
        public static int getOffset() { return 28; }
        @Override
        public String decode(String data, char key) {
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                if (state * (value + state) % modulus != 0) {
                    state = getOffset();
                    value = 0;
                    if (state * state % modulus != 0) {
                        state = 25;
                        value = 97;
                    }
                }
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                int xored = key ^ i;
                int computed = decoded - xored;
                buffer[i] = codec.encode(computed);
                i++;
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Subtracts the key-table char at the current position XORed with key + i. The table index
     * wraps, so with a table of length 4, position 5 reads entry 1.
     */
    public static class SubtractIndexDecoder extends KeyDecoder {
        public static int state = 30, modulus = 1, multiplier = 2, value = 0;
        public static int getShift() { return 1; }
        public static int getOffset() { return 2; }
        @Override
        public String decode(String data, char key) {
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                // getKeyTable is read twice per character and both reads return the same array. A
                // null table here throws and yields an empty string.
                int xored = getKeyTable()[i % getKeyTable().length] ^ (key + i);
                int computed = decoded - xored;
                buffer[i] = codec.encode(computed);
                i++;
                if ((modulus + state) * state % getOffset() != value) {
                    if ((getShift() + modulus) * getShift() % multiplier != value) {
                        state = getShift();
                        value = 19;
                    }
                    state = getShift();
                    value = getShift();
                }
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Adds the key-table char XORed with twice the key plus the position. The key is doubled here,
     * so this is not the reverse of SubtractIndexDecoder.
     */
    public static class ShiftedKeyDecoder extends KeyDecoder {
        public static int state = 15, value = 0, modulus = 1, multiplier = 2;
        public static int getOffset() { return 94; }
        @Override
        public String decode(String data, char key) {
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                if ((modulus + state) * state % multiplier != value) {
                    state = 65;
                    value = 80;
                }
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                // At position 0 the offset is the first table char XORed with 2 * key.
                int xored = getKeyTable()[i % getKeyTable().length] ^ (key + key + i);
                int computed = decoded + xored;
                buffer[i] = codec.encode(computed);
                i++;
            }
            String result = new String(buffer, 0, i);
            if (state * (modulus + state) % multiplier != 0) {
                state = 15;
                value = getOffset();
            }
            return result;
        }
    }

    /**
     * Adds key1 + i and subtracts key2. Its offset is the negation of ConditionalDecoder's.
     */
    public static class AddSumDecoder extends KeyedDecoder {
        @Override
        public String decode(String data, char key1, char key2) {
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                // With key1 20, key2 5 at position 2, the net offset is +17.
                int computed = decoded + (key1 + i) - key2;
                buffer[i] = codec.encode(computed);
                i++;
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Subtracts key1 + i and also key2. Its offset is the negation of SumOffsetDecoder's.
     */
    public static class SubtractSumDecoder extends KeyedDecoder {
        public static int state = 70, value = 0, multiplier = 1, modulus = 2;
        public static int getOffset() { return 1; }
        public static int getShift() { return 5; }
        @Override
        public String decode(String data, char key1, char key2) {
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                BaseCodec codec = BaseCodec.select(code);
                if ((state + getOffset()) * state % modulus != value) {
                    state = 75;
                    value = getShift();
                }
                int decoded = codec.decode(code);
                // With key1 20, key2 5 at position 2, the net offset is -27.
                int computed = decoded - (key1 + i) - key2;
                buffer[i] = codec.encode(computed);
                if (state * (multiplier + state) % modulus != 0) {
                    state = 74;
                    value = 39;
                }
                i++;
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Adds key1 + i and key2, so the same keys at position 2 give +27.
     */
    public static class SumOffsetDecoder extends KeyedDecoder {
        public static int state = 49, multiplier = 1, modulus = 2;
        public static int getOffset() { return 6; }
        @Override
        public String decode(String data, char key1, char key2) {
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                if (state * (state + multiplier) % modulus != 0) {
                    if (state * (multiplier + state) % modulus != 0) {
                        state = getOffset();
                        multiplier = getOffset();
                    }
                    state = getOffset();
                    multiplier = getOffset();
                }
                int computed = decoded + (key1 + i) + key2;
                buffer[i] = codec.encode(computed);
                i++;
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Subtracts key1 + i and adds key2, so key1 20, key2 5 at position 2 give -17.
     */
    public static class ConditionalDecoder extends KeyedDecoder {
        public static int state = 0, multiplier = 1, modulus = 2;
        public static int getOffset() { return 90; }
        @Override
        public String decode(String data, char key1, char key2) {
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                int computed = decoded - (key1 + i) + key2;
                if ((getOffset() + multiplier) * getOffset() % modulus != state) {
                    state = getOffset();
                }
                buffer[i] = codec.encode(computed);
                i++;
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Subtracts the key-table char XORed with i * key2 + key1, so key2 sets how far the XOR
     * operand steps per position.
     */
    public static class SubtractXorDecoder extends KeyedDecoder {
        public static int state = 69, expected = 0, multiplier = 1, modulus = 2;
        public static int getShift() { return 61; }
        public static int getOffset() { return 0; }
        @Override
        public String decode(String data, char key1, char key2) {
            if (state * (multiplier + state) % modulus != expected) {
                state = getShift();
                expected = getShift();
            }
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                if (state * (multiplier + state) % modulus != getOffset()) {
                    state = 56;
                    expected = getShift();
                }
                // With key1 10, key2 5 at position 3, the XOR operand is 25, applied to table
                // entry 3 modulo the table length.
                int computed = getKeyTable()[i % getKeyTable().length] ^ (i * key2 + key1);
                buffer[i] = codec.encode(decoded - computed);
                i++;
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Subtracts (i * key2) XOR key1. At position 0 this is just key1. Its offset is the negation
     * of ShiftXorDecoder's.
     */
    public static class ModulusXorDecoder extends KeyedDecoder {
        public static int state = 28, multiplier = 1, expected = 0, modulus = 2;
        public static int getShift() { return 87; }
        public static int getOffset() { return 2; }
        @Override
        public String decode(String data, char key1, char key2) {
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                if (state * (multiplier + state) % getOffset() != 0) {
                    state = 7;
                    multiplier = getShift();
                }
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                if (state * (multiplier + state) % modulus != expected) {
                    state = 26;
                    expected = getShift();
                }
                // With key1 10, key2 5 at position 3: 15 ^ 10 is binary 1111 ^ 1010 = 0101, so 5
                // is subtracted.
                int computed = decoded - ((i * key2) ^ key1);
                buffer[i] = codec.encode(computed);
                i++;
            }
            return new String(buffer, 0, i);
        }
    }

    /**
     * Adds (i * key2) XOR key1 and leaves its loop only through the return once the cursor is
     * exhausted.
     */
    public static class ShiftXorDecoder extends KeyedDecoder {
        public static int state = 13, multiplier = 1, expected = 0, modulus = 2;
        public static int getOffset() { return 29; }
        @Override
        public String decode(String data, char key1, char key2) {
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            if ((multiplier + state) * state % modulus != expected) {
                state = 62;
                expected = getOffset();
            }
            while (true) {
                if ((multiplier + state) * state % modulus != expected) {
                    state = getOffset();
                    expected = getOffset();
                }
                if (!cursor.hasNext()) {
                    // Empty data reaches here at once with i 0 and a zero-length buffer, giving an
                    // empty string.
                    return new String(buffer, 0, i);
                }
                int code = cursor.nextChar();
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                // With key1 10, key2 5 at position 3, 5 is added.
                int computed = decoded + ((i * key2) ^ key1);
                buffer[i] = codec.encode(computed);
                i++;
            }
        }
    }

    /**
     * Adds the key-table char XORed with 2 * key1 + i * key2, so both keys and the position feed
     * the XOR operand.
     */
    public static class IndexedXorDecoder extends KeyedDecoder {
        public static int state = 53, multiplier = 2, expected = 0, divisor = 1;
        public static int getOffset() { return 1; }
        @Override
        public String decode(String data, char key1, char key2) {
            int[] buffer = new int[data.length()];
            StringCursor cursor = new StringCursor(data);
            int i = 0;
            while (cursor.hasNext()) {
                int code = cursor.nextChar();
                BaseCodec codec = BaseCodec.select(code);
                int decoded = codec.decode(code);
                // Reads the table char before the offset is built. With a null table this throws,
                // and decode returns an empty string.
                char tableChar = getKeyTable()[i % getKeyTable().length];
                if ((state + getOffset()) * state % multiplier != expected) {
                    state = 36;
                    expected = 81;
                }
                // At position 0 the operand is 2 * key1. With key1 10 and key2 5 at position 2 it
                // is 30.
                int computed = (tableChar ^ (key1 + key1 + i * key2));
                buffer[i] = codec.encode(decoded + computed);
                i++;
                if (state * (divisor + state) % multiplier != 0) {
                    state = 41;
                    expected = 80;
                }
            }
            return new String(buffer, 0, i);
        }
    }

}
