/*
 * Dependency-injection factory that builds a new InitializationManager on each get(), passing it
 * the FaceServerAuthenticatorInitializer that the stored provider returns at that moment; create()
 * is a static shortcut for the constructor.
 */
package com.raltevo.android.vhbuildertools.init;

import com.raltevo.android.vhbuildertools.faceauth.FaceServerAuthenticatorInitializer;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class InitializationManagerFactory implements Factory {
  private final Provider<FaceServerAuthenticatorInitializer> serverProvider;

  public InitializationManagerFactory(Provider<FaceServerAuthenticatorInitializer> serverProvider) {
    this.serverProvider = serverProvider;
  }

  @Override
  public InitializationManager get() {
    return new InitializationManager(serverProvider.get());
  }

  public static InitializationManagerFactory create(Provider<FaceServerAuthenticatorInitializer> serverProvider) {
    return new InitializationManagerFactory(serverProvider);
  }
}
