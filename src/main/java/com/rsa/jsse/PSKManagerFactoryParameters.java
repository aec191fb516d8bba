package com.rsa.jsse;

import java.util.List;

import javax.net.ssl.ManagerFactoryParameters;

/** The pre-shared keys for a PSK key manager factory: pairs of identity and key (ByteArrayPair). */
public final class PSKManagerFactoryParameters implements ManagerFactoryParameters {
    private final List list;

    public PSKManagerFactoryParameters(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }
}
