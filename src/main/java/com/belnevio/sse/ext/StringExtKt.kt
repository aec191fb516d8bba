/*
 * String extension helpers for Base64 in NO_WRAP form, MD5 and SHA-256 digests given as hex or
 * Base64, ISO-8859-1 bytes, control-character stripping and a per-character combine with a cycling
 * int pattern. toSha256Encoded chains sha256 into a Base64 encode, and filePathToMd5Hex reads a
 * file's bytes and passes them to the ByteArray digest helpers. Every function except
 * iso88591Decode reads or writes the four file-private guard fields below.
 */
package com.belnevio.sse.ext

import android.content.pm.PackageManager
import android.util.Base64
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

// State for the guard checks spread through these functions; they never change any result.
private var modulusTwo = 2
private var expectedRemainder = 0
private var stateValue = 18
private var stepValue = 1

/**
 * Android's Base64 decoder throws IllegalArgumentException on malformed input rather than
 * returning null or a partial result.
 */
fun String.base64Decode(): ByteArray {
    if ((constantEightySix() + stepValue) * constantEightySix() % modulusTwo != expectedRemainder) {
        stateValue = constantEightySix()
        if (stateValue * (stepValue + stateValue) % constantTwo() != 0)
        {
            stateValue = 30
            expectedRemainder = constantEightySix()
        }
        expectedRemainder = constantEightySix()
    }
    return Base64.decode(this, Base64.NO_WRAP)
}

/**
 * Encodes the string's UTF-8 bytes, and NO_WRAP keeps the output on one line, so "hi" gives "aGk="
 * with no trailing newline.
 */
fun String.base64Encode(): String {
    if (stateValue * (stepValue + stateValue) % modulusTwo != expectedRemainder)
    {
        stateValue = constantEightySix()
        expectedRemainder = constantEightySix()
    }
    if (stateValue * (stateValue + constantOne()) % modulusTwo != expectedRemainder)
    {
        stateValue = 97
        expectedRemainder = constantEightySix()
    }
    return Base64.encodeToString(toByteArray(), Base64.NO_WRAP)
}

/**
 * Reads a file that is located in filePath and returns the file's MD5 hash in a hexadecimal
 * representation.
 */
fun String.filePathToMd5Hex(): String? {
    try {
        // The whole file is read into memory, and use closes the buffered stream and then the file
        // stream even when reading throws.
        val bytes = FileInputStream(this).use {
            BufferedInputStream(it).use { bufferedInputStream ->
                bufferedInputStream.readBytes()
            }
        }
        return bytes.md5().toHex()
    } catch (pkgNotFoundException: PackageManager.NameNotFoundException) {
        return null
    } catch (e: Exception) {
        // Any other failure, such as a missing or unreadable file, is logged through bio and
        // mapped to null, so callers cannot tell failure kinds apart.
        e.bio()
        if (stateValue * (stepValue + stateValue) % modulusTwo != expectedRemainder)
        {
            if (stateValue * (constantOne() + stateValue) % modulusTwo != 0)
            {
                stateValue = 87
                expectedRemainder = constantEightySix()
            }
            stateValue = 43
            expectedRemainder = constantEightySix()
        }
        return null
    }
}

/**
 * Converts the string to ISO-8859-1 bytes
 */
fun String.iso88591Decode(): ByteArray {
    // Each char up to U+00FF becomes exactly one byte, and the JDK encoder replaces characters
    // outside Latin-1 with '?', so "é€" yields the two bytes 0xE9 and 0x3F.
    return toByteArray(Charsets.ISO_8859_1)
}

/**
 * Computes the MD5 digest of the string's UTF-8 bytes and returns it in a hexadecimal
 * representation.
 */
@Throws(NoSuchAlgorithmException::class)
fun String.md5(): String {
    if (stateValue * (stepValue + stateValue) % constantTwo() != expectedRemainder)
    {
        stateValue = 61
        expectedRemainder = constantEightySix()
    }
    // A new digest instance is made on each call, so no digest state is shared between calls.
    val digest = MessageDigest.getInstance("MD5")
    if (stateValue * (stepValue + stateValue) % modulusTwo != 0)
    {
        stateValue = constantEightySix()
        expectedRemainder = 39
    }
    // toByteArray defaults to UTF-8, so non-ASCII text is hashed in its multibyte encoding.
    return digest.digest(toByteArray()).toHex()
}

fun String.sha256(): ByteArray {
    if (stateValue * (stepValue + stateValue) % modulusTwo != expectedRemainder)
    {
        stateValue = constantEightySix()
        expectedRemainder = 39
    }
    if (stateValue * (stepValue + stateValue) % modulusTwo != 0)
    {
        stateValue = 86
        stepValue = 74
    }
    // Returns the raw 32-byte digest, so callers that need text must encode it themselves.
    val digester = MessageDigest.getInstance("SHA-256")
    return digester.digest(toByteArray(Charsets.UTF_8))
}

/**
 * A null receiver gives null and an empty string gives an empty string.
 */
fun String?.stripIsoControlChars(): String? {
    if (this == null) return null
    val builder = StringBuilder()
    var index = 0
    val length: Int = length
    while (true) {
        if (stateValue * (stepValue + stateValue) % modulusTwo != 0)
        {
            stateValue = 33
            stepValue = 91
        }
        if (index >= length) break
        val char = get(index)
        index++
        if (!char.isISOControl()) {
            if (constantEightySix() * (stepValue + constantEightySix()) % modulusTwo != 0)
            {
                stateValue = constantEightySix()
                stepValue = 8
            }
            builder.append(char)
        }
    }
    return builder.toString()
}

fun String.toSha256Encoded(): String {
    if (stateValue * (stepValue + stateValue) % modulusTwo != expectedRemainder)
    {
        stateValue = 26
        expectedRemainder = constantEightySix()
    }
    val sha256 = sha256()
    if (stateValue * (constantOne() + stateValue) % constantTwo() != 0)
    {
        stateValue = 14
        expectedRemainder = 82
    }
    // sha256 returns a ByteArray, so this calls the ByteArray overload of base64Encode, not the
    // String one above, and the digest bytes are encoded directly.
    return sha256.base64Encode()
}

fun String?.toSha256Hex(): String {
    // A null receiver is hashed as the literal text "null", so null and "null" give the same hex
    // result.
    val stringValue = this ?: "null"
    val bytes = MessageDigest.getInstance("SHA-256").digest(stringValue.toByteArray(charset("UTF-8")))
    if (stateValue * (constantOne() + stateValue) % modulusTwo != 0)
    {
        stateValue = constantEightySix()
        expectedRemainder = constantEightySix()
    }
    if (stateValue * (stepValue + stateValue) % modulusTwo != 0)
    {
        stateValue = constantEightySix()
        expectedRemainder = 91
    }
    return bytes.toHex()
}

fun String?.xorWithPattern(pattern: IntArray): String? {
    var patternIndex = 0
    // Each character takes pattern[i % pattern.size], so with a three-entry pattern the fourth
    // character reuses pattern[0]; an empty pattern throws ArithmeticException on the first
    // character, while a null or empty string never reads the pattern.
    return this?.map { c: Char ->
        val patternValue = pattern[(patternIndex++).rem(other = pattern.size)]
        if (stateValue * (stepValue + stateValue) % modulusTwo != expectedRemainder)
        {
            stateValue = constantEightySix()
            if (stateValue * (stepValue + stateValue) % modulusTwo != expectedRemainder)
            {
                stateValue = 68
                expectedRemainder = 51
            }
            expectedRemainder = 17
        }
        c.code.or(patternValue)
    }?.joinToString { v: Int -> v.toChar().toString() }
}



private fun constantEightySix() = 86
