/*
 * Turns scanned QR text and push notification JSON into AuthChallenge and PushNotification
 * objects, checked against users and tenants in the SecurIdCore stores. parseQRCode takes either a
 * URI whose query parameter carries base64 JSON or, when there is no host, the whole text as
 * base64 or raw JSON; parsePushNotification takes the JSON directly. Each method logs and returns
 * null at its first failed step, and the two share only the dataManager set by the constructor.
 */
package com.rsa.mfasecuridlib.utility;

import android.content.Context;
import android.net.Uri;

import com.rsa.mfasecuridlib.internal.AppTokenInfo;
import com.rsa.mfasecuridlib.internal.PushNotificationPayload;
import com.rsa.mfasecuridlib.internal.Base64Helper;
import com.rsa.mfasecuridlib.internal.LogHelper;
import com.rsa.mfasecuridlib.internal.GsonParser;
import com.rsa.mfasecuridlib.internal.QrAuthChallenge;
import com.rsa.mfasecuridlib.internal.ServerInfo;
import com.rsa.mfasecuridlib.internal.SecurIdCore;
import com.rsa.mfasecuridlib.internal.UserEntity;
import com.rsa.mfasecuridlib.model.AuthChallenge;
import com.rsa.mfasecuridlib.model.AuthChallengeConfirmationMethodType;
import com.rsa.mfasecuridlib.model.AuthChallengeType;
import com.rsa.mfasecuridlib.model.PushNotification;
import com.rsa.mfasecuridlib.model.UserAccount;

/**
 * Helper for authentication challenge.
 */
public class ChallengeHelper {

    private static final String TAG = "com.rsa.mfasecuridlib.utility.ChallengeHelper";

    /**
     * Singleton from SecurIdCore.getInstance; its userStore and tenantStore supply every user and
     * tenant lookup below.
     */
    public SecurIdCore dataManager;

    public ChallengeHelper(Context context) {
        dataManager = SecurIdCore.getInstance(context);
    }

    /**
     * Processes QR code data to extract an authentication challenge.
     *
     * @param pushAuthMessage QR code content.
     * @param qrCodeParam name of the query parameter holding the QR data.
     * @return an auth challenge with data parsed from the QR code.
     */
    public AuthChallenge parseQRCode(String pushAuthMessage, String qrCodeParam) {
        LogHelper.logVerbose(TAG, "parseQRCode", "start");
        Uri uri = Uri.parse(pushAuthMessage);
        String qrData = null;

        if (uri == null) {
            LogHelper.logInfo(TAG, "parseQRCode", "uri is null");
            return null;
        } else {
            String host = uri.getHost();

            if (qrCodeParam == null) {
                qrCodeParam = "qrData";
                LogHelper.logInfo(TAG, "parseQRCode", "code param is null");
            }

            // Read before the host check but used only when a host is present; without a host the
            // whole text is the payload.
            qrData = uri.getQueryParameter(qrCodeParam);

            String qrCodeContent;

            if (host == null) {
                LogHelper.logInfo(TAG, "parseQRCode", "host is null");

                // No host: try to decode the whole content as base64, else use it as is.
                qrCodeContent = Base64Helper.decodeBase64ToString(pushAuthMessage);
                // A null decode result keeps the original text, so raw JSON with no host is still
                // accepted.
                if (qrCodeContent == null) {
                    LogHelper.logInfo(TAG, "parseQRCode", "decoded data is null");
                    qrCodeContent = pushAuthMessage;
                }
            } else {
                // Host present: decode the query parameter.
                qrCodeContent = Base64Helper.decodeBase64ToString(qrData);
                // With a host there is no such fallback: a parameter that does not decode ends
                // parsing.
                if (qrCodeContent == null) {
                    LogHelper.logInfo(TAG, "parseQRCode", "decoded data is null");
                    return null;
                }
            }
            AppTokenInfo appTokenInfo = GsonParser.fromJson(qrCodeContent, AppTokenInfo.class);

            // Only tenantId is mandatory here; an empty or absent userId selects the tenant-only
            // branch below.
            if (appTokenInfo == null || appTokenInfo.tenantId == null) {
                LogHelper.logInfo(TAG, "parseQRCode", "json is invalid");
                return null;
            }
            LogHelper.logInfo(TAG, "parseQRCode", "json is parsed");

            // Looked up before userId is checked; the result is handed to QrAuthChallenge, so in
            // the tenant-only branch it may be null.
            UserEntity user = dataManager.userStore.getBySerialNumber(appTokenInfo.userId);
            ServerInfo server = null;
            String userName = null;

            String userId = appTokenInfo.userId;
            // With a user id, the stored user, its own tenant and the tenant named in the QR code
            // must all exist with matching versions; the account tenant then gives the server and
            // the user's email the name.
            if (userId != null && userId.length() > 0) {

                if (user == null) {
                    LogHelper.logInfo(TAG, "parseQRCode", "user is null");
                    return null;
                }
                ServerInfo accountTenant = dataManager.tenantStore.getById(user.tenantId);
                ServerInfo tenant = dataManager.tenantStore.getBySerial(appTokenInfo.tenantId);
                if (accountTenant == null || tenant == null) {
                    LogHelper.logInfo(TAG, "parseQRCode", "tenant is null");
                    return null;
                }
                // Only the version field is compared between the two tenant lookups; differing
                // versions reject the code.
                if (accountTenant.version != tenant.version) {
                    LogHelper.logInfo(TAG, "parseQRCode", "tenant doesn't match");
                    return null;
                }
                server = accountTenant;
                userName = user.email;
            } else {
                // Without a user id, the tenant named by the QR serial alone must exist, and the
                // account name stays null.
                server = dataManager.tenantStore.getBySerial(appTokenInfo.tenantId);
                if (server == null) {
                    LogHelper.logInfo(TAG, "parseQRCode", "user is missing from QR code and tenant doesn't match");
                    return null;
                }
            }
            UserAccount userAccount = new UserAccount(server.instanceId, userName);
            // The challenge is always UPRequired with null confirmation code, method and display
            // codes; if parcelled, AuthChallenge writes NONE's ordinal for the null method and
            // null for the display codes.
            AuthChallenge authChallenge = new QrAuthChallenge(
                    appTokenInfo.refId,
                    userAccount,
                    appTokenInfo.appName,
                    AuthChallengeType.UPRequired,
                    null,
                    null,
                    null,
                    appTokenInfo.token,
                    user,
                    2);

            return authChallenge;
        }
    }

    /**
     * Parses push notification JSON into a PushNotification bound to a locally stored user and
     * tenant, returning null at the first failed check.
     */
    public PushNotification parsePushNotification(String pushNotification) {
        LogHelper.logVerbose(TAG, "parsePushNotification", "start");

        if (pushNotification == null) {
            LogHelper.logInfo(TAG, "parsePushNotification", "push notification message is null");
            return null;
        }

        PushNotificationPayload authRequest = GsonParser.fromJson(pushNotification, PushNotificationPayload.class);
        if (authRequest == null) {
            LogHelper.logInfo(TAG, "parsePushNotification", "json can't be parsed");
            return null;
        }
        // refId, userId and factor are required; appName, confirmCode and the display codes are
        // passed on even when null.
        if (authRequest.refId == null ||authRequest.userId == null || authRequest.factor == null) {
            LogHelper.logInfo(TAG, "parsePushNotification", "push notification is not correct");
            return null;
        }

        UserEntity userEntity = dataManager.userStore.getBySerialNumber(authRequest.userId);
        if (userEntity == null) {
            LogHelper.logInfo(TAG, "parsePushNotification", "no user found for this push notification");
            return null;
        }

        ServerInfo accountTenant = dataManager.tenantStore.getById(userEntity.tenantId);
        if (accountTenant == null) {
            LogHelper.logInfo(TAG, "parsePushNotification", "no tenant found for this push notification");
            return null;
        }

        boolean isActionable;
        // Case-insensitive match against a literal, so a null category gives false; for example
        // approve_with_unlock is actionable and APPROVE is not.
        isActionable = "APPROVE_WITH_UNLOCK".equalsIgnoreCase(authRequest.category);

        UserAccount userAccount = new UserAccount(accountTenant.instanceId, userEntity.email);
        // The confirmation method is resolved here from the raw method string and code, and
        // PushNotification.getConfirmationMethod resolves it again from the stored name on each
        // call.
        PushNotification pushAuthMessage = new PushNotification(userAccount, authRequest.refId, isActionable,
                authRequest.appName, authRequest.factor, authRequest.confirmCode,
                AuthChallengeConfirmationMethodType.approveConfirmationMethod(authRequest.confirmMethod, authRequest.confirmCode), authRequest.confirmCodes);

        return pushAuthMessage;
    }
}
