package com.rsa.jsse

import com.rsa.sslj.asn1.ProviderConfig
import com.rsa.sslj.asn1.SessionContextImpl
import com.rsa.sslj.asn1.TypeRegistry
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Date
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLEngine
import javax.net.ssl.SSLException
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** SSL-J's provider: its SSL engines against the JDK's, its trust manager and its session cache. */
class JsseProviderTest {
    private val rootKeys = rsaKeys()
    private val root = certificate("CN=Test Root", rootKeys, "CN=Test Root", rootKeys, ca = true)
    private val serverKeys = rsaKeys()
    private val server = certificate("CN=localhost", serverKeys, "CN=Test Root", rootKeys, ca = false)
    private val provider = JsseProvider()

    @Test
    fun clientEngineCompletesEcdheRsaGcmHandshakeWithJdkServer() {
        val jdkServer = jdkServerEngine()
        val client = ssljClientContext().createSSLEngine("localhost", 443).apply { useClientMode = true }

        val (clientGot, serverGot) = exchange(client, jdkServer, "to the server", "to the client")

        assertEquals("to the client", clientGot)
        assertEquals("to the server", serverGot)
        assertEquals(SUITE, client.session.cipherSuite)
        assertEquals("TLSv1.2", client.session.protocol)
        assertEquals(server, client.session.peerCertificates[0])
    }

    @Test
    fun aProviderWithNoSuiteBModeGivesEnginesTheEnabledSuitesAndServesAJdkClient() {
        val noSuiteB = b(ProviderConfig.getDefaultFipsMode(), ProviderConfig.getDefaultFipsRole(), null)
        val context = SSLContext.getInstance("TLSv1.2", noSuiteB).apply { init(serverKeyManagers(), trustManagers(), SecureRandom()) }

        assertTrue(SUITE in context.createSSLEngine("localhost", 443).enabledCipherSuites)
        val jdkClient = SSLContext.getInstance("TLSv1.2").apply { init(null, trustManagers(), null) }
            .createSSLEngine("localhost", 443).apply { useClientMode = true }
        val ssljServer = context.createSSLEngine().apply { useClientMode = false }
        assertEquals("to the client" to "to the server", exchange(jdkClient, ssljServer, "to the server", "to the client"))
    }

    @Test
    fun clientEngineWrapsAndUnwrapsBufferArraysFromAnOffset() {
        val jdkServer = jdkServerEngine()
        val client = ssljClientContext().createSSLEngine("localhost", 443).apply { useClientMode = true }
        exchange(client, jdkServer, "to the server", "to the client")
        val record = ByteBuffer.allocate(1 shl 16)
        val serverIn = ByteBuffer.allocate(1 shl 16)
        val clientIn = ByteBuffer.allocate(1 shl 16)

        client.wrap(arrayOf(ByteBuffer.allocate(0), ByteBuffer.allocate(0), ByteBuffer.wrap("more".toByteArray())), 2, 1, record)
        jdkServer.unwrap(record.flip(), serverIn)
        jdkServer.wrap(ByteBuffer.wrap("back".toByteArray()), record.clear())
        client.unwrap(record.flip(), arrayOf(ByteBuffer.allocate(0), clientIn), 1, 1)

        assertEquals("more", String(serverIn.array(), 0, serverIn.position()))
        assertEquals("back", String(clientIn.array(), 0, clientIn.position()))
    }

    @Test
    fun trustManagerAcceptsTheChainAndRefusesASelfSignedPeer() {
        val trustManager = trustManagers()[0] as X509TrustManager
        trustManager.checkServerTrusted(arrayOf(server, root), "ECDHE_RSA")
        assertEquals(listOf(root), trustManager.acceptedIssuers.toList())

        val strangerKeys = rsaKeys()
        val selfSigned = certificate("CN=localhost", strangerKeys, "CN=localhost", strangerKeys, ca = false)
        assertThrows(CertificateException::class.java) {
            trustManager.checkServerTrusted(arrayOf(selfSigned), "ECDHE_RSA")
        }
    }

    @Test
    fun clientEngineRefusesAServerItDoesNotTrust() {
        val strangerKeys = rsaKeys()
        val selfSigned = certificate("CN=localhost", strangerKeys, "CN=localhost", strangerKeys, ca = false)
        val jdkServer = jdkContext(strangerKeys, arrayOf(selfSigned)).createSSLEngine().apply { useClientMode = false }
        val client = ssljClientContext().createSSLEngine("localhost", 443).apply { useClientMode = true }

        assertThrows(SSLException::class.java) { exchange(client, jdkServer, "to the server", "to the client") }
    }

    @Test
    fun serverEngineKeepsItsSessionsInTheExternalCacheAsDer() {
        val serverContext = SSLContext.getInstance("TLSv1.2", provider).apply { init(serverKeyManagers(), null, SecureRandom()) }
        val cache = MapCache()
        (serverContext.serverSessionContext as SessionContextImpl).setExternalCache(byteArrayOf(1, 2, 3), cache)
        val ssljServer = serverContext.createSSLEngine().apply { useClientMode = false }
        val jdkClient = SSLContext.getInstance("TLSv1.2").apply { init(null, trustManagers(), null) }
            .createSSLEngine("localhost", 443).apply { useClientMode = true }

        val (clientGot, serverGot) = exchange(jdkClient, ssljServer, "to the server", "to the client")

        assertEquals("to the client", clientGot)
        assertEquals("to the server", serverGot)
        val id = ssljServer.session.id
        assertEquals(1, cache.sessions.size)
        val restored = serverContext.serverSessionContext.getSession(id)
        assertArrayEquals(id, restored.id)
        assertEquals(jdkClient.session.cipherSuite, restored.cipherSuite)
        assertEquals("TLSv1.2", restored.protocol)
        assertEquals(emptyList<String>(), cache.errors)
    }

    @Test
    fun definitionsAppendedBeforeFirstUseLeaveTheBuiltinOnes() {
        // A registry like TypeRegistry.instance, on which the session cache's schema is registered
        val registry = TypeRegistry::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }.newInstance(true)
        registry.appendTo(StringBuffer("Extra ::= INTEGER"))
        assertTrue(registry.isRegistered("Extra"))
        assertTrue(registry.isRegistered("AlgorithmIdentifier"))
    }

    private fun trustManagers() = TrustManagerFactory.getInstance("PKIX", provider).apply {
        init(KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("root", root)
        })
    }.trustManagers

    private fun serverKeyManagers() = KeyManagerFactory.getInstance("X509", provider).apply {
        init(KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setKeyEntry("server", serverKeys.private, PASSWORD, arrayOf(server, root))
        }, PASSWORD)
    }.keyManagers

    private fun ssljClientContext() =
        SSLContext.getInstance("TLSv1.2", provider).apply { init(null, trustManagers(), SecureRandom()) }

    private fun jdkServerEngine() = jdkContext(serverKeys, arrayOf(server, root)).createSSLEngine().apply {
        useClientMode = false
        enabledProtocols = arrayOf("TLSv1.2")
        enabledCipherSuites = arrayOf(SUITE)
    }

    private fun jdkContext(keys: KeyPair, chain: Array<X509Certificate>): SSLContext {
        val store = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setKeyEntry("server", keys.private, PASSWORD, chain)
        }
        val keyManagers = KeyManagerFactory.getInstance("SunX509").apply { init(store, PASSWORD) }.keyManagers
        return SSLContext.getInstance("TLSv1.2").apply { init(keyManagers, null, null) }
    }

    /** Runs the handshake in memory, each side sending its message once it may; returns what each read. */
    private fun exchange(client: SSLEngine, server: SSLEngine, toServer: String, toClient: String): Pair<String, String> {
        val clientOut = ByteBuffer.allocate(1 shl 16)
        val serverOut = ByteBuffer.allocate(1 shl 16)
        val clientIn = ByteBuffer.allocate(1 shl 16)
        val serverIn = ByteBuffer.allocate(1 shl 16)
        val clientMessage = ByteBuffer.wrap(toServer.toByteArray())
        val serverMessage = ByteBuffer.wrap(toClient.toByteArray())
        client.beginHandshake()
        server.beginHandshake()
        repeat(30) {
            client.wrap(clientMessage, clientOut).also { runTasks(client) }
            server.wrap(serverMessage, serverOut).also { runTasks(server) }
            clientOut.flip()
            serverOut.flip()
            server.unwrap(clientOut, serverIn).also { runTasks(server) }
            client.unwrap(serverOut, clientIn).also { runTasks(client) }
            clientOut.compact()
            serverOut.compact()
            if (clientIn.position() > 0 && serverIn.position() > 0) {
                return String(clientIn.array(), 0, clientIn.position()) to String(serverIn.array(), 0, serverIn.position())
            }
        }
        throw AssertionError("no application data after 30 rounds")
    }

    private fun runTasks(engine: SSLEngine) {
        while (true) engine.delegatedTask?.run() ?: return
    }

    private class MapCache : SSLSessionCache {
        val sessions = HashMap<List<Byte>, ByteArray>()
        val errors = ArrayList<String>()
        override fun getSession(id: ByteArray) = sessions[id.toList()]
        override fun putSession(id: ByteArray, session: ByteArray) {
            sessions[id.toList()] = session
        }
        override fun removeSession(id: ByteArray) {
            sessions.remove(id.toList())
        }
        override fun onError(id: ByteArray, type: SSLSessionCache.ErrorType, message: String) {
            errors += "$type $message"
        }
    }

    private companion object {
        const val SUITE = "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"
        val PASSWORD = "secret".toCharArray()

        fun rsaKeys(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

        fun certificate(subject: String, keys: KeyPair, issuer: String, issuerKeys: KeyPair, ca: Boolean): X509Certificate {
            val now = System.currentTimeMillis()
            val builder = JcaX509v3CertificateBuilder(X500Name(issuer), BigInteger.valueOf(now), Date(now - 60_000),
                Date(now + 86_400_000), X500Name(subject), keys.public)
            builder.addExtension(Extension.basicConstraints, true, BasicConstraints(ca))
            if (!ca) {
                builder.addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.digitalSignature or KeyUsage.keyEncipherment))
            }
            val signer = JcaContentSignerBuilder("SHA256withRSA").build(issuerKeys.private)
            return JcaX509CertificateConverter().getCertificate(builder.build(signer))
        }
    }
}
