/*
 * Supplies an IActionHandler by asking the ServiceModule to turn a concrete ActionHandler into the
 * interface it exposes. get() delegates to the instance method, which pulls an ActionHandler from
 * the provider and passes it to the static method.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.mobile.sdk.action.IActionHandler;
import com.cyvaren.mobile.sdk.actionimpl.ActionHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActionHandlerFactory implements Factory {
  private final ServiceModule module;

  private final Provider<ActionHandler> provider;

  public ActionHandlerFactory(ServiceModule module, Provider<ActionHandler> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ActionHandlerFactory create(ServiceModule module, Provider<ActionHandler> provider) {
    return new ActionHandlerFactory(module, provider);
  }

  public static IActionHandler provideActionHandler(ServiceModule instance, ActionHandler param) {
    // Throws a NullPointerException if the module returns null, so callers never receive null from
    // here.
    return Preconditions.checkNotNullFromProvides(instance.provideActionHandler(param));
  }

  @Override
  public Object get() {
    return provideActionHandlerInstance();
  }

  public IActionHandler provideActionHandlerInstance() {
    return provideActionHandler(module, provider.get());
  }
}
