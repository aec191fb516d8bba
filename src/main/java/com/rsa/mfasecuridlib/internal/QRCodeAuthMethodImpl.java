/*
 * Answers an auth challenge for one stored auth-method record by running a
 * QRCodeAuthChallengeProcessor on the supplied executor. It reports the outcome to an optional
 * callback. The constructor copies the method id and uuid from the PayloadRecord. delete uses the
 * method id, while equals and hashCode go by the uuid and use the id only when the uuid is null.
 * respondToAuthChallenge returns a Future at once, and the processor and callback run on whatever
 * thread the executor provides.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.method.QRCodeAuthMethod;
import com.rsa.mfasecuridlib.callback.AuthChallengeResponseCallback;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.model.AuthChallenge;
import com.rsa.mfasecuridlib.model.AuthChallengeResponse;
import com.rsa.mfasecuridlib.model.MfaStatus;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Auth method that answers an auth challenge on a background executor and reports the
 * result to the caller's callback.
 */
public class QRCodeAuthMethodImpl extends QRCodeAuthMethod implements CompletionListener {

    //region members

    public final SecurIdCore dataAccess;
    public final EncryptedKeyStore secretStore;
    /**
     * Supplied by the caller; every challenge response is submitted here, so its threading decides
     * where callbacks run.
     */
    public final ExecutorService executor;
    public final HttpRequestQueue keyProvider;
    public final UserEntity userEntity;
    public final int methodId;
    public final String uuid;

    //endregion

    //region constructors

    public QRCodeAuthMethodImpl(PayloadRecord entity, SecurIdCore dataAccess, EncryptedKeyStore secretStore, HttpRequestQueue keyProvider, ExecutorService executor, UserEntity userEntity) throws InvalidParameterException {
        if (secretStore == null || dataAccess == null) {
            // Error code 1400 reports a null store, while 1401 below reports a method id of zero
            // or less.
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.m8", "constructor", "data is null", 1400);
        }
        if (entity.counter <= 0) {
            throw InvalidParameterFactory.createInvalidParameter("com.rsa.mfasecuridlib.internal.m8", "constructor", "method id isn't correct", 1401);
        }

        // methodId is the auth-method row id stored in counter, such as the one
        // AuthenticatorImporter writes after its insert.
        this.methodId = entity.counter;
        this.dataAccess = dataAccess;
        this.uuid = entity.text;
        this.secretStore = secretStore;
        this.keyProvider = keyProvider;
        this.executor = executor;
        this.userEntity = userEntity;
    }

    //endregion

    @Override
    public void delete() {

        final String TAG = "com.rsa.mfasecuridlib.internal.m8";
        final String NAMESPACE = "delete";

        LogHelper.logVerbose(TAG, NAMESPACE, "start");

        // The row is fetched again by methodId and deleted as a one-element array; the uuid plays
        // no part in deletion.
        PayloadRecord deleteMe = dataAccess.authMethodStore.getById(methodId);
        PayloadRecord[] array = {deleteMe};
        dataAccess.authMethodStore.delete(array);
    }

    //region overrides

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        // Equal only to another object of exactly this class whose uuid matches ignoring case. A
        // null uuid on either side makes the result false unless both are the same object.
        if (object == null) {
            sameSame = false;
        } else if (object.getClass() != QRCodeAuthMethodImpl.class) {
            sameSame = false;
        } else {
            QRCodeAuthMethodImpl method = (QRCodeAuthMethodImpl) object;
            if(uuid != null && method.uuid != null) {
                sameSame = this.uuid.equalsIgnoreCase(method.uuid);
            }else{
                sameSame = method == this;
            }
        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        // Mixes uuid ignoring case; methodId is mixed in only when uuid is null. Example: a null
        // uuid with methodId 5 gives 17 * (31 * 17 + 0) + 5 = 8964.
        int result = 17;
        if (uuid != null) {
            // Upper-casing and then lower-casing each char folds case the way equalsIgnoreCase
            // compares characters, so objects that compare equal also hash equal.
            for (char c : uuid.toCharArray()) {
                result = 31 * result + Character.toLowerCase(Character.toUpperCase(c));
            }
            return result;
        }
        // Reached only when uuid is null, so this step always adds 0 and methodId alone sets the
        // result.
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        return 17 * result + methodId;
    }

    @Override
    public Future<MfaStatus> respondToAuthChallenge(AuthChallenge authChallenge, AuthChallengeResponse authChallengeResponse, AuthChallengeResponseCallback callback) {
        // A new processor is built on each call from the challenge and response, so no
        // per-challenge state is kept on this object.
        return submitAuthChallenge(callback, new QRCodeAuthChallengeProcessor(secretStore, dataAccess, userEntity, authChallenge, authChallengeResponse, keyProvider));
    }

    //endregion

    //region private methods

    public Future submitAuthChallenge(final AuthChallengeResponseCallback callback, final QRCodeAuthChallengeProcessor processor) {
        final String ORIGIN = "respondToAuthChallenge";

        LogHelper.logVerbose(TAG, ORIGIN, "start");

        // The Future resolves to the same MfaStatus the callback is told about. An MfaException is
        // turned into a status that carries its code, with a null first argument, instead of
        // failing the Future.
        return executor.submit(new Callable<MfaStatus>() {
            @Override
            public MfaStatus call() {
                MfaStatus mfaStatus;

                try {
                    mfaStatus = processor.process();
                } catch (MfaException e) {
                    LogHelper.logError(TAG, "MfaException " + e.getStatus(), e);
                    mfaStatus = new MfaStatus(null,e.getStatus());
                }

                if (callback != null) {
                    // Status 0 is the only value treated as success, and any other code goes to
                    // onError. With a null callback, the status is still available through the
                    // Future.
                    if (mfaStatus.getStatus() == 0) {
                        LogHelper.logVerbose(TAG, ORIGIN, "success");
                        callback.onSuccess();
                    } else {
                        LogHelper.logVerbose(TAG, ORIGIN, "error " + mfaStatus.getStatus());
                        callback.onError(mfaStatus.getStatus());
                    }
                }
                return mfaStatus;
            }
        });
    }

    //endregion

    //region constants

    private static final String TAG = "com.rsa.mfasecuridlib.internal.m8";

    //endregion


}
