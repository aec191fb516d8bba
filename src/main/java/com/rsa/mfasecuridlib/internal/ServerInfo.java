package com.rsa.mfasecuridlib.internal;

/** A row of the plain database's tenant table (TenantDao): id, name, alias and tenant_id. */
public class ServerInfo {
    public int version;
    public String realm;
    public String instanceId;
    public String warning;
}
