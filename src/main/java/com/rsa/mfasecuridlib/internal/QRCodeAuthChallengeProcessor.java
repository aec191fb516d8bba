/*
 * Checks a QR authentication challenge and its response, then hands them to a ServerRequest for
 * the user. process requires both to be present and the challenge to be a QrAuthChallenge with a
 * reference id, a challenge value and a user. Any session on the challenge must equal the user,
 * and otherwise process throws MfaException with 1402, 1403 or 1405. It then stores the challenge
 * value and reference id and builds the request with a ResultCallbackHandler bound to this
 * instance. It calls reset on the request and returns the status field as read after that call.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.model.AuthChallenge;
import com.rsa.mfasecuridlib.model.AuthChallengeResponse;
import com.rsa.mfasecuridlib.model.MfaStatus;

public class QRCodeAuthChallengeProcessor {
    public static final int INITIAL_STATUS = 0;
    public String challengeValue;
    public final EncryptedKeyStore keyStore;
    public final HttpRequestQueue requestQueue;
    public final AuthChallenge authChallenge;
    public final AuthChallengeResponse authChallengeResponse;
    public final SecurIdCore core;
    public String refId;
    /**
     * Starts at 0 and is the value returned in the MfaStatus; the callback handler receives this
     * instance.
     */
    public int status;
    public final UserEntity user;

    public QRCodeAuthChallengeProcessor(EncryptedKeyStore keyStore, SecurIdCore core, UserEntity user, AuthChallenge authChallenge, AuthChallengeResponse authChallengeResponse, HttpRequestQueue requestQueue) {
        this.keyStore = keyStore;
        this.core = core;
        this.user = user;
        this.requestQueue = requestQueue;
        this.authChallenge = authChallenge;
        this.authChallengeResponse = authChallengeResponse;
        this.status = 0;
    }

    public MfaStatus process() throws MfaException {
        MfaStatus mfaStatus;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j9", "process", "start sync factor policies for authenticator");
        if (this.authChallenge != null) {
            if (this.authChallengeResponse != null) {
                if (this.authChallenge instanceof QrAuthChallenge) {
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j9", "process", "end sync factor policies for authenticator");
                    QrAuthChallenge qrChallenge = (QrAuthChallenge) this.authChallenge;
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j9", "processRealAuthChallenge", "start process regular challenge");
                    // A missing refId, challenge value or user gives 1403. When all are present, a
                    // non-null session that differs from the user gives 1405, and a null session
                    // skips the user match.
                    if ((qrChallenge.getRefId() == null) || (qrChallenge.challengeValue == null) || (this.user == null) || ((qrChallenge.session != null) && !qrChallenge.session.equals(this.user))) {
                        if ((qrChallenge.getRefId() == null) || (qrChallenge.challengeValue == null) || (this.user == null)) {
                            throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.j9", "processRealAuthChallenge", "auth challenge is invalid", 1403);
                        }
                        throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.j9", "processRealAuthChallenge", "auth challenge user is invalid", 1405);
                    }
                    this.challengeValue = qrChallenge.challengeValue;
                    this.refId = qrChallenge.getRefId();
                    UserEntity mfaUserInfo = this.user;
                    // Converts the response into the string form that the server request carries.
                    String resultString = ApproveFactorCommand.toResultString(this.authChallengeResponse);
                    ServerRequest serverRequest = new ServerRequest(this.keyStore, this.core, this.requestQueue, mfaUserInfo, this.challengeValue, resultString, this.refId, new ResultCallbackHandler(this));
                    serverRequest.reset();
                    LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.j9", "processRealAuthChallenge", "end process regular challenge");
                    // Status is read right after reset returns; nothing here waits for a later
                    // result.
                    mfaStatus = new MfaStatus(null, this.status);
                    return mfaStatus;
                }
                throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.j9", "process", "auth challenge is invalid", 1402);
            }
        }
        // A null challenge and a null response both end here with 1402, the same code as a
        // challenge of the wrong type.
        throw MfaExceptionFactory.createMfaException("com.rsa.mfasecuridlib.internal.j9", "process", "auth challenge or response is null", 1402);
    }
}
