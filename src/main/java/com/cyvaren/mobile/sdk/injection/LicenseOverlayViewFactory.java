/*
 * Gives out an ILicenseOverlayView made by the ServiceModule from a LicenseOverlayView fetched
 * from the provider. The view classes come from a separate UI-controls package, and this factory
 * links them to the module and null-checks the module's result.
 */
package com.cyvaren.mobile.sdk.injection;

import com.cyvaren.kmc.kui.uicontrols.captureanimations.ILicenseOverlayView;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.LicenseOverlayView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LicenseOverlayViewFactory implements Factory {
  private final ServiceModule module;

  private final Provider<LicenseOverlayView> provider;

  public LicenseOverlayViewFactory(ServiceModule module, Provider<LicenseOverlayView> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public Object get() {
    return provideLicenseOverlayViewInstance();
  }

  public static LicenseOverlayViewFactory create(ServiceModule module,
      Provider<LicenseOverlayView> provider) {
    return new LicenseOverlayViewFactory(module, provider);
  }

  public static ILicenseOverlayView provideLicenseOverlayView(ServiceModule instance,
      LicenseOverlayView param) {
    return Preconditions.checkNotNullFromProvides(instance.provideLicenseOverlayView(param));
  }

  public ILicenseOverlayView provideLicenseOverlayViewInstance() {
    // Calling this twice asks the provider twice and calls the module twice, so any sharing of the
    // view is up to those two.
    return provideLicenseOverlayView(module, provider.get());
  }
}
