package com.rsa.cryptoj.asn1;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CRL;
import java.security.cert.CRLSelector;
import java.security.cert.CertSelector;
import java.security.cert.CertStoreParameters;
import java.security.cert.CertStoreSpi;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A CertStore service provider which is populated from a Collection of
 * certificates or certificate revocation lists.
 */
public class CollectionCertStore extends CertStoreSpi {

  private static final String WRONG_PARAMS_MESSAGE =
      "The specified parameters must be of type CollectionCertStoreParameters";
  /*
   * the actual collection of certificates and/or crls used to generate the list
   * of filtered certificates and/or certificate revocation lists
   */
  private final Collection collection;

  /**
   * Constructs a collection from a CollectionCertStoreParameters.
   *
   * @param params The CertStoreParameters object containing the Collection.
   *
   * @throws InvalidAlgorithmParameterException if the
   *         CertStoreParameters are not CollectionCertStoreParameters.
   */
  public CollectionCertStore(CertStoreParameters params)
      throws InvalidAlgorithmParameterException {
    // Delegates with the default provider context.
    this(params, DefaultProviderFactory.getDefault());
  }

  /**
   * Constructs a collection from a CollectionCertStoreParameters.
   *
   * @param params The CertStoreParameters object containing the Collection.
   * @param context the provider context
   *
   * @throws InvalidAlgorithmParameterException if the
   *         CertStoreParameters are not CollectionCertStoreParameters.
   */
  public CollectionCertStore(CertStoreParameters params, ProviderContext context)
      throws InvalidAlgorithmParameterException {
    // The base class is given the parameters before their type is checked, so a wrong type still
    // throws, but only after super runs.
    super(params);
    if (params instanceof CollectionCertStoreParameters) {
      // The ArrayList copies the collection, so later changes to the caller's collection are not
      // seen by this store.
      collection = new ArrayList<>(
          ((CollectionCertStoreParameters) params).getCollection());
    } else {
      throw new InvalidAlgorithmParameterException(WRONG_PARAMS_MESSAGE);
    }
  }

  /**
   * Gets a collection of CRL objects matching the input parameter.
   * <p>
   * The crlSelector can be null to mean no filter.
   *
   * @param crlSelector The CRLSelector object restricting the CRLs returned.
   *
   * @return A Set of CRL objects which match the parameters.  If no CRLs
   *   match, an empty Set will be returned.
   */
  @Override
  public Collection engineGetCRLs(CRLSelector crlSelector) {
    // A fresh set on each call. Equal CRLs appear only once, and the order of the collection is
    // not kept.
    Set set = new HashSet();
    Iterator iterator = collection.iterator();
    while (iterator.hasNext()) {
      // Entries that are not CRLs, such as certificates, are skipped silently.
      Object obj = iterator.next();
      /* if it is a CRL, check to see if it matches */
      if (obj instanceof CRL &&
          ((crlSelector == null) || crlSelector.match((CRL) obj))) {
        set.add(obj);
      }
    }
    return set;
  }

  /**
   * Gets a collection of certificate objects matching the parameter.
   * <p>
   * The certSelector can be null to mean no filter.
   *
   * @param certSelector The CertSelector object restricting the certificates.
   *
   * @return The set of certificates that are matched by the CertSelector.  An
   *   empty set will be returned if no certificates match.
   */
  @Override
  public Collection engineGetCertificates(CertSelector certSelector) {
    // A fresh set on each call. Duplicate certificates collapse into one entry.
    Set set = new HashSet();
    Iterator iterator = collection.iterator();
    while (iterator.hasNext()) {
      // Entries that are not certificates are skipped, so one collection can serve both queries.
      Object obj = iterator.next();
      /* if it is a certificate, check to see if it matches */
      if (obj instanceof Certificate &&
          (certSelector == null || certSelector.match((Certificate) obj))) {
        set.add(obj);
      }
    }
    return set;
  }
}
