/*
 * Holds a server instruction set made of Settings and License, with Settings carrying a
 * ReplayDetection; Gson reads the JSON keys given by @SerializedName, and unannotated fields are
 * matched by their own names. Each class gives value-style behaviour: componentN for
 * destructuring, copy with defaulted parameters, equals and hashCode over every property, and a
 * toString listing them. Each class also has a companion with four public mutable Int fields,
 * shared by all its instances. Many members test these fields with modular arithmetic and reassign
 * them, but the fields never feed into any returned value. Returned data comes only from the
 * constructor properties.
 */
package com.belnevio.sse.models

import com.google.gson.annotations.SerializedName

/**
 * Top-level pair of Settings and License, both private vals exposed read-only, so an instance
 * never changes after construction; only the companion fields it touches change.
 */
class ServerInstructionSet(
        private val settings: Settings,
        private val license: License
) {
        /**
         * First destructuring slot, so val (s, l) = set puts settings in s; the returned value is
         * always the settings property, whatever the state checks do.
         */
        operator fun component1(): Settings {
                try {
                        while (true) {
                                // Creating an array of size -1 throws NegativeArraySizeException
                                // on the first pass, so the loop never repeats and control always
                                // reaches the catch block, which returns the result.
                                IntArray(-1)
                        }
                } catch (e: Exception) {
                        opaqueStateA = constantThirtySix()
                        // With opaqueStateA just set to 36, (36 + 1) * 36 = 1332 and 1332 % 2 = 0.
                        // Any A times A + 1 is even, so while opaqueStateD stays 2 this side is 0,
                        // and the rewrite runs only when opaqueStateC is nonzero. No member of
                        // this class assigns opaqueStateD.
                        if ((opaqueStateA + constantOne()) * opaqueStateA % opaqueStateD != opaqueStateC) {
                                opaqueStateA = 74
                                opaqueStateC = constantThirtySix()
                        }
                        return settings
                }
        }

        /**
         * Second destructuring slot. The check reads opaqueStateB, which no member of this class
         * writes; from the initial values (1 + 50) * 50 = 2550, and 2550 % 2 = 0 equals
         * opaqueStateC's 0, so nothing is rewritten.
         */
        operator fun component2(): License {
                val localLicense = license
                val current = opaqueStateA
                if ((opaqueStateB + current) * current % opaqueStateD != opaqueStateC) {
                        opaqueStateA = 79
                        opaqueStateC = constantThirtySix()
                }
                return localLicense
        }

        /**
         * Builds a new instance from the given or current parts. Defaults pass the existing
         * references, so the copy shares the same Settings and License objects unless replacements
         * are given.
         */
        fun copy(settings: Settings = this.settings, license: License = this.license): ServerInstructionSet {
                val current = opaqueStateA
                if ((opaqueStateB + current) * current % opaqueStateD != constantZero()) {
                        val next = constantThirtySix()
                        opaqueStateA = next
                        opaqueStateC = 41
                        // next is 36, so with opaqueStateB at its initial 1 the left side is (1 +
                        // 36) * 36 = 1332, and 1332 % 2 = 0 differs from 41; this inner branch
                        // therefore runs whenever the outer one does while B and D keep those
                        // values.
                        if ((opaqueStateB + next) * next % opaqueStateD != 41) {
                                opaqueStateA = constantThirtySix()
                                opaqueStateC = constantThirtySix()
                        }
                }
                return ServerInstructionSet(settings, license)
        }

        /**
         * Two instances are equal when settings and license are each equal by their own equals.
         * The state checks in between never change the answer.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) {
                        return true
                }
                if (other !is ServerInstructionSet) {
                        return false
                }
                if (settings != other.settings) {
                        return false
                }
                // license is read before the state check and compared after it, so a rewrite
                // between them cannot affect the comparison.
                val localLicense = license
                val current = opaqueStateA
                if ((opaqueStateB + current) * current % opaqueStateD != opaqueStateC) {
                        opaqueStateA = constantThirtySix()
                        opaqueStateC = constantThirtySix()
                }
                if (localLicense != other.license) {
                        val latest = opaqueStateA
                        if (latest * (opaqueStateB + latest) % opaqueStateD != 0) {
                                opaqueStateA = constantThirtySix()
                                opaqueStateC = 14
                        }
                        return false
                }
                return true
        }

        /**
         * Returns the same license as component2. The first check's (A + 1) * A is always even.
         * While opaqueStateB stays 1 and opaqueStateD stays 2, the second check's A * (A + 1) % 2
         * is also always 0, so its rewrite is not reached.
         */
        fun getLicense(): License {
                val localLicense = license
                if ((opaqueStateA + constantOne()) * opaqueStateA % opaqueStateD != opaqueStateC) {
                        opaqueStateA = 6
                        opaqueStateC = constantThirtySix()
                }
                val current = opaqueStateA
                if (current * (opaqueStateB + current) % opaqueStateD != 0) {
                        opaqueStateA = 79
                        opaqueStateC = 32
                }
                return localLicense
        }

        fun getSettings(): Settings {
                return settings
        }

        /**
         * Combines the parts as settings.hashCode() * 31 + license.hashCode(), matching equals,
         * which compares the same two parts. For example, part hashes 2 and 5 give 2 * 31 + 5 =
         * 67. Int overflow wraps as usual.
         */
        override fun hashCode(): Int {
                val result = settings.hashCode() * 31
                val licenseHash = license.hashCode()
                val stateA = opaqueStateA
                val stateB = opaqueStateB
                val stateD = opaqueStateD
                // The checks use the snapshots stateA, stateB and stateD taken before any rewrite,
                // so the inner test on 51 still divides by the earlier opaqueStateD.
                if ((stateA + stateB) * stateA % stateD != opaqueStateC) {
                        opaqueStateA = 51
                        opaqueStateC = 55
                        if (51 * (stateB + 51) % stateD != 0) {
                                opaqueStateA = 97
                                opaqueStateC = 30
                        }
                }
                return result + licenseHash
        }

        /**
         * Produces ServerInstructionSet(settings=..., license=...), with each part rendered by its
         * own toString.
         */
        override fun toString(): String {
                val builder = StringBuilder().append("ServerInstructionSet(settings=")
                val localSettings = settings
                val current = opaqueStateA
                if ((opaqueStateB + current) * current % opaqueStateD != opaqueStateC) {
                        opaqueStateA = constantThirtySix()
                        opaqueStateC = 82
                }
                val result = builder.append(localSettings).append(", license=").append(license).append(')')
                val latest = opaqueStateA
                if ((opaqueStateB + latest) * latest % opaqueStateD != opaqueStateC) {
                        opaqueStateA = constantThirtySix()
                        opaqueStateC = constantThirtySix()
                }
                return result.toString()
        }

        class Settings(
                @SerializedName("disabled_logs") private val disabledLogs: List<String>,
                @SerializedName("replay_detection") private val replayDetection: ReplayDetection,
                @SerializedName("sdk_debug_logging_state_enabled") private val sdkDebugLoggingStateEnabled: Boolean
        ) {
                operator fun component1(): List<String> {
                        return disabledLogs
                }

                operator fun component2(): ReplayDetection {
                        return replayDetection
                }

                /**
                 * Third destructuring slot. At the initial values stateD * (stateD + stateC) = 39
                 * * 40 = 1560, and 1560 % 2 = 0, so the rewrite is skipped and only the flag is
                 * returned.
                 */
                operator fun component3(): Boolean {
                        val stateD = opaqueStateD
                        val stateC = opaqueStateC
                        if (stateD * (stateD + stateC) % opaqueStateA != 0) {
                                opaqueStateD = 90
                                opaqueStateB = 68
                                if (90 * (stateC + 90) % constantTwo() != 0) {
                                        opaqueStateD = 63
                                        opaqueStateB = constantEightyEight()
                                }
                        }
                        return sdkDebugLoggingStateEnabled
                }

                /**
                 * Same default-to-current pattern as the outer copy: omitted arguments keep this
                 * instance's values, and the list and ReplayDetection references are passed on as
                 * they are.
                 */
                fun copy(
                        disabledLogs: List<String> = this.disabledLogs,
                        replayDetection: ReplayDetection = this.replayDetection,
                        sdkDebugLoggingStateEnabled: Boolean = this.sdkDebugLoggingStateEnabled
                ): Settings {
                        val current = opaqueStateD
                        if ((opaqueStateC + current) * current % opaqueStateA != constantZero()) {
                                opaqueStateD = 71
                                opaqueStateB = constantEightyEight()
                        }
                        return Settings(disabledLogs, replayDetection, sdkDebugLoggingStateEnabled)
                }

                /**
                 * Compares the list by List equality (same elements in the same order), then the
                 * nested ReplayDetection by its equals, then the flag. Any mismatch returns false
                 * at once.
                 */
                override fun equals(other: Any?): Boolean {
                        if (this === other) {
                                return true
                        }
                        if (other !is Settings) {
                                val current = opaqueStateD
                                if (current * (opaqueStateC + current) % constantTwo() != 0) {
                                        val next = constantEightyEight()
                                        opaqueStateD = next
                                        opaqueStateB = 84
                                        if ((opaqueStateC + next) * next % opaqueStateA != 84) {
                                                opaqueStateD = 77
                                                opaqueStateB = 14
                                        }
                                }
                                return false
                        }
                        if (disabledLogs != other.disabledLogs) {
                                return false
                        }
                        if (replayDetection != other.replayDetection) {
                                return false
                        }
                        return sdkDebugLoggingStateEnabled == other.sdkDebugLoggingStateEnabled
                }

                fun getDisabledLogs(): List<String> {
                        val localDisabledLogs = disabledLogs
                        val current = opaqueStateD
                        // The left side is 0 or 1 because of the divisor 2. At the start, (1 + 39)
                        // * 39 = 1560 gives 0, equal to B's 0. Once another member has set
                        // opaqueStateB above 1, this rewrite to 88 and 26 fires.
                        if ((opaqueStateC + current) * current % constantTwo() != opaqueStateB) {
                                opaqueStateD = constantEightyEight()
                                opaqueStateB = 26
                        }
                        return localDisabledLogs
                }

                fun getReplayDetection(): ReplayDetection {
                        val current = opaqueStateD
                        if (current * (opaqueStateC + current) % constantTwo() != 0) {
                                opaqueStateD = constantEightyEight()
                                opaqueStateB = 32
                        }
                        val localReplayDetection = replayDetection
                        val latest = opaqueStateD
                        // The second test divides by opaqueStateA rather than the literal 2, and
                        // it reads the opaqueStateD that the first test may have just rewritten.
                        if (latest * (opaqueStateC + latest) % opaqueStateA != 0) {
                                opaqueStateD = constantEightyEight()
                                opaqueStateB = constantEightyEight()
                        }
                        return localReplayDetection
                }

                fun getSdkDebugLoggingStateEnabled(): Boolean {
                        val localSdkDebugLoggingStateEnabled = sdkDebugLoggingStateEnabled
                        val current = opaqueStateD
                        if ((opaqueStateC + current) * current % constantTwo() != opaqueStateB) {
                                opaqueStateD = 32
                                opaqueStateB = 97
                        }
                        val latest = opaqueStateD
                        if (latest * (opaqueStateC + latest) % opaqueStateA != 0) {
                                opaqueStateD = constantEightyEight()
                                opaqueStateB = constantEightyEight()
                        }
                        return localSdkDebugLoggingStateEnabled
                }

                /**
                 * Folds the three properties as (listHash * 31 + replayHash) * 31 + flag, with
                 * true counting as 1. For list hash 1, replay hash 2 and true this gives (31 + 2)
                 * * 31 + 1 = 1024. This matches equals, which compares the same three properties.
                 */
                override fun hashCode(): Int {
                        val result = disabledLogs.hashCode() * 31
                        val constant = constantEightyEight()
                        if (constant * (opaqueStateC + constant) % constantTwo() != 0) {
                                opaqueStateD = constantEightyEight()
                                opaqueStateB = constantEightyEight()
                        }
                        val localReplayDetection = replayDetection
                        val current = opaqueStateD
                        if (current * (opaqueStateC + current) % opaqueStateA != 0) {
                                opaqueStateD = constantEightyEight()
                                opaqueStateB = 98
                        }
                        val combined = (result + localReplayDetection.hashCode()) * 31
                        return combined + (if (sdkDebugLoggingStateEnabled) 1 else 0)
                }

                /**
                 * Renders Settings(disabledLogs=..., replayDetection=...,
                 * sdkDebugLoggingStateEnabled=...), with the list and the nested object formatted
                 * by their own toString.
                 */
                override fun toString(): String {
                        val current = opaqueStateD
                        if (current * (opaqueStateC + current) % opaqueStateA != 0) {
                                opaqueStateD = 83
                                opaqueStateB = constantEightyEight()
                        }
                        val builder = StringBuilder().append("Settings(disabledLogs=").append(disabledLogs)
                                .append(", replayDetection=").append(replayDetection).append(", sdkDebugLoggingStateEnabled=")
                                .append(sdkDebugLoggingStateEnabled)
                        val latest = opaqueStateD
                        if ((opaqueStateC + latest) * latest % opaqueStateA != opaqueStateB) {
                                opaqueStateD = constantEightyEight()
                                opaqueStateB = constantEightyEight()
                        }
                        return builder.append(')').toString()
                }

                // Shared state read and rewritten by the opaque checks in the members.
                companion object {
                        /**
                         * Starting values are A = 2, B = 0, C = 1, D = 39. Most Settings checks
                         * use A as the divisor, and no Settings member assigns it, so those modulo
                         * operations divide by 2 unless A is set to 0 from elsewhere.
                         */
                        @JvmField
                        var opaqueStateA: Int = 2
                        @JvmField
                        var opaqueStateB: Int = 0
                        @JvmField
                        var opaqueStateC: Int = 1
                        @JvmField
                        var opaqueStateD: Int = 39

                        @JvmStatic
                        fun constantTwo() = 2

                        @JvmStatic
                        fun constantZero() = 0

                        @JvmStatic
                        fun constantEightyEight() = 88
                }
        }

        /**
         * Replay detection block. It has a status string and a threshold read from the JSON key
         * threshold_time; status has no annotation, so Gson matches it by field name.
         */
        class ReplayDetection(
                private val status: String,
                @SerializedName("threshold_time") private val thresholdTime: Long
        ) {
                /**
                 * At the initial values, (48 + 1) * 48 = 2352, and 2352 % 2 = 0 equals
                 * opaqueStateD's 0, so nothing is rewritten. opaqueStateB is the divisor and no
                 * ReplayDetection member writes it; a zero there would make % throw
                 * ArithmeticException.
                 */
                operator fun component1(): String {
                        val localStatus = status
                        val product = (constantFortyEight() + opaqueStateA) * constantFortyEight()
                        val divisor = opaqueStateB
                        val remainder = product % divisor
                        val expected = opaqueStateD
                        if (remainder != expected) {
                                val current = opaqueStateC
                                if ((opaqueStateA + current) * current % divisor != expected) {
                                        opaqueStateC = constantFortyEight()
                                        opaqueStateD = constantFortyEight()
                                }
                                // These assignments sit outside the inner if, so whenever the
                                // outer test fails C and D end as 48 and 4, whatever the inner
                                // test decided.
                                opaqueStateC = constantFortyEight()
                                opaqueStateD = 4
                        }
                        return localStatus
                }

                /**
                 * The same product is tested twice, once inline and once through product and
                 * divisor, each time against opaqueStateD. The second test sees any D written by
                 * the first.
                 */
                operator fun component2(): Long {
                        val product = (constantFortyEight() + opaqueStateA) * constantFortyEight()
                        val divisor = opaqueStateB
                        if ((constantFortyEight() + opaqueStateA) * constantFortyEight() % opaqueStateB != opaqueStateD) {
                                opaqueStateC = constantFortyEight()
                                opaqueStateD = constantFortyEight()
                        }
                        if (product % divisor != opaqueStateD) {
                                opaqueStateC = constantFortyEight()
                                opaqueStateD = 29
                        }
                        return thresholdTime
                }

                fun copy(status: String = this.status, thresholdTime: Long = this.thresholdTime): ReplayDetection {
                        val detection = ReplayDetection(status, thresholdTime)
                        // (C + 1) * C is a product of consecutive integers and so always even,
                        // making the left side 0. The rewrite therefore happens only when
                        // opaqueStateD is nonzero, for example after component1 has set it to 4.
                        if ((opaqueStateC + constantOne()) * opaqueStateC % constantTwo() != opaqueStateD) {
                                opaqueStateC = 62
                                opaqueStateD = 82
                        }
                        return detection
                }

                /**
                 * Dividing by zero throws ArithmeticException on the first pass, so the comparison
                 * always runs in the catch block. Equality requires the same status text and the
                 * same threshold value.
                 */
                override fun equals(other: Any?): Boolean {
                        var dividend = 2
                        try {
                                while (true) {
                                        dividend /= 0
                                }
                        } catch (e: Exception) {
                                opaqueStateC = constantFortyEight()
                                if (this === other) {
                                        return true
                                }
                                if (other !is ReplayDetection) {
                                        return false
                                }
                                if (status != other.status) {
                                        return false
                                }
                                return thresholdTime == other.thresholdTime
                        }
                }

                fun getStatus(): String {
                        return status
                }

                /**
                 * Same test as component1, but when the outer test fails it leaves C at 74 and D
                 * at 48.
                 */
                fun getThresholdTime(): Long {
                        val localThreshold = thresholdTime
                        val product = (constantFortyEight() + opaqueStateA) * constantFortyEight()
                        val divisor = opaqueStateB
                        val remainder = product % divisor
                        val expected = opaqueStateD
                        if (remainder != expected) {
                                val current = opaqueStateC
                                if ((opaqueStateA + current) * current % divisor != expected) {
                                        opaqueStateC = constantFortyEight()
                                        opaqueStateD = constantFortyEight()
                                }
                                opaqueStateC = 74
                                opaqueStateD = constantFortyEight()
                        }
                        return localThreshold
                }

                /**
                 * Hashes as status.hashCode() * 31 + thresholdTime.hashCode(), where a Long hash
                 * xors its low and high 32 bits. For status "a" (hash 97) and threshold 5 this is
                 * 97 * 31 + 5 = 3012.
                 */
                override fun hashCode(): Int {
                        val result = status.hashCode() * 31
                        val current = opaqueStateC
                        if ((opaqueStateA + current) * current % opaqueStateB != opaqueStateD) {
                                opaqueStateC = 76
                                opaqueStateD = constantFortyEight()
                        }
                        val localThreshold = thresholdTime
                        val latest = opaqueStateC
                        if ((opaqueStateA + latest) * latest % opaqueStateB != constantZero()) {
                                opaqueStateC = constantFortyEight()
                                opaqueStateD = constantFortyEight()
                        }
                        return result + localThreshold.hashCode()
                }

                /**
                 * Renders ReplayDetection(status=..., thresholdTime=...), appending the Long in
                 * decimal.
                 */
                override fun toString(): String {
                        val builder = StringBuilder().append("ReplayDetection(status=")
                        val current = opaqueStateC
                        if (current * (opaqueStateA + current) % opaqueStateB != 0) {
                                opaqueStateC = constantFortyEight()
                                opaqueStateD = constantFortyEight()
                        }
                        val result = builder.append(status).append(", thresholdTime=").append(thresholdTime)
                        val latest = opaqueStateC
                        if ((opaqueStateA + latest) * latest % opaqueStateB != opaqueStateD) {
                                opaqueStateC = constantFortyEight()
                                opaqueStateD = constantFortyEight()
                        }
                        return result.append(')').toString()
                }

                // Shared state read and rewritten by the opaque checks in the members.
                companion object {
                        /**
                         * Starting values are A = 1, B = 2, C = 30, D = 0. B is the divisor of
                         * most checks here and stays 2 unless assigned from elsewhere, since
                         * members only assign C and D.
                         */
                        @JvmField
                        var opaqueStateA: Int = 1
                        @JvmField
                        var opaqueStateB: Int = 2
                        @JvmField
                        var opaqueStateC: Int = 30
                        @JvmField
                        var opaqueStateD: Int = 0

                        @JvmStatic
                        fun constantFortyEight() = 48

                        @JvmStatic
                        fun constantZero() = 0

                        @JvmStatic
                        fun constantOne() = 1

                        @JvmStatic
                        fun constantTwo() = 2
                }
        }

        /**
         * License block. It has a list of entitlement strings and an expiration value read from
         * the JSON key expiration_date; entitlements is matched by field name.
         */
        class License(
                private val entitlements: List<String>,
                @SerializedName("expiration_date") private val expirationDate: Long
        ) {
                /**
                 * Dividing by zero throws at once, so the catch block always runs: it sets
                 * opaqueStateB to 37 and returns the entitlements.
                 */
                operator fun component1(): List<String> {
                        var dividend = 3
                        try {
                                while (true) {
                                        dividend /= 0
                                }
                        } catch (e: Exception) {
                                opaqueStateB = constantThirtySeven()
                                return entitlements
                        }
                }

                /**
                 * With opaqueStateA at its initial 2, which no License member writes, (1 + 11) *
                 * 11 = 132 and 132 % 2 = 0 equals D's 0, so the first rewrite is skipped. The
                 * second test's (B + 1) * B is always even, so it fires only when D is nonzero.
                 */
                operator fun component2(): Long {
                        val current = opaqueStateB
                        if ((opaqueStateC + current) * current % opaqueStateA != opaqueStateD) {
                                opaqueStateB = 54
                                opaqueStateD = 0
                        }
                        if ((opaqueStateB + constantOne()) * opaqueStateB % opaqueStateA != opaqueStateD) {
                                opaqueStateB = constantThirtySeven()
                                opaqueStateD = constantThirtySeven()
                        }
                        return expirationDate
                }

                /**
                 * Copies with defaults taken from this instance. The new License is built between
                 * two state checks that cannot alter it.
                 */
                fun copy(entitlements: List<String> = this.entitlements, expirationDate: Long = this.expirationDate): License {
                        val current = opaqueStateB
                        if (current * (opaqueStateC + current) % opaqueStateA != 0) {
                                opaqueStateB = 15
                                opaqueStateD = 28
                        }
                        val license = License(entitlements, expirationDate)
                        val latest = opaqueStateB
                        if (latest * (opaqueStateC + latest) % opaqueStateA != 0) {
                                opaqueStateB = constantThirtySeven()
                                opaqueStateD = constantThirtySeven()
                        }
                        return license
                }

                /**
                 * Equal when the entitlement lists are equal by List equality and the expiration
                 * values match exactly. A non-License argument returns false after a possible
                 * state rewrite.
                 */
                override fun equals(other: Any?): Boolean {
                        if (this === other) {
                                return true
                        }
                        if (other !is License) {
                                val current = opaqueStateB
                                if (current * (opaqueStateC + current) % opaqueStateA != 0) {
                                        opaqueStateB = 4
                                        opaqueStateD = 72
                                }
                                return false
                        }
                        val localEntitlements = entitlements
                        if ((opaqueStateB + constantOne()) * opaqueStateB % opaqueStateA != opaqueStateD) {
                                opaqueStateB = 79
                                opaqueStateD = constantThirtySeven()
                        }
                        if (localEntitlements != other.entitlements) {
                                return false
                        }
                        return expirationDate == other.expirationDate
                }

                fun getEntitlements(): List<String> {
                        val constant = constantThirtySeven()
                        // The constant 37 gives 37 * (C + 37); with C at 1 that is 37 * 38 = 1406,
                        // which is even, so at the divisor 2 the rewrite is skipped.
                        if (constant * (opaqueStateC + constant) % opaqueStateA != 0) {
                                opaqueStateB = constantThirtySeven()
                                opaqueStateD = constantThirtySeven()
                        }
                        return entitlements
                }

                fun getExpirationDate(): Long {
                        val current = opaqueStateB
                        // Uses the literal divisor 2 and compares with opaqueStateD. Once D has
                        // been set to 37 by another member the left side can never match it, so
                        // the rewrite fires and sets B to 73.
                        if ((opaqueStateC + current) * current % constantTwo() != opaqueStateD) {
                                opaqueStateB = 73
                                opaqueStateD = constantThirtySeven()
                        }
                        return expirationDate
                }

                /**
                 * Returns entitlementsHash * 31 + expirationDate.hashCode(), consistent with
                 * equals. sum is taken from B before the first rewrite, so the second test mixes
                 * the old sum with a possibly new opaqueStateB.
                 */
                override fun hashCode(): Int {
                        val entitlementsHash = entitlements.hashCode()
                        val stateB = opaqueStateB
                        val stateC = opaqueStateC
                        val sum = stateB + stateC
                        if (stateB * (stateC + stateB) % constantTwo() != 0) {
                                opaqueStateB = 99
                                opaqueStateD = 60
                        }
                        if (sum * opaqueStateB % opaqueStateA != opaqueStateD) {
                                opaqueStateB = constantThirtySeven()
                                opaqueStateD = 88
                        }
                        return entitlementsHash * 31 + expirationDate.hashCode()
                }

                /**
                 * Renders License(entitlements=..., expirationDate=...). Both state checks run
                 * before the properties are appended and do not touch them.
                 */
                override fun toString(): String {
                        val builder = StringBuilder().append("License(entitlements=")
                        val current = opaqueStateB
                        if ((opaqueStateC + current) * current % opaqueStateA != opaqueStateD) {
                                opaqueStateB = 84
                                opaqueStateD = constantThirtySeven()
                        }
                        val localEntitlements = entitlements
                        val latest = opaqueStateB
                        if ((opaqueStateC + latest) * latest % opaqueStateA != opaqueStateD) {
                                opaqueStateB = constantThirtySeven()
                                opaqueStateD = constantThirtySeven()
                        }
                        return builder.append(localEntitlements).append(", expirationDate=").append(expirationDate).append(')')
                                .toString()
                }

                // Shared state read and rewritten by the opaque checks in the members.
                companion object {
                        /**
                         * Starting values are A = 2, B = 11, C = 1, D = 0. A is the divisor in
                         * most checks here, and License members never assign it.
                         */
                        @JvmField
                        var opaqueStateA: Int = 2
                        @JvmField
                        var opaqueStateB: Int = 11
                        @JvmField
                        var opaqueStateC: Int = 1
                        @JvmField
                        var opaqueStateD: Int = 0

                        @JvmStatic
                        fun constantOne() = 1

                        @JvmStatic
                        fun constantTwo() = 2

                        @JvmStatic
                        fun constantThirtySeven() = 37
                }
        }

        // Shared state read and rewritten by the opaque checks in the members.
        companion object {
                /**
                 * Starting values are A = 50, B = 1, C = 0, D = 2. D is the divisor in the outer
                 * class's checks, and members of the outer class assign only A and C, never B or
                 * D.
                 */
                @JvmField
                var opaqueStateA: Int = 50
                @JvmField
                var opaqueStateB: Int = 1
                @JvmField
                var opaqueStateC: Int = 0
                @JvmField
                var opaqueStateD: Int = 2

                @JvmStatic
                fun constantTwo() = 2

                @JvmStatic
                fun constantOne() = 1

                @JvmStatic
                fun constantThirtySix() = 36

                @JvmStatic
                fun constantZero() = 0
        }
}
