/*
 * Enrolls a new authenticator on this device and stores everything needed to use it.
 * addAuthenticator checks request field lengths and builds a FactorList from the requested auth
 * method specifications. It then loads or creates the device record, runs a DeviceEnrollment, and
 * passes the result to processEnrollmentResponse. processEnrollmentResponse validates the server
 * reply, imports any OTP seed, upserts the tenant row and links the server entity to it. It then
 * inserts the authenticator, user, auth method, PIN policy, option and enrolled-device rows
 * through the shared SecurIdCore stores. If enrollment reports a nonzero error or response
 * processing throws, deleteServer runs before the exception propagates.
 */
package com.rsa.mfasecuridlib.internal;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.rsa.mfasecuridlib.authenticator.MfaAuthenticator;
import com.rsa.mfasecuridlib.authenticator.request.AddMfaAuthenticatorRequest;
import com.rsa.mfasecuridlib.authenticator.request.specification.AuthMethodSpecification;
import com.rsa.mfasecuridlib.authenticator.request.specification.ChallengeAuthMethodSpecification;
import com.rsa.mfasecuridlib.authenticator.request.specification.OtpAuthMethodSpecification;
import com.rsa.mfasecuridlib.authenticator.request.specification.QRCodeAuthMethodSpecification;
import com.rsa.mfasecuridlib.exception.CryptoException;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.model.UserAccount;

import java.util.UUID;
import java.util.concurrent.ExecutorService;

public class AuthenticatorEnroller {

  /**
   * These collaborators are only stored. addAuthenticator passes context, dataStore, database and
   * dispatcher to DeviceEnrollment, and all of them except context to AuthenticatorImpl.
   */
  public final Context context;
  public final EncryptedKeyStore dataStore;
  public final SecurIdCore database;
  public final HttpRequestQueue dispatcher;
  public final MfaKeyManager notifier;
  public final ExecutorService executor;

  public AuthenticatorEnroller(Context context1, EncryptedKeyStore dataStore1, SecurIdCore database1,
                               HttpRequestQueue httpRequestQueue, ExecutorService executorService, MfaKeyManager notifier1) {

    this.context = context1;
    this.dataStore = dataStore1;
    this.database = database1;
    this.dispatcher = httpRequestQueue;
    this.executor = executorService;
    this.notifier = notifier1;
  }

  /**
   * TextUtils.isEmpty treats null as empty, so a seed with a null or blank serial number yields
   * false. processEnrollmentResponse then rejects the reply with 4511.
   */
  public final boolean isTokenValid(SeedInfo seedInfo) {
    boolean valid;
    valid = (seedInfo != null
            && !TextUtils.isEmpty(seedInfo.getSeed())
            && !TextUtils.isEmpty(seedInfo.getSerialNumber()));

    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "token valid status: " + valid);
    return valid;
  }

  /**
   * Inserts one auth method row tied to an authenticator. index holds the authenticator id, limit
   * the method type, and offset the server id. processEnrollmentResponse uses 2 for OTP with the
   * imported server id, and 3, 4 and 5 with offset 0. text gets a fresh random UUID.
   */
  public final void createAuthMethodEntity(int authenticatorId, int authMethodType, int serverId) {
    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "createAuthMethodEntity", "start");

    PayloadRecord entity = new PayloadRecord();
    entity.index = authenticatorId;
    entity.text = UUID.randomUUID().toString();
    entity.limit = authMethodType;
    entity.offset = serverId;
    database.authMethodStore.insert(entity);
    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "createAuthMethodEntity", "end");

  }

  /**
   * Returns an AuthenticatorImpl wrapping the newly inserted authenticator row. It throws
   * MfaException for over-long inputs, a failed enrollment or an invalid server reply.
   */
  public MfaAuthenticator addAuthenticator(AddMfaAuthenticatorRequest addMfaAuthenticatorRequest) throws MfaException {
    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "process", "start adding mfa authenticator");

    FactorList factorList = new FactorList();
    String appId = addMfaAuthenticatorRequest.getAppId();
    String firebaseToken = addMfaAuthenticatorRequest.getPushToken();
    UserAccount userAccount = addMfaAuthenticatorRequest.getUserAccount();
    String accessCode = addMfaAuthenticatorRequest.getRegistrationCode();

    // Limits are checked before any database or network work, and null values pass. The push token
    // may have up to 2048 chars; app id, tenant, email and registration code up to 256 each. For
    // example, a 257-char app id fails with 1007.
    if (firebaseToken != null && firebaseToken.length() > 2048) {
      throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.h5", "process", "Error: " + 1006, 1006);
    }

    if (appId != null && appId.length() > 256) {
      throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.h5", "process", "Error: " + 1007, 1007);
    }

    if (userAccount != null && userAccount.getTenant() != null && userAccount.getTenant().length() > 256) {
      throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.h5", "process", "Error: " + 1008, 1008);
    }

    if (userAccount != null && userAccount.getEmail() != null && userAccount.getEmail().length() > 256) {
      throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.h5", "process", "Error: " + 1009, 1009);
    }

    if (accessCode != null && accessCode.length() > 256) {
      throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.h5", "process", "Error: " + 1010, 1010);
    }

    // Each specification type fills one slot of the factor list. A repeated type overwrites the
    // same slot, and an unrecognized type is ignored. Choosing approve also sets biometric when
    // the device reports biometrics available.
    for (AuthMethodSpecification specification : addMfaAuthenticatorRequest.getAuthMethodSpecifications()) {
      if (specification instanceof OtpAuthMethodSpecification) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "process", "factor: OTP");
        factorList.setOtp(new SeedInfo());
      } else if (specification instanceof ChallengeAuthMethodSpecification) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "process", "factor: Approve");
        factorList.setApprove(new Object());

        if (DeviceInfo.isBiometricAvailable(this.context)) {
          LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "process", "factor: Biometric");
          factorList.setBiometric(new Object());
        }
      } else if (specification instanceof QRCodeAuthMethodSpecification) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "process", "factor: QRCode");
        factorList.setQrCode(new Object());
      } else if (specification instanceof AuthMethodSpecImpl) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "process", "factor: FIDO");
        factorList.setFido(new Object());
      }
    }

    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "initDeviceEntity", "start");
    // The device record is looked up at position 1 of deviceStore. A new one is generated only
    // when it is absent, so later enrollments reuse the stored id.
    ServerResponse serverResponse = database.deviceStore.getAt(1);
    FieldCipher cipher = new FieldCipher(this.dataStore);
    if (serverResponse == null) {

      LogHelper.logInfo("com.rsa.mfasecuridlib.internal.h5", "generating device sdk id");
      serverResponse = new ServerResponse();
      serverResponse.name = DeviceInfo.getDeviceModel();
      String deviceId;
      // The android id is read and derived while holding the DeviceInfo class lock, so this block
      // cannot interleave with other code locking on that class.
      synchronized (DeviceInfo.class) {
        String androidId = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
        // fall back to a random id when ANDROID_ID is missing, blank or the shared default value
        if ("9774d56d682e549c".equals(androidId) || androidId == null || androidId.trim().equals("")) {
          androidId = UUID.randomUUID().toString();
        }
        try {
          // The id string is both the password and the salt, with 256 as the last argument. The
          // result becomes a name-based UUID, so the same id always yields the same device id. If
          // derivation throws CryptoException, the UUID is built from the raw id bytes instead, so
          // a device id is always produced.
          deviceId = UUID.nameUUIDFromBytes(
                  new Pbkdf2KeyDeriver2().deriveKey(androidId.toCharArray(), androidId.getBytes(), 256)).toString();
        } catch (CryptoException e) {
          deviceId = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
        }
      }
      serverResponse.id = deviceId;
      serverResponse.version = 1;

      // The record goes through encryptMessage before insert. The row id returned by insert is
      // then kept in code.
      cipher.encryptMessage(serverResponse);
      int i = (int) this.database.deviceStore.insert(serverResponse);
      serverResponse.code = i;
    }

    cipher.decryptMessage(serverResponse);

    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "initDeviceEntity", "end");

    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "process", "enroll device");
    // The user account must be non-null, because the DeviceEnrollment constructor reads email and
    // tenant from it.
    DeviceEnrollment deviceEnrollment = new DeviceEnrollment(
            this.context, this.dataStore, this.database, dispatcher, factorList,
            addMfaAuthenticatorRequest.getUserAccount(), addMfaAuthenticatorRequest.getRegistrationCode(), firebaseToken, appId);

    // reset starts the homing lookup. errorCode starts at 4599 in DeviceEnrollment, so the
    // enrollment counts as failed unless its flow sets the code to 0.
    deviceEnrollment.reset();

    if (deviceEnrollment.errorCode != 0) {
      LogHelper.logError("com.rsa.mfasecuridlib.internal.h5", "process", "Error: " + deviceEnrollment.errorCode);
      // Any server entity created during enrollment is removed before the error code is thrown as
      // an MfaException.
      deviceEnrollment.deleteServer();
      throw new MfaException(deviceEnrollment.errorCode);
    }

    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "process", "status success");
    try {
      ServerResponseRecord authenticatorEntity = processEnrollmentResponse(deviceEnrollment, addMfaAuthenticatorRequest.getUserAccount().getTenant(), addMfaAuthenticatorRequest.getFriendlyName(), firebaseToken, appId);
      AuthenticatorImpl authenticator = new AuthenticatorImpl(authenticatorEntity, this.database, this.dataStore, this.dispatcher, this.executor, this.notifier);

      LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "process", "end adding mfa authenticator");
      return authenticator;
    } catch (MfaException e) {
      LogHelper.logError("com.rsa.mfasecuridlib.internal.h5", "process exception", "process", e);
      deviceEnrollment.deleteServer();
      throw e;
    }

  }

  /**
   * Returns the new authenticator row with its inserted id in code. Order matters: the
   * authenticator id is needed by the user, auth method, PIN policy and option rows, and the user
   * row id by the enrolled-device row.
   */
  public final ServerResponseRecord processEnrollmentResponse(DeviceEnrollment deviceEnrollment, String tenant, String friendlyName, String pushToken, String appID) throws MfaException {

    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "processResponse", "start");

    AuthInfoResponse authInfoResponse = deviceEnrollment.serverResponse;
    String serverName = deviceEnrollment.serverName;
    // All validation comes before any write. A missing reply or factors object fails with 4510, an
    // OTP factor with invalid seed data fails with 4511, and a missing user fails with 4510.
    if (authInfoResponse == null || authInfoResponse.getFactors() == null) {
      throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.h5", "processResponse", "null server response", 4510);
    }

    boolean flag = authInfoResponse.getFactors().getOtp() != null;
    SeedInfo seedInfo = authInfoResponse.getFactors().getOtp();
    UserDetails userDetails = authInfoResponse.getUser();

    if (flag && !isTokenValid(seedInfo)) {
      throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.h5", "processResponse", "invalid token data", 4511);
    } else if (userDetails == null) {
      throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.h5", "processResponse", "invalid user data", 4510);
    }

    // serverId is read only when an OTP factor exists, so the -1 default never reaches an auth
    // method row.
    int serverId = -1;
    if (flag) {
      // Seed imports through TokenImporter are serialized on this enroller instance.
      synchronized (this) {
        EncryptionProvider encryptionProvider = new EncryptionProvider();

        TokenImporter tokenImporter = new TokenImporter(encryptionProvider, dataStore, this.database);
        serverId = tokenImporter.importFromCtf(seedInfo);
      }
    }

    // Tenant rows are found by the server name from enrollment. A new row gets a random UUID in
    // warning and its insert id in version. An existing row only has instanceId refreshed to the
    // current tenant. version is then used as the tenant id below.
    ServerInfo tenantRecord = this.database.tenantStore.getBySerial(serverName);
    int tenantId = 0;
    if (tenantRecord == null) {

      tenantRecord = new ServerInfo();
      tenantRecord.instanceId = tenant;
      tenantRecord.realm = serverName;
      tenantRecord.warning = UUID.randomUUID().toString();
      tenantRecord.version = (int) this.database.tenantStore.insert(tenantRecord);
    } else {
      tenantRecord.instanceId = tenant;
      this.database.tenantStore.update(new ServerInfo[]{tenantRecord});
    }

    // The enrollment must have a server entity. It is linked to the tenant by writing the tenant
    // id into rounds, and the change is saved with update.
    ServerEntity serverEntity = deviceEnrollment.serverEntity;
    ServerEntity[] tenantEntities = new ServerEntity[1];

    tenantEntities[0] = serverEntity;

    tenantEntities[0].rounds = tenantId = tenantRecord.version;

    this.database.serverStore.update(tenantEntities);

    // The authenticator row stores the friendly name in url and a fresh random UUID in message,
    // and its insert id becomes authenticatorId.
    ServerResponseRecord authenticatorEntity = new ServerResponseRecord();
    authenticatorEntity.url = friendlyName;
    authenticatorEntity.message = UUID.randomUUID().toString();
    authenticatorEntity.retryCount = 2;
    int authenticatorId = (int) this.database.authenticatorStore.insert(authenticatorEntity);
    authenticatorEntity.code = authenticatorId;

    UserEntity userEntity = new UserEntity();
    userEntity.tenantId = tenantId;
    userEntity.email = userDetails.getUsername();
    userEntity.userId = userDetails.getUserId();
    userEntity.authenticatorId = authenticatorId;

    userEntity.id = (int) this.database.userStore.insert(userEntity);


    // One auth method row is written per factor in the reply. Approve and biometric share type 3,
    // so they produce a single row even when both are present. For example, OTP plus biometric
    // yields a type 2 row carrying serverId and a type 3 row.
    if (authInfoResponse.getFactors().getOtp() != null) {
      createAuthMethodEntity(authenticatorId, 2, serverId);
    }

    if (authInfoResponse.getFactors().getApprove() != null || authInfoResponse.getFactors().getBiometric() != null) {
      createAuthMethodEntity(authenticatorId, 3, 0);
    }

    if (authInfoResponse.getFactors().getQrCode() != null) {
      createAuthMethodEntity(authenticatorId, 4, 0);
    }

    if (authInfoResponse.getFactors().getFido() != null) {
      createAuthMethodEntity(authenticatorId, 5, 0);
    }

    // The PIN policy row uses retryCount for the authenticator id and windowSize for the minimum
    // length. interval and sequence are set to 1 only when a PIN is required; otherwise interval
    // is 0 and sequence is left unset.
    if (authInfoResponse.getPinPolicy() != null) {
      PinPolicy pinPolicy = authInfoResponse.getPinPolicy();
      LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "createPinPolicy", "start");

      ServerConfig serverConfig = new ServerConfig();
      serverConfig.retryCount = authenticatorId;

      serverConfig.windowSize = pinPolicy.getPinMinimumLength();
      serverConfig.interval = (pinPolicy.getPinRequired() ? 1 : 0);
      if (pinPolicy.getPinRequired()) {
        serverConfig.sequence = 1;
      }

      serverConfig.epochOffset = 0;
      serverConfig.timestamp = System.currentTimeMillis();

      this.database.pinPolicyStore.insert(serverConfig);

      LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "createPinPolicy", "end");
    }

    // Each feature option is stored as FlagConverter.formatFlag of 1 or 0, and retries holds the
    // authenticator id. The record is encrypted with encryptRecord before insert.
    if (authInfoResponse.getOptions() != null) {
      FeatureFlags options = authInfoResponse.getOptions();

      LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "createOptions", "start");

      ServerRecord serverRecord = new ServerRecord();
      serverRecord.retries = authenticatorId;
      serverRecord.issuer = FlagConverter.formatFlag(options.getFidoFeature() ? 1 : 0);
      serverRecord.deviceName = FlagConverter.formatFlag(options.getQrcodeFeature() ? 1 : 0);
      serverRecord.extra = FlagConverter.formatFlag(options.getDefendFeature() ? 1 : 0);
      serverRecord.session = FlagConverter.formatFlag(options.getShieldFeature() ? 1 : 0);
      serverRecord.flag = options.getDefendLicense();
      serverRecord.expiryTime = System.currentTimeMillis();

      FieldCipher fieldCipher = new FieldCipher(dataStore);
      fieldCipher.encryptRecord(serverRecord);

      this.database.optionStore.insert(serverRecord);

      LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "createOptions", "end");
    }

    // The enrolled-device row is keyed by the user row id, not the authenticator id. It records
    // app version, model, OS version, push token, library version and app id, and is encrypted
    // before insert.
    int authId = userEntity.id;
    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "createEnrolledDevice", "start");

    EnrollmentPayload enrollmentPayload = new EnrollmentPayload();
    enrollmentPayload.retries = authId;

    enrollmentPayload.fingerprint = DeviceInfo.getAppVersion(this.context);
    enrollmentPayload.alias = DeviceInfo.getDeviceModel();
    enrollmentPayload.status = 0;
    enrollmentPayload.value = DeviceInfo.getOsVersion();
    enrollmentPayload.expiry = pushToken;

    enrollmentPayload.zone = MfaManager.getLibraryVersion().toString();
    enrollmentPayload.code = appID;

    FieldCipher fieldCipher = new FieldCipher(dataStore);
    fieldCipher.encryptRequest(enrollmentPayload);

    this.database.enrolledDeviceStore.insert(enrollmentPayload);

    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "createEnrolledDevice", "end");
    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.h5", "processResponse", "end");

    return authenticatorEntity;
  }
}
