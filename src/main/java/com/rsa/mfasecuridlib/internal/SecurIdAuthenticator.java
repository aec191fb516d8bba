/*
 * Presents a ServerResponseRecord as an Authenticator: its code becomes the id, its message the
 * unique id and its url the friendly name. The constructor checks its inputs and then has
 * initMethods build an AuthMethodImpl for each matching record in the store's authMethodStore.
 * setFriendlyName2 writes a new name to the stored record before updating the in-memory name.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.Authenticator;
import com.rsa.mfasecuridlib.authenticator.method.AuthMethod;
import com.rsa.mfasecuridlib.exception.CryptoInitializationException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.exception.TokenNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * An authenticator row from SecurIdCore. Its auth methods are built once, in the constructor.
 */
public class SecurIdAuthenticator extends Authenticator {
    public final int authenticatorId;
    public final String uniqueId;
    public final SecurIdCore store;
    public final EncryptedKeyStore metadata;
    public final List<AuthMethod> authMethods;

    public SecurIdAuthenticator(ServerResponseRecord au, SecurIdCore store, EncryptedKeyStore metadata) throws InvalidParameterException, EncryptFailException, TokenNotFoundException, CryptoInitializationException, DecryptFailException {
        super();
        if (store == null || metadata == null) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.e8","constructor","data is null", 1040);
        }
        int id = au.code;

        // Zero and negative codes are rejected with 1041, so the id is always at least 1.
        if (id <= 0) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.e8","constructor","id isn't correct", 1041);
        }
        this.authenticatorId = id;
        this.uniqueId = au.message;
        this.store = store;
        this.metadata = metadata;
        this.authMethods = new ArrayList<>();
        this.initMethods();
        super.setFriendlyName(au.url);
    }

    public final void initMethods() throws TokenNotFoundException, EncryptFailException, InvalidParameterException, CryptoInitializationException, DecryptFailException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e8","init","authenticator");
        // Records are looked up by this authenticator's id, so the id must be set before this
        // runs.
        for(PayloadRecord amd : this.store.authMethodStore.getByType(this.authenticatorId)) {
            // Only records with limit 1 become AuthMethodImpl; all others are skipped.
            if(amd.limit == 1) {
                AuthMethodImpl am = new AuthMethodImpl(amd, this.store, this.metadata, null);
                this.authMethods.add(am);
            }
        }

    }

    public void setFriendlyName2(String name) throws MfaException {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.e8","update","start");
        // A null name passes this check. A 256-character name is accepted and a 257-character name
        // fails with 1034.
        if (name != null && name.length() > 256) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.e8","update","friendly name too long", 1034);
        }

        ServerResponseRecord au = this.store.authenticatorStore.getById(this.authenticatorId);
        if(au == null) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.e8","update","authenticator entity not found", 1032);
        }

        // The store is updated before friendlyName, so if update throws, the object keeps its old
        // name.
        au.url = name;
        this.store.authenticatorStore.update(au);
        this.friendlyName = au.url;

    }

    @Override
    public List<AuthMethod> getAuthMethods() {
        // Returns the list field itself, so callers see and share the same list.
        return this.authMethods;
    }

    @Override
    public String getUniqueId() {
        return this.uniqueId;
    }
}
