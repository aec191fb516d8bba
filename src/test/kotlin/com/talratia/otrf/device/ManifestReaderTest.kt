package com.talratia.otrf.device

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ManifestReaderTest {
    private fun le(size: Int, fill: ByteBuffer.() -> Unit): ByteArray =
        ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).apply(fill).array()

    /** Compiled XML for <manifest package="com.test"/>. */
    private fun binaryManifest(): ByteArray {
        val strings = listOf("manifest", "package", "com.test")
        val data = strings.map { s -> le(4 + 2 * s.length) { putShort(s.length.toShort()); s.forEach { putChar(it) } } }
        val offsets = data.runningFold(0) { at, d -> at + d.size }.dropLast(1)
        val poolSize = 28 + 4 * strings.size + data.sumOf { it.size }
        val pool = le(28 + 4 * strings.size) {
            putShort(1); putShort(28); putInt(poolSize); putInt(strings.size); putInt(0); putInt(0); putInt(28 + 4 * strings.size); putInt(0)
            offsets.forEach { putInt(it) }
        } + data.reduce(ByteArray::plus)
        val start = le(56) {
            putShort(0x0102); putShort(16); putInt(56); putInt(1); putInt(-1); putInt(-1); putInt(0)
            putShort(20); putShort(20); putShort(1); putShort(0); putShort(0); putShort(0)
            putInt(-1); putInt(1); putInt(2); putShort(8); put(0); put(3); putInt(2)
        }
        val end = le(24) { putShort(0x0103); putShort(16); putInt(24); putInt(1); putInt(-1); putInt(-1); putInt(0) }
        val body = pool + start + end
        return le(8) { putShort(3); putShort(8); putInt(8 + body.size) } + body
    }

    @Test
    fun readsTheCompiledManifestFromTheApk() {
        val apk = File.createTempFile("app", ".apk").apply { deleteOnExit() }
        ZipOutputStream(apk.outputStream()).use { it.putNextEntry(ZipEntry("AndroidManifest.xml")); it.write(binaryManifest()) }
        val context = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.test"
            applicationInfo = ApplicationInfo().apply { packageName = "com.test"; sourceDir = apk.path }
        })
        ManifestReader::class.java.getDeclaredMethod("setUseApkParser", Boolean::class.java).apply { isAccessible = true }.invoke(null, true)

        val parser = ManifestReader.getXmlParser(context.packageManager, context.resources, "com.test", "AndroidManifest.xml")

        assertEquals(XmlPullParser.START_TAG, parser.next())
        assertEquals("manifest", parser.name)
        assertEquals("com.test", parser.getAttributeValue(null, "package"))
        assertEquals(XmlPullParser.END_TAG, parser.next())
        assertEquals(XmlPullParser.END_DOCUMENT, parser.next())
    }
}
