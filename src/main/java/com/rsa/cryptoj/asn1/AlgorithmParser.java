package com.rsa.cryptoj.asn1;

import com.rsa.crypto.InvalidAlgorithmParameterException;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the library's algorithm names: "/" separates the parts of a transformation
 * ("AES128/CBC/PKCS5Padding"), "-" the numeric parameters of a part ("PKCS5V2PBE-1000-256").
 */
public final class AlgorithmParser {
    private AlgorithmParser() {
    }

    /** The parts of s between the separators; empty parts are kept. */
    public static String[] split(String s, String separator) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        int at;
        while ((at = s.indexOf(separator, start)) >= 0) {
            parts.add(s.substring(start, at));
            start = at + separator.length();
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    /** The "/"-separated parts of a transformation. */
    public static String[] split(String transformation) {
        return split(transformation, "/");
    }

    public static String[] splitTransformation(String transformation) {
        return split(transformation);
    }

    public static String[] splitAlgorithm(String algorithm) {
        return split(algorithm);
    }

    public static String[] splitComponents(String algorithm) {
        return split(algorithm);
    }

    public static String[] parse(String algorithm) {
        return split(algorithm);
    }

    /** The numeric parameters after the part's name ("RC5-32-12" gives {32, 12}); none gives an empty array. */
    public static int[] parseParameters(String part) {
        String[] pieces = split(part, "-");
        int[] values = new int[pieces.length - 1];
        try {
            for (int i = 1; i < pieces.length; i++) {
                values[i - 1] = Integer.parseInt(pieces[i]);
            }
        } catch (NumberFormatException e) {
            throw new InvalidAlgorithmParameterException("Invalid algorithm parameters: " + part);
        }
        return values;
    }

    public static int[] parseIntParams(String part) {
        return parseParameters(part);
    }

    public static int[] parseIntParameters(String part) {
        return parseParameters(part);
    }

    public static int[] parseNumbers(String part) {
        return parseParameters(part);
    }

    /** The curve of an EC parameter name ("EC-P256" gives "P256"). */
    public static String parseCurve(String name) {
        String[] pieces = split(name, "-");
        if (pieces.length != 2 || pieces[1].isEmpty()) {
            throw new InvalidAlgorithmParameterException("Invalid curve: " + name);
        }
        String curve = CurveNames.normalize(pieces[1]);
        if (curve == null) {
            throw new InvalidAlgorithmParameterException("Unknown curve: " + pieces[1]);
        }
        return curve;
    }
}
