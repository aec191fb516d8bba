package com.rsa.mfasecuridlib.authenticator.method;

import com.rsa.mfasecuridlib.callback.AuthChallengeResponseCallback;
import com.rsa.mfasecuridlib.model.AuthChallenge;
import com.rsa.mfasecuridlib.model.AuthChallengeResponse;
import com.rsa.mfasecuridlib.model.MfaStatus;

import java.util.concurrent.Future;

/** Challenges read from a QR code (ChallengeHelper.parseQRCode) and the user's answer. */
public abstract class QRCodeAuthMethod extends AuthMethod {
    public abstract Future<MfaStatus> respondToAuthChallenge(AuthChallenge authChallenge,
            AuthChallengeResponse authChallengeResponse, AuthChallengeResponseCallback callback);
}
