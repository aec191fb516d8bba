/*
 * Wraps a ResultCallback so that errors first trigger failover across the lookups of a
 * HomingEndpointResolver, and reach the delegate only when none remain. Successes are logged and
 * passed straight to the delegate, if there is one.
 */
package com.rsa.mfasecuridlib.internal;

public class FailoverCallback implements ResultCallback {

    public final ResultCallback delegate;

    public final HomingEndpointResolver client;

    public FailoverCallback(final HomingEndpointResolver client,
            final ResultCallback cb) {
        this.client = client;
        this.delegate = cb;
    }

    @Override
    public void onFailure(final BaseResponse o) {
        final CompanyDetails s = (CompanyDetails) o;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(final BaseResponse object) {
        final CompanyDetails cd = (CompanyDetails) object;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.u0",
                StringBuilderFactory.newStringBuilder("success :  tenant=").append(cd.getCompanyId())
                        .append(", alias=").append(cd.getAliasName())
                        .append(", url=").append(cd.getUrl()).toString());
        if (this.delegate != null) {
            this.delegate.onSuccess(cd);
        }
    }

    @Override
    public void onError(final int reason) {
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.u0",
                "on error happened: " + reason);
        // Moves the resolver's shared currentLookup to the next entry of its lookupIterator and
        // calls reset on it. The delegate is not told about this error, so it sees one onError,
        // after the iterator is exhausted.
        if (this.client.lookupIterator.hasNext()) {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.u0",
                    "trying backup different dns endpoint");
            this.client.currentLookup = this.client.lookupIterator.next();
            this.client.currentLookup.reset();
        } else if (this.delegate != null) {
            this.delegate.onError(reason);
        }
    }
}
