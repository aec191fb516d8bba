/*
 * Answers a QR authentication challenge for one user. process() checks the challenge and the
 * response. processRealAuthChallenge() then picks a server call by challenge type, gives it the
 * stores, queue, user and response, and calls reset() on it. A StatusCallback built around this
 * processor goes to each call. The returned MfaStatus carries statusCode, which starts at
 * STATUS_OK.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.model.AuthChallenge;
import com.rsa.mfasecuridlib.model.AuthChallengeResponse;
import com.rsa.mfasecuridlib.model.AuthChallengeType;
import com.rsa.mfasecuridlib.model.MfaStatus;

/**
 *   To process auth challenge received from AuthChallenge,
 *   AuthChallengeProcessor supports only QR challenges received by AuthChallenge
 */
public class AuthChallengeProcessor {

    private static final String TAG = "com.rsa.mfasecuridlib.internal.h9";

    public static final int STATUS_OK = 0;

    public final EncryptedKeyStore cryptoKeys;
    public final SecurIdCore tokenStore;
    public final UserEntity userEntity;
    public final HttpRequestQueue requestQueue;
    public final AuthChallenge challenge;
    public final AuthChallengeResponse response;

    /**
     * Copied from the challenge in processRealAuthChallenge(); null until then, as is refId.
     */
    public String challengeId;
    public String refId;
    /**
     * No shown line here changes it after the constructor, but the StatusCallback is given this
     * instance, and process() returns whatever it holds once reset() returns.
     */
    public int statusCode;

    public AuthChallengeProcessor(EncryptedKeyStore cryptoKeys, SecurIdCore tokenStore,
                                  UserEntity user, AuthChallenge challenge,
                                  AuthChallengeResponse response, HttpRequestQueue messageQueue) {
        this.cryptoKeys = cryptoKeys;
        this.tokenStore = tokenStore;
        this.userEntity = user;
        this.requestQueue = messageQueue;
        this.challenge = challenge;
        this.response = response;

        this.statusCode = STATUS_OK;
    }

    public MfaStatus process() throws MfaException {
        LogHelper.logVerbose(TAG, "process", "start sync factor policies for authenticator");
        // A null challenge or response, and any challenge that is not a QrAuthChallenge, fail with
        // code 1302 before any server call is built.
        if (challenge == null || response == null) {
            throw MfaExceptionFactory.createMfaException(TAG, "process", "auth challenge or response is null", 1302);
        }
        if (!(challenge instanceof QrAuthChallenge)) {
            throw MfaExceptionFactory.createMfaException(TAG, "process", "invalid auth challenge", 1302);
        }
        LogHelper.logVerbose(TAG, "process", "end sync factor policies for authenticator");
        return processRealAuthChallenge((QrAuthChallenge) challenge);
    }


    /**
     * To process received real auth challenges
     *
     * @param authChallenge
     * @throws MfaException
     */
    private MfaStatus processRealAuthChallenge(QrAuthChallenge authChallenge) throws MfaException {
        LogHelper.logVerbose(TAG, "processRealAuthChallenge", "start process regular challenge");
        // Rejects with 1303 a challenge missing its reference id, challenge value or session, or
        // whose session does not equal this processor's user by equals(), so a challenge for
        // another user is never answered.
        if (authChallenge.getRefId() == null || authChallenge.challengeValue == null
                || authChallenge.session == null || !authChallenge.session.equals(userEntity)) {
            throw MfaExceptionFactory.createMfaException(TAG, "processRealAuthChallenge",
                    "auth challenge is invalid", 1303);
        }
        challengeId = authChallenge.challengeValue;
        refId = authChallenge.getRefId();

        AbstractServerCall serverCall;
        // A UVRequired challenge goes to BiometricVerifyCommand; every other type goes to
        // ApproveFactorCommand with an extra argument 2. Both get the same ids and the response
        // converted by ApproveFactorCommand.toResultString.
        if (authChallenge.getAuthChallengeType() == AuthChallengeType.UVRequired) {
            LogHelper.logVerbose(TAG, "processRealAuthChallenge", "uv required");
            serverCall = new BiometricVerifyCommand(
                    cryptoKeys, tokenStore,
                    requestQueue, userEntity, challengeId,
                    ApproveFactorCommand.toResultString(response), refId,
                    new StatusCallback(this));
        } else {
            LogHelper.logVerbose(TAG, "processRealAuthChallenge", "up required");
            serverCall = new ApproveFactorCommand(
                    cryptoKeys, tokenStore, requestQueue, userEntity,
                    challengeId, ApproveFactorCommand.toResultString(response), refId,
                    new StatusCallback(this), 2);
        }
        serverCall.reset();
        LogHelper.logVerbose(TAG, "processRealAuthChallenge", "end process regular challenge");

        // The first MfaStatus argument is always null here, so only statusCode tells outcomes
        // apart.
        return new MfaStatus(null, statusCode);
    }
}
