/*
 * Picks a transport for a CMP server configuration: TCP and HTTP configurations each get their own
 * ByteTransform.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jsafe.cert.cmp.CMPServerConfig;
import com.rsa.jsafe.cert.cmp.HttpCMPServerConfig;
import com.rsa.jsafe.cert.cmp.TcpCMPServerConfig;

class CmpChannelFactory {
        public static ByteTransform create(CMPServerConfig config) {
                if (config instanceof TcpCMPServerConfig) {
                        return new TcpTransport((TcpCMPServerConfig) config);
                } else if (config instanceof HttpCMPServerConfig) {
                        return new HttpTransport((HttpCMPServerConfig) config);
                }
                // Any other configuration type, or null, ends up here.
                throw new IllegalArgumentException("Unsupported server configuration");
        }
}
