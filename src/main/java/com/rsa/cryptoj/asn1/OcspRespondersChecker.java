/*
 * Finds one certificate's revocation status by trying OCSP responders one URL at a time.
 * validateResponse gathers the URLs and pairs each with a config from configFor. It asks
 * findCached for a stored answer and otherwise calls post. A fresh response must pass
 * checkResponse, which finds and vets the signing key, before store caches it. The first good,
 * revoked or unknown status ends the search, while a URL that fails only leaves its reason behind
 * and the loop moves on. The cache, when present, is keyed by the encoded request bytes on both
 * read and write.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.jcp.OCSPResponderConfig;
import com.rsa.jcp.OCSPWithRespondersParameters;
import com.rsa.jsafe.provider.CacheInterface;
import com.rsa.jsafe.provider.ProviderFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.PublicKey;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateParsingException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * Checks a certificate's revocation status over OCSP. URLs come from the certificate's access
 * descriptions, the configured responders, or both. A response is checked before it is believed or
 * cached. The field failure holds the most recent failure reason and is shared across calls.
 */
public class OcspRespondersChecker implements OcspValidator {
   private final DebugLogger logger = new DebugLogger();
   private final ProviderContext context;
   private final List<DeviceType> devices;
   private final PKIXParameters pkixParameters;
   private String failure;
   /**
    * When true, the certificate's access-description URLs are ignored and only configured
    * responder URLs are tried.
    */
   private final boolean overrideAia;
   /**
    * When true, configured responder URLs are tried after those taken from the certificate.
    */
   private final boolean supplementAia;
   /**
    * Never changed here; configFor removes entries only from a copy made for each call.
    */
   private final List<OCSPResponderConfig> configs;
   /**
    * Null turns off both findCached and store.
    */
   private final CacheInterface cache;
   private static final int BUFFER_SIZE = 1000;
   private static final String CONTENT_LENGTH = "Content-length";
   private static final String OCSP_REQUEST_TYPE = "application/ocsp-request";
   private static final String CONTENT_TYPE = "Content-type";

   /**
    * With no parameters there are no configured responders, no cache and no PKIX parameters. Only
    * the certificate's own OCSP URLs are used, and findStoredResponderCert has nothing to search.
    */
   public OcspRespondersChecker(ProviderContext context, List<DeviceType> providers) {
      this(context, providers, (PKIXParameters)null, (OCSPWithRespondersParameters)null, false, false);
   }

   /**
    * parameters must be non-null, since its two flags are read before delegating.
    */
   OcspRespondersChecker(ProviderContext context, List<DeviceType> providers, PKIXParameters pkixParameters, OCSPWithRespondersParameters parameters) {
      this(context, providers, pkixParameters, parameters, parameters.isOverrideAIAEnabled(), parameters.isSupplementAIAEnabled());
   }

   /**
    * When parameters is null, configs and cache stay null and both flags are false. This keeps configs from being
    * iterated unless parameters supplied it.
    */
   private OcspRespondersChecker(ProviderContext context, List<DeviceType> providers, PKIXParameters pkixParameters, OCSPWithRespondersParameters parameters, boolean overrideAia, boolean supplementAia) {
      this.context = context;
      this.devices = providers;
      this.pkixParameters = pkixParameters;
      this.overrideAia = overrideAia;
      this.supplementAia = supplementAia;
      Object cache = null;
      if(parameters != null) {
         this.configs = parameters.getResponderConfigurations();
         cache = parameters.getCache();
      } else {
         this.configs = null;
      }

      this.cache = (CacheInterface)cache;
   }

   /**
    * Picks the configuration used for one URL. A config whose URL equals url wins wherever it sits
    * in the list. It is removed so no later URL reuses it. Configs without a URL are cloned before
    * setResponderURL, so the shared entries in configs keep a null URL. Only the first template in each
    * rank is kept. Without any match, a default config for url is made.
    */
   private OCSPResponderConfig configFor(String url, TrustAnchorEntry issuer, List<OCSPResponderConfig> configs) {
      // Configurations without a URL act as templates, ranked by how closely their
      // trusted responder certificate relates to the issuer.
      OCSPResponderConfig[] candidates = new OCSPResponderConfig[4];
      int index = 0;

      // A removal inside this loop is followed at once by a return, so the loop never goes on over
      // the changed list.
      for(int i = 0; i < configs.size(); ++i) {
         OCSPResponderConfig config = configs.get(i);
         if(config.getOCSPResponderURL() == null) {
            X509Certificate trustedCert = config.getTrustedResponderCert();
            OCSPResponderConfig copy;
            // Rank 0: the template's trusted certificate is the issuer itself.
            if(trustedCert != null && issuer.matchesCertificate(trustedCert) && candidates[0] == null) {
               copy = (OCSPResponderConfig)config.clone();
               candidates[0] = copy;
            } else if(trustedCert != null && trustedCert.getIssuerX500Principal().equals(issuer.getSubjectPrincipal()) && candidates[1] == null) {
               // Rank 1: the trusted certificate was issued by the issuer.
               copy = (OCSPResponderConfig)config.clone();
               candidates[1] = copy;
            } else if(trustedCert != null && candidates[2] == null) {
               // Rank 2: any other trusted certificate.
               copy = (OCSPResponderConfig)config.clone();
               candidates[2] = copy;
            } else {
               // A template with no trusted certificate is rank 3. Any template whose rank is
               // already filled is skipped.
               if(trustedCert != null || candidates[3] != null) {
                  continue;
               }

               copy = (OCSPResponderConfig)config.clone();
               candidates[3] = copy;
            }

            copy.setResponderURL(url);
         } else if(config.getOCSPResponderURL().equals(url)) {
            // The matching entry itself is returned, not a clone. Templates cloned before it was
            // reached are dropped.
            configs.remove(config);
            return config;
         }
      }

      // The lowest filled rank wins. With one template holding an unrelated certificate and one
      // holding none, the first (rank 2) is chosen over the second (rank 3).
      for(index = 0; index < 4; ++index) {
         if(candidates[index] != null) {
            return candidates[index];
         }
      }

      // The new config has no trusted certificate, so checkResponse turns to the issuer or to a
      // delegated responder.
      return new OCSPResponderConfig(url);
   }

   @Override
   public OcspResult validateResponse(X509Certificate certificate, TrustAnchorEntry issuer, Date date) throws InvalidAlgorithmParameterException {
      // Insertion order puts certificate URLs ahead of configured ones. The set also drops
      // duplicates, so a URL listed in both places is queried once.
      LinkedHashSet urls = new LinkedHashSet();
      if(!this.overrideAia) {
         // A certificate without the extension gives a null node and therefore no URLs.
         DerNode accessDescriptions = CertUtil.parseExtension(certificate, KnownOids.AUTHORITY_INFO_ACCESS);
         int count = accessDescriptions == null?0:accessDescriptions.size();

         for(int i = 0; i < count; ++i) {
            DerNode description = accessDescriptions.getChild(i);
            // Only access descriptions whose method is id-ad-ocsp contribute, and the location's
            // value is cast to a string URL.
            if(description.getChild(0).equals(KnownOids.ID_AD_OCSP.getOid())) {
               DecodedGeneralName location = new DecodedGeneralName(description.getChild(1));
               urls.add((String)location.getValue());
            }
         }
      }

      // Either flag being set means parameters was non-null, so configs is non-null here.
      if(this.supplementAia || this.overrideAia) {
         Iterator configIterator = this.configs.iterator();

         while(configIterator.hasNext()) {
            OCSPResponderConfig config = (OCSPResponderConfig)configIterator.next();
            String responderUrl = config.getOCSPResponderURL();
            if(responderUrl != null) {
               urls.add(responderUrl);
            }
         }
      }

      // An empty URL set ends early only when both flags are off. With a flag on and no URLs, the
      // loop below never runs and the generic failure result is returned.
      if(!this.overrideAia && !this.supplementAia && urls.isEmpty()) {
         return new OcspResult(2, "No OCSP responders are configured.", KnownOids.OCSP_REVOCATION);
      } else {
         // A copy, so that the removals in the helper leave this.configs untouched.
         ArrayList configs = new ArrayList();
         if(this.configs != null) {
            configs.addAll(this.configs);
         }

         Iterator urlIterator = urls.iterator();

         while(urlIterator.hasNext()) {
            String url = (String)urlIterator.next();
            OCSPResponderConfig config = this.configFor(url, issuer, configs);
            // Each request is built from the issuer's key and this URL's config, and its encoded
            // bytes also serve as the cache key.
            OcspRequest request = new OcspRequest(this.context, this.devices, certificate, issuer.getPublicKey(), config);
            OcspResponse.SingleResponse singleResponse = this.findCached(request, config, issuer, date);
            OcspResponse response;
            if(singleResponse == null) {
               // A null body means post has recorded its reason in failure, and the next URL is
               // tried.
               byte[] encoded = this.post(request, url, config.getOCSPProxy());
               if(encoded == null) {
                  continue;
               }

               response = new OcspResponse(this.context, this.devices, encoded);
               // A response that fails checkResponse leaves singleResponse null, so it is neither
               // cached nor used, and the loop moves on to the next URL.
               if(this.checkResponse(request, response, config, issuer, date)) {
                  singleResponse = response.findResponseByHash(request.getRequestBytes());
                  this.store(singleResponse, request, encoded);
               }
            }

            if(singleResponse != null) {
               // Statuses 0 and 1 return that status. Status 2 returns unknown and records it in
               // failure. Any other value falls through to the next URL.
               int status = singleResponse.getStatus();
               if(status == 0) {
                  return new OcspResult(0, (String)null, KnownOids.OCSP_REVOCATION);
               }

               if(status == 1) {
                  return new OcspResult(1, "Certificate revoked on " + singleResponse.getRevocationTime() + " for reason: " + ReasonFlags.REASON_NAMES.get(singleResponse.getRevocationReason()), KnownOids.OCSP_REVOCATION);
               }

               if(status == 2) {
                  this.failure = "OCSP responded with CertStatus unknown.";
                  return new OcspResult(2, "OCSP responded with CertStatus unknown.", KnownOids.OCSP_REVOCATION);
               }
            }
         }

         // failure is not reset when this method starts, so this default text appears only if no
         // reason was ever recorded on this instance.
         if(this.failure == null) {
            this.failure = "No valid OCSP Responder URLs specified.";
         }

         return new OcspResult(2, "Could not determine revocation status: " + this.failure, KnownOids.OCSP_REVOCATION);
      }
   }

   /**
    * A cached body is parsed and put through checkResponse again against date. An entry past its
    * nextUpdate plus the tolerance, or with a bad signature, is therefore ignored and the caller
    * falls back to post.
    */
   private OcspResponse.SingleResponse findCached(OcspRequest request, OCSPResponderConfig config, TrustAnchorEntry issuer, Date date) {
      if(this.cache == null) {
         return null;
      } else {
         byte[] cached = this.cache.getItem(request.getRequestBytes());
         if(cached == null) {
            return null;
         } else {
            OcspResponse response = new OcspResponse(this.context, this.devices, cached);
            if(!this.checkResponse(request, response, config, issuer, date)) {
               return null;
            } else {
               OcspResponse.SingleResponse singleResponse = response.findResponseByHash(request.getRequestBytes());
               int status = singleResponse.getStatus();
               // Unknown and other statuses are never served from the cache, which matches what
               // store writes.
               if(status != 0 && status != 1) {
                  return null;
               } else {
                  if(DebugLogger.isEnabled()) {
                     this.logger.log("OCSP response found in OCSP cache.");
                  }

                  return singleResponse;
               }
            }
         }
      }
   }

   public String getFailure() {
      return this.failure;
   }

   /**
    * Only good (0) and revoked (1) answers are cached. Any other status is left out, so it is
    * fetched again next time.
    */
   private void store(OcspResponse.SingleResponse singleResponse, OcspRequest request, byte[] encoded) {
      if(this.cache != null) {
         int status = singleResponse.getStatus();
         if(status != 0 && status != 1) {
            return;
         }

         if(DebugLogger.isEnabled()) {
            this.logger.log("Adding OCSP response to OCSP Cache.");
         }

         // The entry lives until the response's nextUpdate time.
         long lifetime = singleResponse.getNextUpdate().getTime() - System.currentTimeMillis();
         // For a nextUpdate ten minutes ahead, lifetime is 600000 ms.
         this.cache.updateItem(request.getRequestBytes(), encoded, lifetime);
      }

   }

   /**
    * Looks for the responder certificate outside the response. With a responder name, matching
    * trust anchors come first, then configured stores by subject. Without a name, every stored
    * certificate is tested against the response. Without PKIX parameters there is nothing to search.
    */
   private X509Certificate findStoredResponderCert(OcspResponse response) {
      if(this.pkixParameters == null) {
         return null;
      }

      X500Principal responderName = response.getResponderName();
      List certStores = this.pkixParameters.getCertStores();
      if(responderName != null) {
         // Trust anchors are checked first, so a responder certificate that is itself an anchor is
         // found without searching any store.
         Iterator anchorIterator = this.pkixParameters.getTrustAnchors().iterator();

         X509Certificate trustedCert;
         while(anchorIterator.hasNext()) {
            TrustAnchor anchor = (TrustAnchor)anchorIterator.next();
            trustedCert = anchor.getTrustedCert();
            if(trustedCert != null && response.matchesCertificate(trustedCert)) {
               return trustedCert;
            }
         }

         X509CertSelector selector = new X509CertSelector();

         try {
            selector.setSubject(responderName.getEncoded());
         } catch (IOException ex) {
            return null;
         }

         Iterator storeIterator = certStores.iterator();

         while(storeIterator.hasNext()) {
            CertStore store = (CertStore)storeIterator.next();

            try {
               Collection matches = store.getCertificates(selector);
               if(!matches.isEmpty()) {
                  // The first certificate with that subject, in the first store that has one, is
                  // returned without being passed to matchesCertificate, unlike the anchors above.
                  return (X509Certificate)matches.iterator().next();
               }
            } catch (CertStoreException ex) {
               // A store that throws is skipped, and the search goes on to the next one.
               ;
            }
         }
      } else {
         Iterator storeIterator = certStores.iterator();

         while(storeIterator.hasNext()) {
            CertStore store = (CertStore)storeIterator.next();

            try {
               // An empty selector matches every certificate in the store, so each one is offered
               // to matchesCertificate.
               Collection certificates = store.getCertificates(new X509CertSelector());
               Iterator certificateIterator = certificates.iterator();

               while(certificateIterator.hasNext()) {
                  X509Certificate certificate = (X509Certificate)certificateIterator.next();
                  if(response.matchesCertificate(certificate)) {
                     return certificate;
                  }
               }
            } catch (CertStoreException ex) {
               ;
            }
         }
      }

      return null;
   }

   /**
    * Certificates carried inside the response are tried first, in order, and the first one the
    * response matches is used. Only when none matches are the trust anchors and configured stores
    * searched.
    */
   private X509Certificate findResponderCert(OcspResponse response) {
      Iterator iterator = response.getCertificates().iterator();

      X509Certificate certificate;
      do {
         if(!iterator.hasNext()) {
            // Set to null so that running out of certificates is told apart from finding a match.
            certificate = null;
            break;
         }

         certificate = (X509Certificate)iterator.next();
      } while(!response.matchesCertificate(certificate));

      if(certificate == null) {
         certificate = this.findStoredResponderCert(response);
      }

      return certificate;
   }

   /**
    * Builds a path from the issuer to the delegated responder certificate. Any build failure is
    * reported through failure and yields false.
    */
   private boolean validateResponderPath(X509Certificate responderCert, TrustAnchorEntry issuer, boolean revocationEnabled) {
      try {
         X509CertSelector selector = new X509CertSelector();
         selector.setSubject(responderCert.getSubjectX500Principal().getEncoded());
         HashSet anchors = new HashSet();
         // The issuer's own TrustAnchor is preferred. Otherwise one is made from its trusted
         // certificate with no name constraints.
         if(issuer.getTrustAnchor() != null) {
            anchors.add(issuer.getTrustAnchor());
         } else {
            anchors.add(new TrustAnchor(issuer.getTrustedCert(), (byte[])null));
         }

         // The path target is selected by subject name alone.
         PKIXBuilderParameters builderParameters = new PKIXBuilderParameters(anchors, selector);
         // A Collection store holding just the responder certificate lets the builder find the
         // target even when no configured store contains it.
         CertStore responderStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(Arrays.asList(new X509Certificate[]{responderCert})), ProviderFactory.getProvider(this.context, ProviderType.DEFAULT));
         if(this.pkixParameters != null) {
            // setCertStores replaces the whole list, so it has to run before the responder store
            // is added.
            builderParameters.setCertStores(this.pkixParameters.getCertStores());
         }

         builderParameters.addCertStore(responderStore);
         builderParameters.setRevocationEnabled(revocationEnabled);
         builderParameters.addCertStore(responderStore);
         PkixCertPathBuilder builder = new PkixCertPathBuilder(this.context, this.devices);
         // The built path is discarded; success shows only as the absence of an exception.
         builder.engineBuild(builderParameters);
         return true;
      } catch (GeneralSecurityException | IOException ex) {
         this.failure = "Could not validate delegated responder certificate: " + ex.getMessage();
         return false;
      }
   }

   /**
    * Returns true only when every check passes. Key choice order is a configured trusted responder
    * certificate, then the issuer itself, then a delegated responder certificate. A delegated
    * certificate needs the issuer's name, the extended key usage id-kp-OCSPSigning and a valid path.
    */
   private boolean checkResponse(OcspRequest request, OcspResponse response, OCSPResponderConfig config, TrustAnchorEntry issuer, Date date) {
      Object message;
      // An unsuccessful response skips all key checks, and its error text becomes the failure.
      if(!response.isSuccessful()) {
         message = response.getError();
      } else {
         X509Certificate responderCert = config.getTrustedResponderCert();
         PublicKey verificationKey;
         if(responderCert != null) {
            // A configured responder certificate must match the response's ResponderID. Its key is
            // then used with no issuer, key-usage or path checks.
            if(!response.matchesCertificate(responderCert)) {
               this.failure = "ResponderID in response did not match responder certificate.";
               return false;
            }

            verificationKey = responderCert.getPublicKey();
         } else {
            // A response signed by the issuer itself needs no further authorization.
            if(response.matchesResponder(issuer)) {
               verificationKey = issuer.getPublicKey();
            } else {
               responderCert = this.findResponderCert(response);
               if(responderCert == null) {
                  this.failure = "No responder certificate available to verify OCSP response.";
                  return false;
               }

               List keyUsages;
               // A delegated responder must be issued directly by the issuer.
               if(!responderCert.getIssuerX500Principal().equals(issuer.getSubjectPrincipal())) {
                  this.failure = "Responder was not authorized for signing OCSP responses.";
                  return false;
               }

               try {
                  keyUsages = responderCert.getExtendedKeyUsage();
               } catch (CertificateParsingException ex) {
                  this.failure = "Certificate contained invalid extension: " + ex.getMessage();
                  // A parse failure sets keyUsages to null, so the authorization message below
                  // replaces this one in failure.
                  keyUsages = null;
               }

               if(keyUsages == null || !keyUsages.contains(KnownOids.ID_KP_OCSP_SIGNING.toString())) {
                  this.failure = "Responder was not authorized for signing OCSP responses.";
                  return false;
               }

               // The responder certificate's own revocation is checked only when it lacks id-pkix-ocsp-nocheck
               // and the config enables it.
               boolean checkRevocation = CertUtil.parseExtension(responderCert, KnownOids.OCSP_NOCHECK) == null && config.isResponderRevocationCheckingEnabled();
               if(!this.validateResponderPath(responderCert, issuer, checkRevocation)) {
                  return false;
               }

               verificationKey = responderCert.getPublicKey();
            }
         }

         // The checks run in this order: signature, nonce, the entry for this request, then the
         // time window. The first one that fails sets the message.
         if(!response.verifySignature(verificationKey)) {
            message = "Could not verify OCSP response.";
         } else if(!response.checkNonce(request.getNonce())) {
            message = "Incorrect nonce returned in response.";
         } else {
            OcspResponse.SingleResponse singleResponse = response.findResponseByHash(request.getRequestBytes());
            if(singleResponse == null) {
               message = "OCSP Response did not contain the status for the certificate.";
            } else if((new Date(singleResponse.getThisUpdate().getTime() - (long)(config.getTimeTolerance() * 1000))).after(date)) {
               // Reached when thisUpdate, moved earlier by the tolerance in seconds, is still
               // after date. For example, if thisUpdate is 4 s after date, a tolerance of 5 passes
               // and a tolerance of 3 ends here.
               message = "Unreliable responder: thisUpdate was later than current time.";
            } else {
               // A missing nextUpdate sets no upper bound. Otherwise nextUpdate plus the tolerance
               // must not fall before date.
               if(singleResponse.getNextUpdate() != null && (new Date(singleResponse.getNextUpdate().getTime() + (long)(config.getTimeTolerance() * 1000))).before(date)) {
                  message = "Unreliable responder: nextUpdate was earlier than current time.";
               } else {
                  message = null;
               }

               if(message == null) {
                  return true;
               }
            }
         }
      }

      this.failure = (String)message;
      return false;
   }

   /**
    * POSTs the encoded request and returns the raw body. Any failure or non-200 answer returns
    * null with the reason in failure.
    */
   public byte[] post(OcspRequest request, String url, String proxy) {
      OutputStream out = null;
      InputStream in = null;
      // completed tells the finally block whether to close the streams itself. On the paths that
      // set it, the streams are closed after the labeled blocks instead.
      boolean completed = false;

      label267: {
         byte[] result;
         label269: {
            try {
               byte[] body = request.encodeRequest();
               URL target;
               if(proxy != null) {
                  // Through a proxy, the full responder URL is sent as the request path.
                  URL proxyUrl = new URL(proxy);
                  target = new URL(proxyUrl.getProtocol(), proxyUrl.getHost(), proxyUrl.getPort(), url);
               } else {
                  target = new URL(url);
               }

               HttpURLConnection connection = (HttpURLConnection)target.openConnection();
               // A zero timeout from FipsModuleLoader leaves the connection's own default in
               // place.
               if(FipsModuleLoader.getConnectTimeout() != 0) {
                  connection.setConnectTimeout(FipsModuleLoader.getConnectTimeout());
               }

               // Output must be turned on before a POST body can be written.
               connection.setDoOutput(true);
               connection.setRequestMethod("POST");
               connection.setRequestProperty("Content-type", "application/ocsp-request");
               connection.setRequestProperty("Content-length", String.valueOf(body.length));
               com.appdynamics.eumagent.runtime.b.z(connection);

               try {
                  out = connection.getOutputStream();
                  com.appdynamics.eumagent.runtime.b.B(connection);
               } catch (IOException ex) {
                  com.appdynamics.eumagent.runtime.b.e(connection, ex);
                  throw ex;
               }

               out.write(body);
               out.flush();
               out.close();
               com.appdynamics.eumagent.runtime.b.z(connection);

               int responseCode;
               try {
                  responseCode = connection.getResponseCode();
                  com.appdynamics.eumagent.runtime.b.A(connection);
               } catch (IOException ex) {
                  com.appdynamics.eumagent.runtime.b.e(connection, ex);
                  throw ex;
               }

               // A non-200 code is read a second time to build the message. completed is set so
               // that finally leaves the streams alone, and afterwards only out is closed, since
               // no input stream was opened.
               if(responseCode != 200) {
                  StringBuilder builder = (new StringBuilder()).append("HTTP response code was ");
                  com.appdynamics.eumagent.runtime.b.z(connection);

                  try {
                     responseCode = connection.getResponseCode();
                     com.appdynamics.eumagent.runtime.b.A(connection);
                  } catch (IOException ex) {
                     com.appdynamics.eumagent.runtime.b.e(connection, ex);
                     throw ex;
                  }

                  this.failure = builder.append(responseCode).toString();
                  completed = true;
                  break label267;
               }

               in = com.appdynamics.eumagent.runtime.b.c(connection);
               com.appdynamics.eumagent.runtime.b.z(connection);
               // A length of -1 means the server sent none, and the else branch then reads to the
               // end of the stream.
               int contentLength = connection.getContentLength();
               com.appdynamics.eumagent.runtime.b.A(connection);

               int read;
               byte[] buffer;
               int offset;
               if(contentLength != -1) {
                  ByteArrayOutputStream collected = new ByteArrayOutputStream();
                  buffer = new byte[1000];
                  offset = 0;

                  // Reads at most the declared length, in chunks of up to 1000 bytes; for 2500
                  // bytes, full reads take 1000, 1000 and 500. An early end of stream stops the
                  // loop, and whatever arrived is returned.
                  while(offset < contentLength) {
                     read = in.read(buffer, 0, Math.min(1000, contentLength - offset));
                     if(read == -1) {
                        break;
                     }

                     collected.write(buffer, 0, read);
                     offset += read;
                  }

                  result = collected.toByteArray();
                  completed = true;
                  break label269;
               } else {
                  ByteArrayOutputStream collected = new ByteArrayOutputStream();
                  buffer = new byte[1000];

                  while(true) {
                     read = in.read(buffer, 0, 1000);
                     if(read == -1) {
                        // The scratch buffer is zeroed before the collected body is returned.
                        ArrayWiper.wipe(buffer);
                        result = collected.toByteArray();
                        completed = true;
                        break label269;
                     }

                     collected.write(buffer, 0, read);
                  }
               }
            } catch (IOException ex) {
               // Both exceptions put their message in failure, and the method returns null after
               // finally closes any stream that was opened.
               this.failure = ex.getMessage();
            } catch (CertPathValidatorException ex) {
               this.failure = ex.getMessage();
            } finally {
               if(!completed) {
                  if(in != null) {
                     try {
                        in.close();
                     } catch (IOException ex) {
                        ;
                     }
                  }

                  if(out != null) {
                     try {
                        out.close();
                     } catch (IOException ex) {
                        ;
                     }
                  }

               }

            }

            return null;
         }

         // On the success path completed is true, so the streams are closed here instead of in
         // finally.
         if(in != null) {
            try {
               in.close();
            } catch (IOException ex) {
               ;
            }
         }

         if(out != null) {
            try {
               out.close();
            } catch (IOException ex) {
               ;
            }
         }

         return result;
      }

      if(out != null) {
         try {
            out.close();
         } catch (IOException ex) {
            ;
         }
      }

      return null;
   }
}
