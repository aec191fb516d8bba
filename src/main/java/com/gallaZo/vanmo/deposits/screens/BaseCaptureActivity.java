/*
 * Base activity that ties a lazily built component manager into the activity lifecycle. The
 * constructor registers a listener through L whose callback runs inject(). inject() casts the
 * manager's l() result to m and passes it the CaptureActivity once. onCreate builds a view-model
 * component from the same manager when the application implements y9.b, and onDestroy calls a() on
 * that component. Each lifecycle, touch and configuration callback first calls a static method of
 * b and then super.
 */
package com.gallazo.vanmo.deposits.screens;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.lifecycle.y;

import com.raltevo.android.vhbuildertools.N8.m;

public abstract class BaseCaptureActivity extends com.raltevo.android.vhbuildertools.h.b
        implements com.raltevo.android.vhbuildertools.y9.b {

    /**
     * Volatile so that a manager published by one thread is seen fully built by another thread at
     * the unsynchronized first null check.
     */
    private volatile com.raltevo.android.vhbuildertools.v9.a componentManager;

    private final Object componentLock = new Object();

    private com.raltevo.android.vhbuildertools.v9.f viewModelComponent;

    /**
     * Set on the first inject() call, so later listener callbacks skip injection.
     */
    private boolean injected = false;

    /**
     * Package-private, so only subclasses in this package can extend it; the listener is
     * registered here, before any lifecycle callback can run.
     */
    BaseCaptureActivity() {
        super();
        this.addContextListener();
    }

    private void addContextListener() {
        this.L(
                new com.raltevo.android.vhbuildertools.e.b() {
                    public void a(Context context) {
                        inject();
                    }
                });
    }

    private void initViewModelComponent() {
        // When the application does not implement y9.b, viewModelComponent stays null, and
        // onDestroy checks for that.
        if (this.getApplication() instanceof com.raltevo.android.vhbuildertools.y9.b) {
            this.viewModelComponent = this.getComponentManager().b();
            // Creation extras are handed over only when b() reports true.
            if (this.viewModelComponent.b()) {
                this.viewModelComponent.c(this.getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent motionEvent) {
        com.appdynamics.eumagent.runtime.b.a(this, motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public y.c getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory instead of replacing it, passing this activity along with
        // it.
        return com.raltevo.android.vhbuildertools.u9.a.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object l() {
        return this.getComponentManager().l();
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        com.appdynamics.eumagent.runtime.b.f(this, configuration);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        com.appdynamics.eumagent.runtime.b.g(this, bundle);
        super.onCreate(bundle);
        initViewModelComponent();
    }

    @Override
    protected void onDestroy() {
        com.appdynamics.eumagent.runtime.b.h(this);
        super.onDestroy();
        // Null when onCreate did not build the component.
        if (viewModelComponent != null) {
            viewModelComponent.a();
        }
    }

    @Override
    protected void onPause() {
        com.appdynamics.eumagent.runtime.b.j(this);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        com.appdynamics.eumagent.runtime.b.l(this);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        com.appdynamics.eumagent.runtime.b.m(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        com.appdynamics.eumagent.runtime.b.o(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        com.appdynamics.eumagent.runtime.b.r(this);
        super.onStop();
    }

    public final com.raltevo.android.vhbuildertools.v9.a getComponentManager() {
        if (this.componentManager == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a manager.
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = this.createComponentManager();
                }
            }
        }
        return this.componentManager;
    }
    /**
     * Protected factory that getComponentManager calls at most once; subclasses can override it to
     * supply another manager.
     */
    protected com.raltevo.android.vhbuildertools.v9.a createComponentManager() {
        return new com.raltevo.android.vhbuildertools.v9.a(this);
    }
    // Injects dependencies into the concrete CaptureActivity only once.
    protected void inject() {
        if (!this.injected) {
            this.injected = true;
            m injector = (m) this.l();
            // The object that y9.d.a returns for this must be a CaptureActivity, or this cast
            // throws ClassCastException.
            CaptureActivity activity = (CaptureActivity) com.raltevo.android.vhbuildertools.y9.d.a(this);
            injector.e(activity);
        }
    }
}
