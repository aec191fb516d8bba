package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.dagger.Injector;
import com.cyvaren.mobile.sdk.extract.id.IProjectProvider;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Provides access to a shared {@link IProjectProvider} instance.
 */
public class LocalProjectProviderSource implements Provider<IProjectProvider> {

    /**
     * Static, so one lock guards the single provider shared by every instance of this class.
     */
    private static final Object sLock = new Object();

    private static IProjectProvider projectProvider = null;

    private final WeakReference<Context> contextRef;

    /**
     * Creates a new source of local Project Provider.
     * @param context
     *     the context is used to create a local project provider
     */
    @Inject
    public LocalProjectProviderSource(Context context) {
        // Only the application context is kept, and only weakly, so a passed-in activity is never
        // retained by this source.
        this.contextRef = new WeakReference<Context>(context.getApplicationContext());
    }

    /**
     * Overrides the existing instance of local project provider with the given one.
     *
     * @param projectProvider
     *          new local project provider
     */
    public void setProjectProvider(IProjectProvider projectProvider) {
        // The field is static, so this replaces the provider seen by every source, not just this
        // one.
        synchronized (sLock) {
            LocalProjectProviderSource.projectProvider = projectProvider;
        }
    }

    @Override
    public IProjectProvider get() {
        return getProjectProvider();
    }

    /**
     * Getter for the instance of local project provider.
     *
     * @return the existing instance of the project provider or new one if it wasn't initialized
     */
    public IProjectProvider getProjectProvider() {
        synchronized (sLock) {
            if (projectProvider == null) {
                // Runs while sLock is held; the nested synchronized in setProjectProvider
                // re-enters the same monitor. If the injector returns null, the next call tries
                // again.
                setProjectProvider(Injector.getInjector(contextRef.get()).getLocalProjectProvider());
            }
            return projectProvider;
        }
    }
}
