package com.rsa.mfasecuridlib.internal;

/**
 * Handles the homing lookup: records tenant and URL, makes sure a server record exists, then
 * starts device registration.
 */
public class HomingCallback implements ResultCallback {

    public final DeviceEnrollment registrar;

    public HomingCallback(final DeviceEnrollment registrar) {
        this.registrar = registrar;
    }

    @Override
    public void onSuccess(BaseResponse info) {
        CompanyDetails details = (CompanyDetails) info;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h3", "onSuccess",
                "successfully retrieved info from homing service");

        // state advances 10 here and 10 more once registration starts; the duplicate-user exit
        // leaves only the first step.
        registrar.state += 10;
        registrar.tenant = details.getCompanyId();
        registrar.serverUrl = details.getUrl();

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h3", "onSuccess", "tenant = " + registrar.tenant);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h3", "onSuccess", "url = " + registrar.serverUrl);

        registrar.dispatcher.configure(registrar.serverUrl);

        // Needs the tenant set above; an existing user for this email and tenant ends with error
        // 4500 and sends nothing.
        if (registrar.database.userManager.storage.getUserStore().findByToken(registrar.email, registrar.tenant) != null) {
            //user is already registered, return error
            LogHelper.logErrorMessage("com.rsa.mfasecuridlib.internal.h3", "tenant is already registered on this device.");
            onError(4500);
            return;
        }

        //saves server profile info in db
        String serverUrl = registrar.serverUrl;
        String host = serverUrl.replace(!serverUrl.contains("https://") ? "http://" : "https://", "");
        // Reuses the tenant's server record; newServer tells later steps whether one was inserted.
        registrar.server = registrar.database.serverManager.storage.getServerStore().findByTenant(registrar.tenant);
        DeviceKey serverKey = registrar.database.keyManager.getDeviceKey(1);
        if (registrar.server == null) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h3", "saveServer", "creating server entity");
            ServerEntity server = new ServerEntity();
            registrar.server = server;
            server.host = host;
            server.keyAlias = serverKey.alias;
            server.id = (int) registrar.database.serverManager.insertServer(server);
            registrar.newServer = true;
        } else {
            registrar.newServer = false;
        }

        //builds and sends the device registration request
        RegistrationRequest request = new RegistrationRequest();
        request.setDeviceDetails(registrar.deviceDetails);
        request.setAppDetails(registrar.appDetails);
        request.setEmail(registrar.email);
        DeviceKey deviceKey = registrar.database.keyManager.getDeviceKey(1);
        // The device key is verified before its public key goes into the request.
        new DeviceKeyVerifier(registrar.context).verify(deviceKey);
        KeyDescriptor descriptor = KeyDescriptorFactory.create(registrar.keyFormat, deviceKey, registrar.keyOptions);
        descriptor.setPlatform(registrar.platform);
        request.setKeyDescriptor(descriptor);
        request.setPublicKey(deviceKey.publicKeyData);
        new RegistrationTask(registrar.context, registrar.database, registrar.dispatcher, registrar.serverUrl,
                registrar.server, registrar.tenant, request, new RegistrationCallback(registrar)).execute();

        registrar.state += 10;
    }

    @Override
    public void onFailure(BaseResponse info) {
        // A failure only records the error code; state and server records are unchanged.
        CompanyDetails companyDetails = (CompanyDetails) info;
        LogHelper.logErrorMessage("com.rsa.mfasecuridlib.internal.h3",
                "check homing service failure: " + companyDetails.getErrorCode() + ":" + companyDetails.getErrorMessage());
        registrar.errorCode = companyDetails.getErrorCode();
    }

    @Override
    public void onError(int errorCode) {
        LogHelper.logErrorMessage("com.rsa.mfasecuridlib.internal.h3", "check homing service error: " + errorCode);
        registrar.errorCode = errorCode;
    }
}
