/*
 * Base for fingerprint authenticators that lets a prompt be cancelled in one place.
 * setPromptController installs a fresh CancellationListener on the prompt controller, and cancel
 * later uses both that listener and the controller. The call order is therefore fixed:
 * setPromptController must come before cancel, or both fields are still null. The listener keeps a
 * cancellation flag and a session, and passes onCancel on to a delegate only when one is set.
 */
package com.ts.common.internal.core.external_authenticators;

import android.content.Context;

import com.raltevo.android.vhbuildertools.biometric.BaseBiometricAuthenticator;
import com.raltevo.android.vhbuildertools.crypto.Encryptor;
import com.raltevo.android.vhbuildertools.logging.Logger;
import com.ts.mobile.sdk.FingerprintPromptController;
import com.ts.mobile.sdk.FingerprintPromptControllerListener;

abstract public class FingerprintCryptographyProvider extends BaseBiometricAuthenticator {
    private static final String TAG15 = Logger.tagFor(FingerprintCryptographyProvider.class);

    /**
     * Holds the cancellation flag and the optional session together, so that they can be set in
     * one step. It forwards onCancel to the delegate only when the delegate is non-null.
     */
    public static class CancellationListener implements FingerprintPromptControllerListener {
        private boolean cancelled;
        private FingerprintPromptControllerListener delegate;
        protected Session session;

        public interface Session {
        }

        /**
         * Going through setState with a null session means that marking a cancellation also drops
         * any stored session.
         */
        public void setCancelled(boolean z) {
            setState(z, null);
        }


        public void setState(boolean z, Session session) {
            this.cancelled = z;
            this.session = session;
        }

        @Override
        public void onCancel() {
            if (this.delegate != null) {
                this.delegate.onCancel();
            }
        }
    }

    protected CancellationListener cancelListener;
    protected FingerprintPromptController promptController;

    /**
     * The flag is recorded before onCancel is forwarded, so the delegate sees the new state, and
     * the prompt is hidden last.
     */
    public void cancel(boolean isCompleted) {
        Logger.debug(TAG15, "cancellation is requested");
        this.cancelListener.setCancelled(isCompleted);
        this.cancelListener.onCancel();
        this.promptController.hide();
    }

    public void setContext(Context context, Encryptor encryptor) {
        this.context = context;
    }

    /**
     * Each call builds a new listener, so any flag or session from an earlier prompt is discarded.
     */
    public void setPromptController(FingerprintPromptController promptController2) {
        this.promptController = promptController2;
        this.cancelListener = new CancellationListener();
        this.promptController.setListener(this.cancelListener);
    }

    public FingerprintCryptographyProvider(Context context) {
        super(context);
    }
}
