/*
 * Hands out new ServiceModule.ServiceModuleBuilder objects. One shared instance of this provider
 * is reachable through getInstance, held in a nested holder class. Each get call builds a fresh
 * builder through newBuilder.
 */
package com.cyvaren.mobile.sdk.injection;

import dagger.internal.Factory;

/**
 * Provides builder for the service module.
 */
public final class ServiceModuleBuilderProvider implements Factory {

    @Override
    public Object get() {
      // Every call returns a distinct builder, so state set on one builder never leaks into
      // another.
      return getBuilder();
    }

    public ServiceModule.ServiceModuleBuilder getBuilder() {
      return newBuilder();
    }

    /**
     * The JVM initialises Holder on first access, so INSTANCE is created lazily on the first
     * getInstance call and exactly once, without explicit locking.
     */
    private static final class Holder {

      private static final ServiceModuleBuilderProvider INSTANCE = new ServiceModuleBuilderProvider();
    }

    public static ServiceModuleBuilderProvider getInstance() {
      return Holder.INSTANCE;
    }

    public static ServiceModule.ServiceModuleBuilder newBuilder() {
      return new ServiceModule.ServiceModuleBuilder();
    }
}
