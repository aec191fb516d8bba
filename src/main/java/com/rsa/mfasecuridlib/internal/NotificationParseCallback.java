/*
 * Receives the outcome of the notification request started by AuthChallengeSync and writes it into
 * that task's shared status and challenges. On success it sets status to SUCCESS and turns each
 * non-null notification into a QrAuthChallenge for the task's factor. On failure it stores the
 * response's error code, and on error it stores the given code.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.model.AuthChallengeConfirmationMethodType;
import com.rsa.mfasecuridlib.model.AuthChallengeType;
import com.rsa.mfasecuridlib.model.UserAccount;

public class NotificationParseCallback implements ResultCallback {
    public final AuthChallengeSync task;

    public NotificationParseCallback(AuthChallengeSync task) {
        this.task = task;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // The cast expects a NotificationsResponse; any other BaseResponse subtype throws
        // ClassCastException, here and in onFailure.
        NotificationsResponse notificationsResponse = (NotificationsResponse) response;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.y3", "onSuccess", "Success");
        task.status = com.rsa.mfasecuridlib.internal.AuthChallengeSync.SUCCESS;
        parse(notificationsResponse);
    }

    private void parse(NotificationsResponse response) {
        com.rsa.mfasecuridlib.internal.AuthChallengeSync task = this.task;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.y3", "parse", "start parse notification response");
        com.rsa.mfasecuridlib.internal.SecurIdCore session = task.session;
        TenantStore tenantStore = session.tenantStore;
        // Looked up once by the factor's tenantId and shared by every challenge, each of which
        // carries its instanceId.
        ServerInfo provisionServer = tenantStore.getById(task.factor.tenantId);
        // A null response or a null list adds nothing and leaves status at SUCCESS.
        if (response != null && response.getNotifications() != null) {
            for (AuthRequest notification : response.getNotifications()) {
                if (notification == null) {
                    continue;
                }
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.y3", "parse", "parse notification");

                com.rsa.mfasecuridlib.internal.UserEntity user = task.factor;
                String tag = QrAuthChallenge.TAG;
                AuthChallengeType authChallengeType = AuthChallengeType.UPRequired;
                // equalsIgnoreCase is called on the literal, so a null factor just yields false;
                // anything other than BIOMETRIC in any letter case, such as "pin", gives
                // UPRequired.
                if ("BIOMETRIC".equalsIgnoreCase(notification.factor)) {
                    authChallengeType = AuthChallengeType.UVRequired;
                }

                // The confirmation method is derived from both confirmMethod and confirmCode,
                // while the raw confirmCode and confirmCodes are also passed through unchanged.
                QrAuthChallenge item =
                        new QrAuthChallenge(
                                notification.refId,
                                new UserAccount(provisionServer.instanceId, user.userId),
                                notification.appName,
                                authChallengeType,
                                notification.confirmCode,
                                AuthChallengeConfirmationMethodType.approveConfirmationMethod(
                                        notification.confirmMethod, notification.confirmCode),
                                notification.confirmCodes,
                                notification.token,
                                user,
                                1);
                task.challenges.add(item);
            }
        }
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.y3", "parse", "end parse notification response");
    }

    @Override
    public void onFailure(BaseResponse response) {
        NotificationsResponse notificationsResponse = (NotificationsResponse) response;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.y3", "onFailure", "Failed");
        task.status = notificationsResponse.getErrorCode();
    }

    @Override
    public void onError(int code) {
        LogHelper.logError("com.rsa.mfasecuridlib.internal.y3", "onError", "error: " + code);
        task.status = code;
    }
}
