package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoException;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.ncm.cert.CertificateIterator;
import com.rsa.crypto.ncm.cert.DeviceCertificate;
import com.rsa.crypto.ncm.cert.EncodedCertificate;
import com.rsa.crypto.ncm.key.DeviceKeyBuilder;

import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CRL;
import java.security.cert.CRLSelector;
import java.security.cert.CertSelector;
import java.security.cert.CertStoreException;
import java.security.cert.CertStoreParameters;
import java.security.cert.CertStoreSpi;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A CertStore service provider which reads the certificates stored on a
 * device.
 */
public class DeviceCertStore extends CertStoreSpi {
  private final ProviderContext provider;
  private final List<DeviceType> stores;
  private final DeviceKeyBuilder keyBuilder;

  /**
   * Creates a DeviceCertStore instance from a CertStoreParameters.
   *
   * @param params A CertStoreParameters object.
   * @param provider the provider context.
   * @param stores the device types.
   * @param module the module whose key builder accesses the device.
   *
   * @throws InvalidAlgorithmParameterException declared for the service
   *   provider contract.
   */
  public DeviceCertStore(CertStoreParameters params,
      ProviderContext provider, List<DeviceType> stores, CryptoModule module)
      throws InvalidAlgorithmParameterException {
    super(params);
    this.provider = provider;
    this.stores = stores;
    // A wrapped module is unwrapped first, because the device key builder belongs to the inner
    // module.
    CryptoModule cryptoModule = module instanceof ModuleWrapper ?
        ((ModuleWrapper) module).getWrapped() : module;
    // A module whose key builder is not a DeviceKeyBuilder fails here with ClassCastException.
    this.keyBuilder = (DeviceKeyBuilder) cryptoModule.getKeyBuilder();
  }

  /**
   * This method is not supported by this service provider.
   *
   * @param crlSelector This is ignored in this service provider.
   *
   * @return This service provider throws an exception instead of returning a
   *   Collection.
   *
   * @throws UnsupportedOperationException since this method is not supported
   *   by this service provider.
   */
  @Override
  public Collection<? extends CRL> engineGetCRLs(CRLSelector crlSelector) {
    throw new UnsupportedOperationException();
  }

  /**
   * Gets a collection of certificate objects matching the input parameter.
   * <p>
   * The certSelector is used to restrict which certificates are returned.  If
   * the certSelector is null, all certificates found on the device are
   * returned.
   *
   * @param certSelector The CertSelector object restricting the certificates.
   *
   * @return The list of certificates that are matched by the CertSelector.  An
   *   empty list will be returned if no certificates match.
   *
   * @throws CertStoreException Thrown if the device returns an error or a
   *   certificate cannot be decoded.
   */
  @Override
  public synchronized Collection<? extends Certificate> engineGetCertificates(
      CertSelector certSelector) throws CertStoreException {
    List<Certificate> certs = new ArrayList<>();
    try {
      // Every certificate on the device is fetched. Selection happens afterwards with
      // certSelector.
      CertificateIterator certIter = keyBuilder.findCertificates(null, null);
      try {
      while (certIter.hasNext()) {
        EncodedCertificate deviceCert = (DeviceCertificate) certIter.next();
        // Each DER encoding is decoded through the shared cache for this provider context.
        X509CertificateImpl cryptoCert = X509CertificateCache
            .parseCached(provider, CertificateEncodings.DER,
                ByteBuffer.wrap(deviceCert.getEncoded()));
        if (certSelector == null || certSelector.match(cryptoCert)) {
          certs.add(cryptoCert);
        }
      }
      } finally {
        // Sensitive data is cleared once iteration has finished, even after an exception.
        certIter.clearSensitiveData();
      }
      return certs;
    } catch (CryptoException dEx) {
      throw new CertStoreException("Error finding certificates on the " +
          "device.", dEx);
    } catch (CertificateException cEx) {
      throw new CertStoreException("Unable to decode certificate on the " +
          "device.", cEx);
    }
  }
}
