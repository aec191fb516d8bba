/*
 * Reports server-time failures: each error code is logged as a warning, then passed to the owning
 * command's listener if one is set at that moment; with no listener the code is only logged.
 */
package com.rsa.mfasecuridlib.internal;

public class ServerTimeListener implements ServerTimeSyncListener {
    public final ServerSyncCommand owner;
    public final String name;

    public ServerTimeListener(final ServerSyncCommand owner, final String name) {
        this.owner = owner;
        this.name = name;
    }

    public void onServerTimeError(final int n) {
        LogHelper.logWarn("com.rsa.mfasecuridlib.internal.u5", "server time error: " + n);
        final ResultListener listener;
        if ((listener = this.owner.listener) != null) {
            listener.onStatusCode(n);
        }
    }
}
