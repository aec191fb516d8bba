/*
 * Implements a challenge authentication method tied to one stored method record, identified by the
 * record's counter and text. Each request builds a worker object: an AuthChallengeProcessor for a
 * response, or an AuthChallengeSync for fetching challenges. The worker is handed to the shared
 * executor, and the task runs it, reports a status of 0 to the callback's onSuccess and any other
 * status to onError, and returns the status through the Future. Equality and hashing depend only
 * on the method name, ignoring case.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.method.ChallengeAuthMethod;
import com.rsa.mfasecuridlib.callback.AuthChallengeResponseCallback;
import com.rsa.mfasecuridlib.callback.AuthChallengesCallback;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.model.AuthChallenge;
import com.rsa.mfasecuridlib.model.AuthChallengeResponse;
import com.rsa.mfasecuridlib.model.MfaAuthChallengeStatus;
import com.rsa.mfasecuridlib.model.MfaStatus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AuthChallengeMethodImpl extends ChallengeAuthMethod  implements CompletionListener {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.f8";

    /**
     * Positive id taken from the record's counter; delete uses it to find the stored record.
     */
    public final int methodId;
    public final SecurIdCore authMethodStore;

    public final EncryptedKeyStore cache;

    public final ExecutorService executor;

    public final String methodName;

    public final HttpRequestQueue httpQueue;
    public final UserEntity userEntity;

    public AuthChallengeMethodImpl(PayloadRecord record,
                            SecurIdCore database, EncryptedKeyStore cache,
                            HttpRequestQueue httpRequestQueue,
                            ExecutorService executors, UserEntity userEntity) throws InvalidParameterException{

        // A null cache or database fails with 1300; httpRequestQueue, executors and userEntity are
        // stored without checks.
        if (cache == null || database == null) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "constructor", "data is null", 1300);
        }
        int id = record.counter;
        // Zero or negative counters fail with 1301, so methodId is always positive.
        if (id <= 0) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "constructor", "method id isn't correct", 1301);
        }

        methodId = id;
        methodName = record.text;

        authMethodStore = database;
        this.cache = cache;

        httpQueue = httpRequestQueue;

        this.executor = executors;
        this.userEntity = userEntity;
    }

    @Override
    public void delete() {
        LogHelper.logVerbose(TAG, "delete", "start");

        // Looks the record up by methodId and deletes it as a one-element array through the nested
        // store.
        PayloadRecord[] records = new PayloadRecord[]{
                authMethodStore.authMethodStore.getById(methodId)
        };
        authMethodStore.authMethodStore.delete(records);
    }

    @Override
    public Future<MfaStatus> respondToAuthChallenge(AuthChallenge challenge, AuthChallengeResponse response, AuthChallengeResponseCallback callback) {
        return submitResponse(callback, new AuthChallengeProcessor(cache, authMethodStore, userEntity, challenge, response, httpQueue));
    }

    @Override
    public Future<MfaAuthChallengeStatus> getAuthChallenge(String refId, final AuthChallengesCallback callback) {
        return submitChallenge(refId, callback, new AuthChallengeSync(cache, authMethodStore, userEntity, httpQueue, refId));
    }

    @Override
    public Future<MfaAuthChallengeStatus> getAuthChallenges(final AuthChallengesCallback callback) {
        return submitChallenges(callback, new AuthChallengeSync(cache, authMethodStore, userEntity, httpQueue,  null));
    }

    //the following functions override functions that are from Object
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so subclass instances never compare equal.
        if (obj.getClass() != AuthChallengeMethodImpl.class) {
            return false;
        }

        final AuthChallengeMethodImpl other = (AuthChallengeMethodImpl) obj;
        // When both names are present they decide equality, ignoring case; if either is null, only
        // the same instance is equal.
        if (this.methodName != null && other.methodName != null) {
            return this.methodName.equalsIgnoreCase(other.methodName);
        }
        return other == this;
    }

    @Override
    public int hashCode() {
        int hash = 17;

        if (this.methodName != null) {
            for (int i = 0; i < this.methodName.length(); i++) {
                // Upper- then lower-casing folds each character, so names that differ only in case
                // hash alike. For example, "a" and "A" both give 31*17+97 = 624, and a null or
                // empty name gives 17.
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(this.methodName.charAt(i)));
            }
        }
        return hash;
    }

    //submit task to the thread to perform tasks
    public Future submitResponse(final AuthChallengeResponseCallback callback,
                                 final AuthChallengeProcessor task) {
        LogHelper.logVerbose(TAG, "respondToAuthChallenge", "start");
        return executor.submit(() -> {
            MfaStatus mfaStatus;
            // An MfaException becomes a status with no payload and the exception's code, so the
            // callback still runs. Other exceptions end the task and reach the caller only through
            // Future.get.
            try {
                mfaStatus = task.process();
            }
            catch (MfaException e) {
                LogHelper.logError(TAG, "MfaException " + e.getStatus(), e);
                mfaStatus = new MfaStatus(null, e.getStatus());
            }
            // The callback is optional; the status is returned through the Future either way.
            if (callback != null) {
                if(mfaStatus.getStatus() == 0) {
                    LogHelper.logVerbose(TAG, "respondToAuthChallenge", "success");
                    callback.onSuccess();
                }
                else {
                    LogHelper.logVerbose(TAG, "respondToAuthChallenge", "error "+ mfaStatus.getStatus());
                    callback.onError(mfaStatus.getStatus());
                }
            }
            return mfaStatus;
        });
    }

    public Future<MfaAuthChallengeStatus> submitChallenges(final AuthChallengesCallback callback, final AuthChallengeSync task) {
        LogHelper.logVerbose(TAG, "getAuthChallenges", "start");
        return executor.submit(() -> {
            // No exception handling here: anything thrown by syncFactorPolicies skips the callback
            // and surfaces from Future.get.
            final MfaAuthChallengeStatus mfaAuthChallengeStatus =  task.syncFactorPolicies();
            if (callback != null) {
                if(mfaAuthChallengeStatus.getStatus() == 0) {
                    LogHelper.logVerbose(TAG, "getAuthChallenges", "success");
                    callback.onSuccess(mfaAuthChallengeStatus.getAuthChallengeList());
                }
                else {
                    LogHelper.logVerbose(TAG, "getAuthChallenges", "error "+ mfaAuthChallengeStatus.getStatus());
                    callback.onError(mfaAuthChallengeStatus.getStatus());
                }
            }
            return mfaAuthChallengeStatus;
        });
    }

    public Future<MfaAuthChallengeStatus> submitChallenge(String refId, final AuthChallengesCallback callback, final AuthChallengeSync task) {
        LogHelper.logVerbose(TAG, "getAuthChallenge", "start");

        return executor.submit(() -> {
            MfaAuthChallengeStatus mfaAuthChallengeStatus;
            // A null refId fetches without a reference. Ids over 256 characters, for example 257,
            // are answered with 1304 without calling the sync, and the callback gets
            // onError(1304).
            if (refId == null || refId.length() <= 256) {
                mfaAuthChallengeStatus =  task.syncFactorPolicies();
            }
            else {
                mfaAuthChallengeStatus = new MfaAuthChallengeStatus(null, 1304);//invalid value
            }

            if (callback != null) {
                if(mfaAuthChallengeStatus.getStatus() == 0) {
                    LogHelper.logVerbose(TAG, "getAuthChallenge", "success");
                    callback.onSuccess(mfaAuthChallengeStatus.getAuthChallengeList());
                }
                else {
                    LogHelper.logVerbose(TAG, "getAuthChallenge", "error "+ mfaAuthChallengeStatus.getStatus());
                    callback.onError(mfaAuthChallengeStatus.getStatus());
                }
            }
            return mfaAuthChallengeStatus;
        });
    }
}
