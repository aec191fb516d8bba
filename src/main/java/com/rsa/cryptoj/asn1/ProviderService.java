/*
 * Provider.Service built from a ServiceDescriptor. Its newInstance hands the stored context,
 * device types and module to the descriptor's ServiceFactory.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;
import java.util.List;

public class ProviderService extends Provider.Service {

  private final ServiceFactory factory;
  private final ProviderContext context;
  private final List<DeviceType> deviceTypes;
  private final CryptoModule module;

  public ProviderService(
    Provider provider, ServiceDescriptor description, ProviderContext context, List<DeviceType> deviceTypes, CryptoModule module
  ) {
    // The algorithm name fills both the algorithm and class-name slots, and no attributes are set.
    super(
        provider, description.type, description.algorithm, description.algorithm, Arrays.asList(description.aliases), null
    );
    this.factory = description.factory;
    this.context = context;
    this.deviceTypes = deviceTypes;
    this.module = module;
  }

  @Override
  public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
    if (this.factory == null) {
      throw new NoSuchAlgorithmException();
    }
    try {
      // A null context is replaced by the default on every call rather than stored.
      ProviderContext context = this.context == null ? DefaultProviderFactory.defaultContext() : this.context;
      return this.factory.create(constructorParameter, context, deviceTypes, module);
    } catch (InvalidAlgorithmParameterException e) {
      throw new NoSuchAlgorithmException(e);
    } catch (SecurityException e) {
      throw new NoSuchAlgorithmException(e);
    } catch (Exception e) {
      throw new NoSuchAlgorithmException("Error constructing implementation (algorithm: " + this.getAlgorithm()
          + ", provider: " + this.getProvider().getName() + ")", e);
    }
  }
}
