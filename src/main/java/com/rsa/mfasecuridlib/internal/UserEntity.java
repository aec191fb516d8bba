package com.rsa.mfasecuridlib.internal;

/** A row of the plain database's user table (UserDaoImpl). */
public class UserEntity {
    public int id;
    public int authenticatorId;
    public int tenantId;
    public String userId;
    public String email;
    public String accountState;
}
