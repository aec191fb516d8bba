/*
 * Fetches pending authentication notifications for one authenticator and returns them as
 * challenges with a status code. syncFactorPolicies resets status to SUCCESS and then runs a
 * RetrieveNotificationsCommand. That command's NotificationParseCallback holds this object and
 * writes back into its shared status and challenges fields. The returned status object is built
 * from those two fields as soon as reset() returns, so it reflects whatever callbacks have run by
 * then.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.model.AuthChallenge;
import com.rsa.mfasecuridlib.model.MfaAuthChallengeStatus;

import java.util.ArrayList;
import java.util.List;

public class AuthChallengeSync {

    public static final int SUCCESS = 0;
    public final com.rsa.mfasecuridlib.internal.EncryptedKeyStore connection;
    public final com.rsa.mfasecuridlib.internal.SecurIdCore session;
    public final com.rsa.mfasecuridlib.internal.UserEntity factor;
    /**
     * Filled by NotificationParseCallback.parse and never cleared, so repeated calls on one
     * instance keep adding to the same list.
     */
    public final List<AuthChallenge> challenges;
    public final com.rsa.mfasecuridlib.internal.HttpRequestQueue listener;
    public final String authenticatorId;

    public int status;

    public AuthChallengeSync(
            com.rsa.mfasecuridlib.internal.EncryptedKeyStore connection,
            SecurIdCore session,
            com.rsa.mfasecuridlib.internal.UserEntity factor,
            com.rsa.mfasecuridlib.internal.HttpRequestQueue listener,
            String authenticatorId) {
        this.connection = connection;
        this.session = session;
        this.factor = factor;
        this.listener = listener;
        challenges = new ArrayList<>();

        this.authenticatorId = authenticatorId;
    }

    public MfaAuthChallengeStatus syncFactorPolicies() {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.y3", "process", "start sync factor policies for authenticator");
        // Set before the command runs, so a run that triggers no callback reports SUCCESS;
        // onFailure and onError overwrite it.
        status = SUCCESS;
        new com.rsa.mfasecuridlib.internal.RetrieveNotificationsCommand(
                        connection,
                        session,
                        listener,
                        factor,
                        authenticatorId,
                        new NotificationParseCallback(this))
                .reset();
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.y3", "process", "end sync factor policies for authenticator");

        return new MfaAuthChallengeStatus(challenges, status);
    }
}
