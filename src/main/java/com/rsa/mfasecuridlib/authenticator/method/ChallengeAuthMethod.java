package com.rsa.mfasecuridlib.authenticator.method;

import com.rsa.mfasecuridlib.callback.AuthChallengeResponseCallback;
import com.rsa.mfasecuridlib.callback.AuthChallengesCallback;
import com.rsa.mfasecuridlib.model.AuthChallenge;
import com.rsa.mfasecuridlib.model.AuthChallengeResponse;
import com.rsa.mfasecuridlib.model.MfaAuthChallengeStatus;
import com.rsa.mfasecuridlib.model.MfaStatus;

import java.util.concurrent.Future;

/** Push challenges: those waiting on the server, fetched all or by reference, and the user's answer. */
public abstract class ChallengeAuthMethod extends AuthMethod {
    public abstract Future<MfaStatus> respondToAuthChallenge(AuthChallenge authChallenge,
            AuthChallengeResponse authChallengeResponse, AuthChallengeResponseCallback callback);

    public abstract Future<MfaAuthChallengeStatus> getAuthChallenge(String refId, AuthChallengesCallback callback);

    public abstract Future<MfaAuthChallengeStatus> getAuthChallenges(AuthChallengesCallback callback);
}
