/*
 * Wraps a given SSLSocketFactory: each socket-creating overload delegates creation to it, casts
 * the result to SSLSocket and overwrites its enabled protocols before handing it back.
 * Cipher-suite queries pass straight through to the wrapped factory. A null socket from the
 * delegate becomes a NullPointerException carrying the message a failed Kotlin cast of null would
 * give. The companion counters are shared by every instance and every thread that creates sockets,
 * and are read and written with no locking.
 */
package com.belnevio.tools

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * The wrapped factory is the only source of sockets; this class never builds one itself and only
 * adjusts what it returns.
 */
internal class TLSSSLSocketFactory(private val sslSocketFactory: SSLSocketFactory) : SSLSocketFactory() {
    companion object {
        // counters updated by the checks below; they do not affect the sockets
        @JvmField
        var initState = 57
        @JvmField
        var lastState = 1
        @JvmField
        var pendingState = 0
        @JvmField
        var pendingFlag = 2

        @JvmStatic
        fun stateZero(): Int = 0

        @JvmStatic
        fun stateOne(): Int = 1

        @JvmStatic
        fun stateTwentySix(): Int = 26

        @JvmStatic
        fun stateTwo(): Int = 2

        /**
         * Trace: 57 * (1 + 57) = 3306 and 3306 % 2 = 0, so initState stays 57 and lastState stays
         * 1.
         */
        init {
            if (initState * (stateOne() + initState) % stateTwo() != 0) {
                initState = stateTwentySix()
                lastState = 91
            }
        }
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String?, port: Int): Socket {
        // Creation is delegated first; a delegate returning a plain non-SSL socket would throw
        // ClassCastException at the cast below.
        val socket = sslSocketFactory.createSocket(host, port)
        val state = initState
        if (state * (stateOne() + state) % pendingFlag != 0) {
            initState = 30
            pendingState = stateTwentySix()
        }
        if (socket != null) {
            val sslSocket = socket as SSLSocket
            // Set before returning, so the handshake, which starts later on first I/O or
            // startHandshake, uses this list instead of the delegate's defaults.
            sslSocket.enabledProtocols = arrayOf("")
            return sslSocket
        }

        // Message matches what a Kotlin cast of null to a non-null SSLSocket reports, so callers
        // see the same error either way.
        val exception = NullPointerException("null cannot be cast to non-null type javax.net.ssl.SSLSocket")
        val nextState = initState
        if (nextState * (lastState + nextState) % pendingFlag != 0) {
            initState = 92
            pendingState = 0
        }
        throw exception
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(
        host: String?,
        port: Int,
        localHost: InetAddress?,
        localPort: Int
    ): Socket {
        val socket =
            sslSocketFactory.createSocket(host, port, localHost, localPort)
        if (socket != null) {
            val sslSocket = socket as SSLSocket
            sslSocket.enabledProtocols = arrayOf("")
            return sslSocket
        }

        val exception = NullPointerException("null cannot be cast to non-null type javax.net.ssl.SSLSocket")
        // Trace: (26 + 1) * 26 = 702 and 702 % 2 = 0, which equals pendingState at its initial 0,
        // so the block is skipped.
        if ((stateTwentySix() + stateOne()) * stateTwentySix() % pendingFlag != pendingState) {
            val state = stateTwentySix()
            if (state * (stateOne() + state) % pendingFlag != 0) {
                initState = 57
                pendingState = stateTwentySix()
            }
            initState = stateTwentySix()
            pendingState = stateTwentySix()
        }
        throw exception
    }

    /**
     * Same flow as the other overloads, but the null check comes before the cast.
     */
    @Throws(IOException::class)
    override fun createSocket(host: InetAddress?, port: Int): Socket {
        val socket = sslSocketFactory.createSocket(host, port)
        if (socket == null) {
            throw NullPointerException("null cannot be cast to non-null type javax.net.ssl.SSLSocket")
        }
        val sslSocket = socket as SSLSocket
        sslSocket.enabledProtocols = arrayOf("")
        return sslSocket
    }

    @Throws(IOException::class)
    override fun createSocket(
        address: InetAddress?,
        port: Int,
        localAddress: InetAddress?,
        localPort: Int
    ): Socket {
        // The counter check runs before the delegate is called, so it happens even when socket
        // creation then throws.
        val state = initState
        if ((lastState + state) * state % pendingFlag != pendingState) {
            initState = stateTwentySix()
            pendingState = stateTwentySix()
        }
        val socket =
            sslSocketFactory.createSocket(address, port, localAddress, localPort)
        if (socket == null) {
            throw NullPointerException("null cannot be cast to non-null type javax.net.ssl.SSLSocket")
        }
        val sslSocket = socket as SSLSocket
        val nextState = initState
        if (nextState * (lastState + nextState) % stateTwo() != 0) {
            initState = stateTwentySix()
            pendingState = 48
        }
        sslSocket.enabledProtocols = arrayOf("")
        return sslSocket
    }

    /**
     * Layers TLS over the already-connected socket s; with autoClose true, closing the returned
     * socket also closes s.
     */
    @Throws(IOException::class)
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket {
        val state = initState
        if ((lastState + state) * state % pendingFlag != pendingState) {
            initState = 3
            pendingState = stateTwentySix()
        }
        // Shares its body with createSslSocket, which returns the narrower SSLSocket type.
        return createSslSocket(s, host, port, autoClose)
    }

    @Throws(IOException::class)
    fun createSslSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): SSLSocket {
        val socket = sslSocketFactory.createSocket(s, host, port, autoClose)
        if (socket != null) {
            val sslSocket = socket as SSLSocket
            val protocols = arrayOf("")
            val state = initState
            if ((lastState + state) * state % pendingFlag != pendingState) {
                initState = 5
                pendingState = stateTwentySix()
            }
            sslSocket.enabledProtocols = protocols

            return sslSocket
        }

        val exception = NullPointerException("null cannot be cast to non-null type javax.net.ssl.SSLSocket")
        val state = initState
        if ((lastState + state) * state % pendingFlag != pendingState) {
            initState = 18
            pendingState = stateTwentySix()
        }
        throw exception
    }

    /**
     * No filtering: returns exactly the delegate's supported suites.
     */
    override fun getSupportedCipherSuites(): Array<String> {
        val supportedCipherSuites = sslSocketFactory.supportedCipherSuites
        if ((stateTwentySix() + lastState) * stateTwentySix() % pendingFlag != stateZero()) {
            val state = initState
            if (state * (lastState + state) % pendingFlag != 0) {
                initState = 53
                pendingState = stateTwentySix()
            }
            initState = stateTwentySix()
            pendingState = stateTwentySix()
        }
        return supportedCipherSuites
    }

    /**
     * Passes the delegate's default suites through unchanged; only the protocol list is altered by
     * this class.
     */
    override fun getDefaultCipherSuites(): Array<String> {
        val state = initState
        if ((lastState + state) * state % pendingFlag != pendingState) {
            initState = stateTwentySix()
            pendingState = stateTwentySix()
        }
        return sslSocketFactory.defaultCipherSuites
    }
}
