/*
 * Carries the data and results of one device enrollment. The constructor captures the request
 * values, and reset starts a HomingEndpointResolver whose callback receives this object. Callers
 * then read errorCode, serverName, serverResponse and serverEntity. errorCode starts at 4599, and
 * addAuthenticator treats only 0 (STATUS_OK) as success. deleteServer undoes a created server
 * entity.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;

import com.rsa.mfasecuridlib.model.UserAccount;

public class DeviceEnrollment
        implements Resettable {
    public static final int STATUS_OK = 0;
    public String serverName;
    public int errorCode;
    public String serverUrl;
    public AuthInfoResponse serverResponse;
    public ServerEntity serverEntity;
    public final Context context;
    public final EncryptedKeyStore dataStore;
    public final SecurIdCore database;
    public final HttpRequestQueue dispatcher;
    public final FactorList authMethods;
    public final String tenant;
    public final String email;
    public final String registrationCode;
    public final String pushToken;
    public final String appId;
    public int state;
    public boolean entityCreated;

    /**
     * The user account must be non-null because email and tenant are copied from it. entityCreated
     * starts false, so deleteServer does nothing until it is set.
     */
    public DeviceEnrollment(Context context, EncryptedKeyStore dataStore1, SecurIdCore database1,
                            HttpRequestQueue httpRequestQueue, FactorList methods, UserAccount userAccount, String code,
                            String token, String uniqueId) {

        entityCreated = false;
        errorCode = 4599;
        this.context = context;
        dataStore = dataStore1;
        authMethods = methods;
        email = userAccount.getEmail();
        tenant = userAccount.getTenant();
        registrationCode = code;
        appId = uniqueId;
        state = 0;
        pushToken = token;
        database = database1;
        dispatcher = httpRequestQueue;
    }

    @Override
    public void reset() {

        System.currentTimeMillis();
        // The resolver is given this enrollment's tenant and dispatcher, and a HomingCallback
        // bound to this object.
        new HomingEndpointResolver(context, dispatcher, tenant, new HomingCallback(this)).reset();
    }

    /**
     * Acts only when an entity was created and is present. flagsValue is read first, then used as
     * the id for deleting the matching transport crypto key and sync time rows after the server
     * entity itself.
     */
    public void deleteServer() {
        if (entityCreated && serverEntity != null) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h3", "deleteServer", "delete server entity");
            int i = serverEntity.flagsValue;
            database.serverStore.delete(new ServerEntity[]{serverEntity});
            database.transportCryptoKeyStore.deleteItem(i);
            database.syncTimeStore.deleteEntityById(i);
        }
    }

}
