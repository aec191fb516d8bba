/*
 * Gets the p2p0 address by running a shell pipeline that lists links, keeps the p2p0 line,
 * extracts MAC-shaped tokens and drops the broadcast address. The trimmed output is accepted only
 * if all of it matches a single MAC, so several matches joined by newlines fail. Accepted values
 * go into cachedAddress, which the cache variants return before running the command again.
 */
package com.belnevio.sse.core.ids

import android.content.pm.PackageManager
import com.belnevio.sse.ext.bio
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader

object P2PAddressFromIpCmdImpl : IDeviceId {

    private const val STORAGE_KEY = "a_p2pOS"

    private var cachedAddress: String? = null

    private val macPattern =
        Regex("^(?:[[a-fA-F0-9]]{2}([-:]))(?:[[a-fA-F0-9]]{2}\\1){4}[[a-fA-F0-9]]{2}$")

    /**
     * grep allows one-digit pairs such as "a:b:c:d:e:f", but macPattern later rejects them.
     */
    private val ipCommand = arrayOf(
        "/bin/sh",
        "-c",
        "ip -o link | grep -e p2p0 | grep -Eo '([[:xdigit:]]{1,2}[:-]){5}[[:xdigit:]]{1,2}' | grep -v ff:ff:ff:ff:ff:ff"
    )

    override val storageKey: String get() = STORAGE_KEY

    private fun runIpCommand(): String? {
        var result: String? = null
        try {
            val sh = File("/bin/sh")
            // A missing or non-executable shell yields null without starting a process.
            if (!sh.exists() || !sh.canExecute()) {
                return null
            }
            val process = Runtime.getRuntime().exec(ipCommand)
            try {
                result = InputStreamReader(process.inputStream).use {
                    BufferedReader(it).use { reader ->
                        val output = reader.readText().trim()
                        // Reading all the output before waitFor keeps the child from blocking on a
                        // full pipe.
                        process.waitFor()
                        if (macPattern.matches(output)) output else null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
            } catch (e: Exception) {
                e.bio()
            }
            // The process is always destroyed, whether or not an address was read
            process.destroy()
        } catch (e: Exception) {
            e.bio()
        }
        return result
    }

    override fun id(): String {
        return runIpCommand()?.also { address ->
            cachedAddress = address
        } ?: ""
    }

    override fun idFromCache(): String {
        return cachedAddress ?: id()
    }

    override fun idFromCacheOrNull(): String? {
        return cachedAddress ?: idOrNull()
    }

    override fun idOrNull(): String? {
        return runIpCommand()?.also { address ->
            cachedAddress = address
        }
    }
}
