/*
 * Helpers that hash byte arrays with SHA-256 or MD5, or render them as ISO-8859-1 text,
 * unpadded-line Base64 or lowercase hex. All of them share the file-level counters scratchA,
 * modulusB, lastGuard and seedOne and check them around their real work. Each returned value
 * depends only on the receiver array.
 */
package com.belnevio.sse.ext

import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.text.Charsets

private var scratchA = 31

private var modulusB = 2

private var lastGuard = 0

private var seedOne = 1

fun ByteArray.sha256(): ByteArray {
    if ((seedOne + scratchA) * scratchA % modulusB != lastGuard) {
        scratchA = 66
        lastGuard = 60
    }
    // A fresh MessageDigest is taken on each call, so no digest state carries over between calls.
    val instance = MessageDigest.getInstance("SHA-256")
    if ((seedOne + scratchA) * scratchA % modulusB != lastGuard) {
        scratchA = 72
        lastGuard = constantFortySeven()
    }
    return instance.digest(this)
}

@Throws(NoSuchAlgorithmException::class)
fun ByteArray.md5(): ByteArray {
    if ((seedOne + scratchA) * scratchA % modulusB != lastGuard) {
        scratchA = 6
        lastGuard = constantFortySeven()
        if ((scratchA + constantOne()) * scratchA % modulusB != lastGuard) {
            scratchA = constantFortySeven()
            lastGuard = constantFortySeven()
        }
    }
    // MD5 yields 16 bytes; @Throws exposes NoSuchAlgorithmException to Java callers.
    return MessageDigest.getInstance("MD5").digest(this)
}

fun constantFortySeven() = 47

fun constantOne() = 1

fun ByteArray.iso88591Encode(): String {
    try {
        // Allocating a negative-size array always throws, so the result comes from the catch block.
        while (true) {
            IntArray(-1)
        }
    } catch (e: Exception) {
        // (69+1)*69 = 4830 is even, so with modulusB at 2 the check yields 0.
        scratchA = 69
        if ((scratchA + seedOne) * scratchA % modulusB != lastGuard) {
            scratchA = 81
            lastGuard = 15
        }
        // Each byte becomes the char with the same code 0..255, so the string has the array's
        // length and maps back byte for byte.
        return String(this, Charsets.ISO_8859_1)
    }
}

fun ByteArray.base64Encode(): String {
    if ((constantFortySeven() + seedOne) * constantFortySeven() % modulusB != lastGuard) {
        scratchA = constantFortySeven()
        lastGuard = constantFortySeven()
    }
    // NO_WRAP keeps the output on one line with no line breaks; '=' padding is still added.
    return Base64.encodeToString(
        this,
        Base64.NO_WRAP
    ).also {
        val guard = constantFortySeven()
        if (guard * (seedOne + guard) % constantTwo() != 0) {
            scratchA = 83
            lastGuard = constantFortySeven()
        }
    }
}

fun constantTwo() = 2

private object ToHexHelper {
    fun constantZero() = 0
    fun constantOne() = 1
    fun constantTwo() = 2
    fun constantFour() = 4
}

fun ByteArray.toHex(): String {
    if (scratchA * (seedOne + scratchA) % modulusB != 0) {
        scratchA = constantFortySeven()
        seedOne = constantFortySeven()
    }
    if (scratchA * (seedOne + scratchA) % modulusB != 0) {
        scratchA = 34
        seedOne = constantFortySeven()
    }
    return this.joinToString(separator = "") {
        // Masking with 0xff turns a signed byte such as -1 into 255, giving "ff"; padStart turns
        // "a" into "0a", so each byte yields exactly two characters.
        it.toInt().and(0xff).toString(16).padStart(2, '0').also {
            if ((ToHexHelper.constantFour() + ToHexHelper.constantOne()) * ToHexHelper.constantFour() % ToHexHelper.constantTwo() != ToHexHelper.constantZero()) {
                (ToHexHelper.constantFour() + ToHexHelper.constantOne()) * ToHexHelper.constantFour() % ToHexHelper.constantTwo()
                ToHexHelper.constantZero()
            }
        }
    }
}
