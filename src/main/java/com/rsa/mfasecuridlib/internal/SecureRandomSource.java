/*
 * Supplies SecureRandom instances using CTRDRBG from the provider returned by
 * FipsProviderInstaller. A static block also runs at class load and reads the local interface
 * addresses.
 */
package com.rsa.mfasecuridlib.internal;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Enumeration;

public class SecureRandomSource {
    public static final int ZERO = 0;


    static{
        // Collects the local interface addresses; the collected bytes are not used further.
        ByteBuffer sbuf = ByteBuffer.allocate(256);
        // Addresses are added whole. Once one no longer fits in 256 bytes, the overflow, or a
        // socket error, silently stops the loop and keeps what was already collected.
        try {
            Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
            while (e.hasMoreElements()) {
                NetworkInterface n = e.nextElement();
                Enumeration<InetAddress> ee = n.getInetAddresses();
                while (ee.hasMoreElements()) {
                    sbuf.put(ee.nextElement().getAddress());
                }
            }

        }catch (BufferOverflowException bw){

        }catch (SocketException se){

        }
        byte[] bytes = new byte[sbuf.position()];
        ((Buffer) sbuf).flip();
        sbuf.get(bytes);
    }



    /**
     * Any failure is rethrown as an Error, so callers get either a working generator or a fatal
     * error, never null.
     */
    public static SecureRandom createSecureRandom() {
        try {
            SecureRandom secureRandom = SecureRandom.getInstance("CTRDRBG", FipsProviderInstaller.getJsafeProvider());
            secureRandom.generateSeed(20);
            return secureRandom;
        } catch (Exception e) {
            throw new Error("Unable to create secure random", e);
        }
    }


}
