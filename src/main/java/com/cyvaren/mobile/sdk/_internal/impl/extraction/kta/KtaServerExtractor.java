/*
 * Runs at most one server extraction at a time, plus a separate login call, and reports each
 * result to a listener on the UI thread. extractData claims a slot by creating completionSource
 * under LOCK, then chains background steps: convert images to bytes, check for cancellation, ask
 * sessionIdManager to extract, then notify the listener, which frees the slot. cancelExtraction
 * only marks that slot cancelled, and the later steps check for it. LOCK and completionSource are
 * static, so the busy check covers every instance.
 */
package com.cyvaren.mobile.sdk._internal.impl.extraction.kta;

import bolts.Continuation;
import bolts.Task;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.IImageToByteArray;
import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;
import com.cyvaren.mobile.sdk.extract.server.ExtractionServerException;
import com.cyvaren.mobile.sdk.extract.server.IServerExtractor;
import com.cyvaren.mobile.sdk.extract.server.LoginCredentials;
import com.cyvaren.mobile.sdk.extract.server.ServerExtractionParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

public class KtaServerExtractor implements IServerExtractor {
    /**
     * Static, so every extractor instance uses this one monitor to read or change
     * completionSource.
     */
    private static final Object LOCK = new Object();
    private final ErrorInfo cancelError = ErrorInfo.KMC_EV_CANCEL_OPERATION_SUCCESS;
    private final IImageToByteArray imageConverter;
    private final KtaSessionIdManager sessionIdManager;
    private ServerExtractionParameters serverParameters;
    private LoginCredentials loginCredentials;
    /**
     * A non-null value means an extraction is running. notifyListener resets it to null once the
     * listener has been called.
     */
    private static Task.TaskCompletionSource completionSource;

    /**
     * A cancelled slot is reported as an ExtractionServerException with code 0 and the cancel
     * message; otherwise the chain's result and error are passed on. The finally block frees the
     * slot even if the listener throws, and such exceptions are only printed.
     */
    private Void notifyListener(ICompletionListener listener, Task<String> task) {
        synchronized (LOCK) {
            try {
                if (completionSource.getTask().isCancelled()) {
                    listener.onComplete(null, new ExtractionServerException(0, cancelError.getErrMsg()));
                } else {
                    listener.onComplete(task.getResult(), task.getError());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                completionSource = null;
            }
        }
        return null;
    }

    @Inject
    public KtaServerExtractor(IImageToByteArray imageConverter, KtaSessionIdManager sessionIdManager) {
        this.imageConverter = imageConverter;
        this.sessionIdManager = sessionIdManager;
    }

    /**
     * Marking the source cancelled does not stop the step that is running. The cancel takes effect
     * at CheckResultContinuation or at notifyListener, whichever checks it next.
     */
    @Override
    public void cancelExtraction() {
        synchronized (LOCK) {
            // Cancelling when no extraction is running throws, using the same cancel error code.
            if (completionSource == null) {
                throw new KmcRuntimeException(cancelError);
            }
            completionSource.trySetCancelled();
        }
    }

    @Override
    public void extractData(ServerExtractionParameters parameters, ICompletionListener<String> listener) {
        // The listener is checked before the lock is taken, so a null listener never claims the
        // slot.
        if (listener == null) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION,
                    new com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException("listener cannot be null"));
        }
        synchronized (LOCK) {
            // A second call made while an extraction runs throws a busy error, even when it is
            // made on another instance.
            if (completionSource != null) {
                throw new KmcRuntimeException(ErrorInfo.KMC_EV_PROCESS_PAGE_BUSY);
            }
            // Set only once the slot is free, so a refused call leaves the running extraction's
            // parameters alone; ConvertImagesTask later reads and replaces it on a background
            // thread.
            serverParameters = parameters;
            completionSource = Task.create();

            // Each onSuccess step runs only if the previous one succeeded; a failure skips ahead
            // to continueWith. continueWith always runs, so the listener is always called and the
            // slot is always freed.
            Task.callInBackground(new ConvertImagesTask())
                    .onSuccess(new CheckResultContinuation(), Task.BACKGROUND_EXECUTOR)
                    .onSuccess(new SessionIdTaskContinuation(), Task.BACKGROUND_EXECUTOR)
                    .continueWith(new Continuation<String, Void>() {
                        @Override
                        public Void then(Task<String> task) throws Exception {
                            return notifyListener(listener, task);
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        }

    }

    @Override
    public void login(LoginCredentials credentials, ICompletionListener<String> listener) {
        if (listener == null) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_ILLEGAL_ARGUMENT_EXCEPTION,
                    new com.cyvaren.kmc.kut.utilities.error.IllegalArgumentException("listener cannot be null"));
        }
        // Login neither uses LOCK nor claims the slot, so it can run alongside an extraction.
        // LoginTask reads this instance field later, on a background thread.
        loginCredentials = credentials;

        Task.callInBackground(new LoginTask()).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                listener.onComplete(task.getResult(), task.getError());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private class LoginTask implements Callable {
        @Override
        public Object call() throws Exception {
            return loginAndGetSessionId();
        }

        public String loginAndGetSessionId() throws Exception {
            return sessionIdManager.login(loginCredentials, null);
        }
    }

    private class ConvertImagesTask implements Callable<Void> {
        @Override
        public Void call() throws Exception {
            try {
                // With null or empty images, the parameters are handed to sessionIdManager
                // unchanged.
                if (serverParameters.getImages() != null && serverParameters.getImages().size() >= 1) {
                    List<byte[]> imageBytes = new ArrayList<>();

                    for (Image image : serverParameters.getImages()) {
                        imageBytes.add(imageConverter.convert(image));
                    }

                    // Builds new parameters whose byte list is in the same order as the images.
                    serverParameters = new ServerExtractionParameters(serverParameters.getServerUrl(),
                            serverParameters.getImages(),
                            imageBytes,
                            serverParameters.getCertificateValidationListener(),
                            serverParameters.getParameters(),
                            serverParameters.getTimeOutParameters());
                }

                sessionIdManager.setParameters(serverParameters);
            } catch (Exception e) {
                // Any failure here, a conversion error included, becomes an
                // ExtractionServerException with code 0 and the original message.
                throw new ExtractionServerException(0, e.getMessage());
            }

            return null;
        }

    }

    private class SessionIdTaskContinuation implements Continuation<Void, String> {
        @Override
        public String then(Task<Void> task) throws Exception {
            return fetchSessionId(task);
        }

        public String fetchSessionId(Task<Void> task) throws Exception {
            // The string returned here is what the listener receives as its result.
            return sessionIdManager.extract();
        }
    }

    private class CheckResultContinuation<T> implements Continuation<T, T> {
        @Override
        public T then(Task<T> task) throws Exception {

            // Runs after image conversion, so a cancel made during conversion stops the chain
            // before sessionIdManager.extract runs.
            if (completionSource.getTask().isCancelled()) {
                throw new KmcRuntimeException(cancelError);
            } else if (task.isFaulted()) {
                throw task.getError();
            }
            return task.getResult();
        }

    }
}
