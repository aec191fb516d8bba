package com.rsa.ssl;

import com.rsa.certj.CertJ;
import com.rsa.certj.DatabaseService;

/** Ties an SSL-C style truster to a Cert-J instance and the certificate database it validates with. */
public final class CertJIntegrator {
    private final CertJ certJ;
    private final DatabaseService databaseService;

    public CertJIntegrator() throws SSLException {
        this(new CertJ());
    }

    public CertJIntegrator(CertJ certJ) throws SSLException {
        this(null, certJ);
    }

    public CertJIntegrator(DatabaseService databaseService, CertJ certJ) throws SSLException {
        if (certJ == null) {
            throw new SSLException("A Cert-J instance is required");
        }
        this.certJ = certJ;
        this.databaseService = databaseService != null ? databaseService : new DatabaseService();
    }

    public CertJ getCertJObject() {
        return certJ;
    }

    public DatabaseService getDatabaseService() {
        return databaseService;
    }
}
