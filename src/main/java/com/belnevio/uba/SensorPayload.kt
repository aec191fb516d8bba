/*
 * Holds six nullable readings and writes them as one flat JSON object keyed ax, ay, az, gx, gy and
 * gz. Each getter returns its stored value unchanged, but first tests or rewrites the companion
 * guard fields. Because those fields are static, every instance and every getter reads and mutates
 * the same shared state, and the order of getter calls changes what later guards see.
 */
package com.belnevio.uba

import android.util.JsonWriter
import java.io.IOException

/**
 * Every argument defaults to 0.0 but may be passed as null. The values are copied into private
 * backing fields that the getters and the serializer read.
 */
class SensorPayload(ax: Double? = 0.0, ay: Double? = 0.0, az: Double? = 0.0, gx: Double? = 0.0, gy: Double? = 0.0, gz: Double? = 0.0) : Payload() {

    companion object {
        @JvmStatic
        fun constOne(): Int = 1

        @JvmStatic
        fun constTwelve(): Int = 12
        // Opaque state read and rewritten by the integrity guards below.
        @JvmField
        var guardStateA = 36
        @JvmField
        var guardOne = 1
        @JvmField
        var guardDivisor = 2
        @JvmField
        var guardRemainder = 0
    }

    private val axValue: Double? = ax
    private val ayValue: Double? = ay
    private val azValue: Double? = az
    private val gxValue: Double? = gx
    private val gyValue: Double? = gy
    private val gzValue: Double? = gz

    val ax: Double?
        get() {
            val value = axValue
            // With the starting values, (1 + 36) * 36 = 1332, and 1332 % 2 is 0, which equals
            // guardRemainder 0, so the branch is skipped.
            if ((guardOne + guardStateA) * guardStateA % guardDivisor != guardRemainder) {
                guardStateA = 92
                guardRemainder = constTwelve()
            }
            return value
        }

    val ay: Double?
        get() {
            // Overwrites guardStateA three times, so it is always left at 12 whatever it held
            // before.
            guardStateA = constTwelve()
            guardStateA = 70
            guardStateA = constTwelve()
            return ayValue
        }

    val az: Double?
        get() {
            if ((guardStateA + constOne()) * guardStateA % guardDivisor != guardRemainder) {
                val twelve = constTwelve()
                guardStateA = twelve
                if ((guardOne + twelve) * twelve % guardDivisor != guardRemainder) {
                    guardStateA = 84
                    guardRemainder = constTwelve()
                }
                // After this runs, guardRemainder is 19, so later parity checks against it take
                // their branches.
                guardRemainder = 19
            }
            return azValue
        }

    val gx: Double?
        get() {
            // The product is taken before the first branch may change guardStateA, so the second
            // test uses the state as it was on entry.
            val product = (guardStateA + guardOne) * guardStateA
            if ((guardOne + guardStateA) * guardStateA % guardDivisor != guardRemainder) {
                guardStateA = 99
                guardRemainder = 30
            }
            if (product % guardDivisor != guardRemainder) {
                guardStateA = 90
                guardRemainder = 23
            }
            return gxValue
        }

    val gy: Double?
        get() {
            guardStateA = 82
            val value = gyValue
            // With guardOne 1 and guardDivisor 2, (1 + 82) * 82 = 6806 gives 0. The branch
            // therefore runs whenever another getter has left guardRemainder non-zero.
            if ((guardOne + 82) * 82 % guardDivisor != guardRemainder) {
                guardStateA = constTwelve()
                guardRemainder = constTwelve()
            }
            return value
        }

    val gz: Double?
        get() {
            if ((guardStateA + constOne()) * guardStateA % guardDivisor != guardRemainder) {
                guardStateA = 35
                guardRemainder = 85
            }
            return gzValue
        }

    @Throws(IOException::class)
    override fun serializeToJsonWriter(writer: JsonWriter) {
        // Writes the keys in the fixed order ax to gz from the backing fields, not through the
        // getters, so serializing does not run the getter guards. The caller must supply a writer
        // positioned where a value is allowed and must close it.
        if ((guardStateA * (guardOne + guardStateA)) % guardDivisor != 0) {
            guardStateA = constTwelve()
            guardRemainder = constTwelve()
        }
        writer.beginObject()
        writer.name("ax").value(axValue)
        writer.name("ay").value(ayValue)
        writer.name("az").value(azValue)
        if ((guardStateA * (guardOne + guardStateA)) % guardDivisor != 0) {
            guardStateA = constTwelve()
            guardRemainder = constTwelve()
        }
        writer.name("gx").value(gxValue)
        writer.name("gy").value(gyValue)
        writer.name("gz").value(gzValue)
        writer.endObject()
    }
}
