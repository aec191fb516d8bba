package com.rsa.jcp;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.CertStoreParameters;

/**
 * Stand-in for the crypto library's certification path API (the vendor library can't be had): where
 * an LDAP certificate store looks: server, search root, limits, how it binds (0 anonymous, 1 simple
 * with DN and password) and the attributes that hold certificates and CRLs (comma-separated).
 */
public class LDAPCertStoreParameters implements CertStoreParameters {

    private final InetAddress networkAddress;
    private final int portNumber;
    private String searchRoot = "";
    private int timeLimit;
    private int sizeLimit;
    private int authType;
    private String userDN;
    private String userPassword;
    private String certificateAttrs = "userCertificate;binary,cACertificate;binary";
    private String certificateRevocationAttrs = "certificateRevocationList;binary,authorityRevocationList;binary";

    public LDAPCertStoreParameters(String serverName, int port) throws UnknownHostException {
        this.networkAddress = InetAddress.getByName(serverName);
        this.portNumber = port;
    }

    public InetAddress getNetworkAddress() { return networkAddress; }
    public int getPortNumber() { return portNumber; }
    public String getSearchRoot() { return searchRoot; }
    /** Milliseconds a search may take; 0 for no limit. */
    public int getTimeLimit() { return timeLimit; }
    public int getSizeLimit() { return sizeLimit; }
    public int getAuthType() { return authType; }
    public String getUserDN() { return userDN; }
    public String getUserPassword() { return userPassword; }
    public String getCertificateAttrs() { return certificateAttrs; }
    public String getCertificateRevocationAttrs() { return certificateRevocationAttrs; }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
