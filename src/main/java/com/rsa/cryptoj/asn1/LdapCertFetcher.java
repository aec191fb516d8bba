/*
 * Fetches certificates and CRLs for a cert store from an LDAP directory. The constructor
 * normalises the store parameters and splits the configured attribute lists. Each getCertificates
 * or getCRLs call connects, runs one subtree search and disconnects in a finally block, all on the
 * single connection object the instance holds. Certificate searches filter on the selector's
 * subject name. Results are decoded by a lazily created certificate factory, passed through the
 * caller's selector and gathered into a Set; limit errors become CertStoreException, while
 * undecodable values are skipped.
 */
package com.rsa.cryptoj.asn1;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPSearchConstraints;
import com.novell.ldap.LDAPSearchResults;
import com.rsa.jcp.LDAPCertStoreParameters;

import java.io.ByteArrayInputStream;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CRL;
import java.security.cert.CRLSelector;
import java.security.cert.CertSelector;
import java.security.cert.CertStoreException;
import java.security.cert.CertStoreParameters;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactorySpi;
import java.security.cert.X509CRLSelector;
import java.security.cert.X509CertSelector;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/* package */class LdapCertFetcher {

  /**
   * Tells parseResults to decode values as certificates; TYPE_CRL selects CRLs.
   */
  private static final int TYPE_CERT = 0;

  private static final int TYPE_CRL = 1;

  private final String[] certAttrs, crlAttrs;

  /**
   * One connection per instance, opened by connect and closed by disconnect around each fetch, so
   * every call on one instance uses this same object.
   */
  private final LDAPConnection connection = new LDAPConnection();

  private LDAPCertStoreParameters params;

  /**
   * Created on the first decoded value and reused by later searches.
   */
  private CertificateFactorySpi certFactory;

  private final ProviderContext provider;

  private final List<DeviceType> stores;

  /**
   * Builds an OR filter with one term per attribute, so {CN=Test, O=Org} gives
   * (|(CN=Test)(O=Org)); null attributes give a null filter.
   */
  private String buildFilter(final String[] attrs) {
    if (attrs == null) {
      return null;
    }
    final StringBuffer filter = new StringBuffer();
    filter.append("(|");
    for (int i = 0; i < attrs.length; i++) {
      filter.append('(');
      filter.append(escapeFilterTerm(attrs[i]));
      filter.append(")");
    }
    filter.append(')');
    return new String(filter);
  }

  /*
   * Escapes the value part of an "attr=value" term so that it cannot change
   * the structure of the search filter.
   */
  private static String escapeFilterTerm(final String term) {
    // Everything up to and including the first '=' is kept as is; with no '=', eq is -1, so the
    // whole term is escaped.
    final int eq = term.indexOf('=');
    final StringBuilder escaped = new StringBuilder(term.substring(0, eq + 1));
    // Each special filter character becomes a backslash and two hex digits, so CN=a(b) becomes
    // CN=a\28b\29.
    for (int k = eq + 1; k < term.length(); k++) {
      final char ch = term.charAt(k);
      switch (ch) {
        case '*':
          escaped.append("\\2a");
          break;
        case '(':
          escaped.append("\\28");
          break;
        case ')':
          escaped.append("\\29");
          break;
        case '\\':
          escaped.append("\\5c");
          break;
        case '\0':
          escaped.append("\\00");
          break;
        default:
          escaped.append(ch);
      }
    }
    return escaped.toString();
  }

  private Collection search(final LDAPConnection conn, final String searchRoot,
      final String filter, final String[] attrs, final int type,
      final CertSelector certSelector, final CRLSelector crlSelector)
      throws CertStoreException {
    final LDAPSearchResults results;
    try {
      // Subtree scope from the search root; false asks for attribute values, not just types, which
      // parseResults needs.
      results = conn.search(searchRoot, LDAPConnection.SCOPE_SUB, filter, attrs,
          false);

    } catch (final LDAPException e) {
      throw new CertStoreException(e);
    }
    return parseResults(results, attrs, type, certSelector, crlSelector);
  }

  private Collection parseResults(final LDAPSearchResults results,
      final String[] attrs, final int type, final CertSelector certSelector,
      final CRLSelector crlSelector) throws CertStoreException {

    // A null result set gives null rather than an empty collection.
    if (results == null) {
      return null;
    }

    final Set set = new HashSet();
    while (results.hasMore()) {
      try {
        final LDAPEntry entry = results.next();
        if (entry instanceof LDAPEntry) {
          // Every requested attribute of every entry is read, and each of its byte values is
          // decoded separately.
          for (int n = 0; n < attrs.length; n++) {
            final LDAPAttribute attr = entry.getAttribute(attrs[n]);
            if (attr != null) {
              for (final Enumeration en = attr.getByteValues(); en
                  .hasMoreElements();) {
                final byte[] value = (byte[]) en.nextElement();
                if (value == null) {
                  continue;
                }

                if (certFactory == null) {
                  certFactory = new CertificateFactoryHolder(provider, stores);
                }

                if (type == TYPE_CERT) {
                  try {
                    final ByteArrayInputStream stream = new ByteArrayInputStream(
                        value);
                    final Certificate cert =
                        certFactory.engineGenerateCertificate(stream);
                    // certSelector is non-null here, since getCertificates rejects null before
                    // searching.
                    if (!certSelector.match(cert)) {
                      continue;
                    }
                    set.add(cert);
                  } catch (final Exception e) { // undecodable values are skipped
                  }
                } else {
                  try {
                    if (type == TYPE_CRL) {
                      final ByteArrayInputStream stream = new ByteArrayInputStream(
                          value);
                      final CRL crl = certFactory.engineGenerateCRL(stream);
                      // getCRLs rejects a null selector, so crlSelector is set for CRL searches.
                      if (!crlSelector.match(crl)) {
                        continue;
                      }
                      set.add(crl);
                    }
                  } catch (final Exception e) { // undecodable values are skipped
                  }
                }
              }
            } // if (attr != null)
          }// for (...)
        }
      } catch (final LDAPException e) {
        // Only time, size and admin limit codes abort the fetch; any other LDAP error from next is
        // dropped and the loop goes on to the next result.
        final int errCode = e.getResultCode();
        if (errCode == LDAPException.TIME_LIMIT_EXCEEDED) {
          throw new CertStoreException("Time limit exceeded.", e);
        }
        if (errCode == LDAPException.SIZE_LIMIT_EXCEEDED) {
          throw new CertStoreException("Size limit exceeded.", e);
        }
        if (errCode == LDAPException.ADMIN_LIMIT_EXCEEDED) {
          throw new CertStoreException("Admin limit exceeded.", e);
        }
      }
    }// while()
    // The Set drops results equal to one already found, such as a certificate listed under two
    // attributes.
    return set;
  }

  Collection getCRLs(final CRLSelector crlSelector) throws CertStoreException {
    if (crlSelector == null || !(crlSelector instanceof X509CRLSelector)) {
      throw new CertStoreException(
          "crlSelector " + "must be of type " + "X509CRLSelector.");
    }
    try {
      // connect is inside the try, so disconnect runs even when the bind fails after the
      // connection opened.
      connect();
      return search(connection, params.getSearchRoot(), null, crlAttrs,
          TYPE_CRL, null, crlSelector);
    } finally {
      disconnect();
    }
  }

  Collection getCertificates(final CertSelector certSelector)
      throws CertStoreException {
    if (certSelector == null || !(certSelector instanceof X509CertSelector)) {
      throw new CertStoreException(
          "certSelector" + " must be of type " + "X509CertSelector.");
    }
    // The selector's subject name drives the filter; a missing or empty name means a null filter.
    final X500Principal certIssuer =
        ((X509CertSelector) certSelector).getSubject();
    final String[] issuerId;
    if (certIssuer == null || certIssuer.getName() == null
        || certIssuer.getName().length() == 0) {
      issuerId = null;
    } else {
      // Splits the RFC 2253 name at commas, so CN=Test,O=Org gives the terms CN=Test and O=Org.
      issuerId = splitAttrs(certIssuer.getName());
    }

    final String filterString = buildFilter(issuerId);
    try {
      connect();
      return search(connection, params.getSearchRoot(), filterString, certAttrs,
          TYPE_CERT, certSelector, null);
    } finally {
      disconnect();
    }
  }

  private void connect() throws CertStoreException {
    // An open connection is reused without reapplying constraints or binding again.
    if (!connection.isConnected()) {

      try {
        connection.connect(params.getNetworkAddress().getHostName(),
            params.getPortNumber());
      } catch (final LDAPException e) {
        throw new CertStoreException("LDAP connect call failed.", e);
      }

      final LDAPSearchConstraints constraints = new LDAPSearchConstraints();
      // Time and size limits from the parameters are set on the connection before any search runs.
      constraints.setTimeLimit(params.getTimeLimit());
      constraints.setMaxResults(params.getSizeLimit());
      connection.setConstraints(constraints);

      try {
        // auth type 1 is simple authentication
        if (params.getAuthType() == 1) {
          // Binds with LDAP v3 using the password's bytes in the platform default charset; other
          // auth types search without binding.
          connection.bind(LDAPConnection.LDAP_V3, params.getUserDN(),
              params.getUserPassword().getBytes());
        }
      } catch (final LDAPException e) {
        throw new CertStoreException("LDAP authenticate call failed.", e);
      }
    }
  }

  private String[] splitAttrs(final String attrs) {
    return attrs.split(",");
  }

  LdapCertFetcher(final CertStoreParameters certStoreParameters,
      final ProviderContext context, final List<DeviceType> stores)
      throws InvalidAlgorithmParameterException {
    this.provider = context;
    this.stores = stores;
    // Accepts the com.rsa.jcp parameter type directly, or the JDK LDAPCertStoreParameters rebuilt
    // from its server name and port; an unresolvable host becomes
    // InvalidAlgorithmParameterException.
    if (certStoreParameters == null) {
      throw new InvalidAlgorithmParameterException(
          "Configuration should not be null.");
    } else if (certStoreParameters instanceof LDAPCertStoreParameters) {
      this.params = (LDAPCertStoreParameters) certStoreParameters;
    } else if (certStoreParameters instanceof java.security.cert.LDAPCertStoreParameters) {
      try {
        this.params = new LDAPCertStoreParameters(
            ((java.security.cert.LDAPCertStoreParameters) certStoreParameters).getServerName(),
            ((java.security.cert.LDAPCertStoreParameters) certStoreParameters).getPort());
      } catch (final UnknownHostException e) {
        throw new InvalidAlgorithmParameterException(e.getMessage());
      }
    } else {
      throw new InvalidAlgorithmParameterException(
          "Unsupported configuration type found.");
    }
    // auth type 1 is simple authentication
    if (params.getAuthType() == 1
        && (params.getUserDN() == null || params.getUserPassword() == null)) {
      throw new InvalidAlgorithmParameterException("Neither userDN nor "
          + "password can be null if auth type " + "is LDAP_AUTH_SIMPLE.");
    }

    // Comma-separated lists, so a,b becomes the two attributes a and b, requested and read back in
    // each search.
    this.certAttrs = splitAttrs(params.getCertificateAttrs());
    this.crlAttrs = splitAttrs(params.getCertificateRevocationAttrs());
  }

  private void disconnect() {
    // Errors while disconnecting are dropped, so the finally block that calls this never replaces
    // the fetch's own result or exception.
    if (connection.isConnected()) {
      try {
        connection.disconnect();
      } catch (final LDAPException e) {
        // failures while disconnecting are ignored
      }
    }
  }
}
