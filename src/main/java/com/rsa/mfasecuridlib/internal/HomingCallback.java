/*
 * Handles the homing-service reply during enrolment by recording the tenant and server URL on the
 * shared DeviceEnrollment and then starting the enrol command with an EnrollCallback. On success,
 * registrar.state rises by 10 once the reply is read and by 10 more once the command is started. A
 * duplicate user, a failure or an error sets registrar.errorCode, so callers read the outcome from
 * state and errorCode.
 */
package com.rsa.mfasecuridlib.internal;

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

        // The first 10 is added before the duplicate check, so a rejected duplicate still leaves
        // state 10 higher.
        registrar.state += 10;
        registrar.serverName = details.getCompanyId();
        registrar.serverUrl = details.getUrl();

        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h3", "onSuccess", "tenant = " + registrar.serverName);
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h3", "onSuccess", "url = " + registrar.serverUrl);

        // The URL is trusted in the dispatcher before the enrol command that uses it is built.
        registrar.dispatcher.addTrustedHostname(registrar.serverUrl);

        // An existing user for this email and tenant ends the flow with code 4500, and no server
        // entity or request is made.
        if (registrar.database.userStore.findByKey(registrar.email, registrar.serverName) != null) {
            //user is already registered, return error
            LogHelper.logError("com.rsa.mfasecuridlib.internal.h3", "tenant is already registered on this device.");
            onError(4500);
            return;
        }

        //saves server profile info in db
        String serverUrl = registrar.serverUrl;
        String host = serverUrl.replace(!serverUrl.contains("https://") ? "http://" : "https://", "");
        registrar.serverEntity = registrar.database.serverStore.getBySerial(registrar.serverName);
        // The device record at index 1 supplies the entry count for a new server entity and the
        // SDK id and headers for the request.
        ServerResponse device = registrar.database.deviceStore.getAt(1);
        if (registrar.serverEntity == null) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h3", "saveServer", "creating server entity");
            ServerEntity server = new ServerEntity();
            registrar.serverEntity = server;
            server.label = host;
            server.entryCount = device.code;
            // The store's insert result is narrowed to int; entityCreated records whether this run
            // made the entity.
            server.flagsValue = (int) registrar.database.serverStore.insert(server);
            registrar.entityCreated = true;
        } else {
            registrar.entityCreated = false;
        }

        //builds and sends the device registration request
        new FieldCipher(registrar.dataStore).decryptMessage(device);
        AppDetails appDetails = AbstractServerCall.buildHeaders(registrar.appId, device, registrar.context);
        // A null push token is sent as an empty string.
        appDetails.setRegToken(registrar.pushToken == null ? "" : registrar.pushToken);
        EnrollDeviceRequest request = new EnrollDeviceRequest();
        request.setCode(registrar.registrationCode);
        request.setUser(registrar.email);
        request.setFactors(registrar.authMethods);
        request.setSdkId(device.id);
        request.setDevice(appDetails);
        // The device's key travels in the signed envelope (EnvelopeCipher) of the enrol command.
        new EnrollDeviceCommand(registrar.dataStore, registrar.database, registrar.dispatcher, registrar.serverUrl,
                registrar.serverEntity, registrar.serverName, request, new EnrollCallback(registrar)).reset();

        registrar.state += 10;
    }

    @Override
    public void onFailure(BaseResponse info) {
        CompanyDetails companyDetails = (CompanyDetails) info;
        LogHelper.logError("com.rsa.mfasecuridlib.internal.h3",
                "check homing service failure: " + companyDetails.getErrorCode() + ":" + companyDetails.getErrorMessage());
        registrar.errorCode = companyDetails.getErrorCode();
    }

    @Override
    public void onError(int errorCode) {
        LogHelper.logError("com.rsa.mfasecuridlib.internal.h3", "check homing service error: " + errorCode);
        registrar.errorCode = errorCode;
    }
}
