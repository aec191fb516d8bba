package com.rsa.jsafe.provider;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Map;

/**
 * Stand-in helper for the vendor's Crypto-J / SSL-J providers (native FIPS module, not to be had):
 * a provider under the vendor's name whose services are those of a served provider, with the
 * vendor's algorithm names mapped to the served provider's names.
 */
public class DelegatingProvider extends Provider {
    private final Provider target;
    private final Map<String, String> names;

    protected DelegatingProvider(String name, String info, Provider target, Map<String, String> names) {
        super(name, "1.0", info);
        this.target = target;
        this.names = names;
    }

    @Override
    public synchronized Service getService(String type, String algorithm) {
        Service s = target.getService(type, names.getOrDefault(type + "." + algorithm, algorithm));
        if (s == null) {
            return null;
        }
        return new Service(this, type, algorithm, s.getClassName(), null, null) {
            @Override
            public Object newInstance(Object parameter) throws NoSuchAlgorithmException {
                return s.newInstance(parameter);
            }

            @Override
            public boolean supportsParameter(Object parameter) {
                return s.supportsParameter(parameter);
            }
        };
    }
}
