package com.rsa.mfasecuridlib.internal

import java.security.Security
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertEquals
import org.junit.Test

class TokencodeEngineTest {
    private val knownSeed = ByteArray(16) { (it * 17 + 3).toByte() }
    private val knownSerial = "000123456789"
    private val time = 1700000000000L // 2023-11-14 22:13:20 UTC

    init {
        if (Security.getProvider("JsafeJCE") == null) {
            Security.addProvider(FipsProviderInstaller.getJsafeProvider())
        }
    }

    private fun clock(millis: Long, interval: Int = 0) = CalendarClock().apply {
        timeMillis = millis
        computeFields()
        if (interval > 0) alignToInterval(interval)
    }

    private fun aesGenerator(timeDerivedSeeds: Boolean, millis: Long) = OathCodeGenerator().apply {
        setAlgorithm(1)
        setTimeDerivedSeeds(timeDerivedSeeds)
        setDigits(8)
        setInterval(60)
        setSerialNumber(knownSerial)
        setSeed(knownSeed)
        setTime(clock(millis, 60))
    }

    @Test
    fun aesCodeIsTheSeedKeyedBlockOfTimeAndSerial() {
        // 22:13 is the second minute of the four-minute block that starts at 22:12:00
        val block = byteArrayOf(0x20, 0x23, 0x11, 0x14, 0x22, 0x12, 0, 0, 0x23, 0x45, 0x67, 0x89.toByte(),
            0xBB.toByte(), 0xBB.toByte(), 0xBB.toByte(), 0xBB.toByte())
        val aes = Cipher.getInstance("AES/ECB/NoPadding")
        aes.init(Cipher.ENCRYPT_MODE, SecretKeySpec(knownSeed, "AES"))
        val out = aes.doFinal(block)
        var value = 0L
        for (i in 4 until 8) value = ((value shl 8) + (out[i].toLong() and 0xff)) % 100000000L
        assertEquals(String.format("%08d", value), aesGenerator(false, time).computeCode(0))
        assertEquals("92181652", aesGenerator(false, time).computeCode(0))
    }

    @Test
    fun aNonzeroCounterFillsTheLastFourBytesOfTheBlock() {
        val block = byteArrayOf(0x20, 0x23, 0x11, 0x14, 0x22, 0x12, 0, 0, 0x23, 0x45, 0x67, 0x89.toByte(), 0, 0, 0, 2)
        val out = Cipher.getInstance("AES/ECB/NoPadding").apply {
            init(Cipher.ENCRYPT_MODE, SecretKeySpec(knownSeed, "AES"))
        }.doFinal(block)
        var value = 0L
        for (i in 4 until 8) value = ((value shl 8) + (out[i].toLong() and 0xff)) % 100000000L
        assertEquals(String.format("%08d", value), aesGenerator(false, time).apply { counter = 2 }.computeCode(0))
    }

    @Test
    fun timeDerivedSeedsGiveCurrentAndNextCode() {
        val g = aesGenerator(true, time)
        assertEquals("91914780", g.computeCode(0))
        assertEquals("89145337", g.computeCode(1))
        g.setDigits(6)
        assertEquals("145337", g.computeCode(1))
    }

    @Test
    fun codeChangesExactlyAtTheWindowEdge() {
        // 22:13:59.999 still shows the 22:13 code; 22:14:00.000 shows what was the next code
        assertEquals("91914780", aesGenerator(true, time + 39999).computeCode(0))
        assertEquals("89145337", aesGenerator(true, time + 40000).computeCode(0))
    }

    @Test
    fun legacy64BitAlgorithm() {
        val g = OathCodeGenerator().apply {
            setSerialNumber(knownSerial)
            setSeed(knownSeed.copyOf(8))
            setTime(clock(time))
        }
        assertEquals("33217753", g.computeCode(0))
        assertEquals("95643265", g.computeCode(1))
    }

    @Test(expected = IllegalArgumentException::class)
    fun codeNeedsASeed() {
        OathCodeGenerator().apply { setTime(CalendarClock()) }.computeCode(0)
    }
}
