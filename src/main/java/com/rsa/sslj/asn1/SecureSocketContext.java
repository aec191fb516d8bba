/*
 * Holds the settings used to build SSL sockets and lazily turns them into a JSSE-level SSL
 * context. Each instance shares a base configuration with every other instance created for the
 * same FIPS mode, FIPS role and Suite B mode, through a static weak-reference cache.
 * initSSLContext builds key managers from the provider factory's key store and trust managers
 * either straight from the trust store or, when the SSLParams carry a Truster, from CRL and OCSP
 * parameters extracted from the CertJ verifier. sslParams must be set before the first factory
 * request, because initSSLContext reads it.
 */
package com.rsa.sslj.asn1;

import com.rsa.certj.DatabaseService;
import com.rsa.certj.Service;
import com.rsa.certj.cert.X509Certificate;
import com.rsa.certj.provider.path.PKIXCertPath;
import com.rsa.certj.provider.revocation.ocsp.OCSPRequestControl;
import com.rsa.certj.provider.revocation.ocsp.OCSPResponderInternal;
import com.rsa.jcp.CertPathWithOCSPParameters;
import com.rsa.jcp.OCSPParameters;
import com.rsa.jcp.OCSPResponderConfig;
import com.rsa.jcp.OCSPWithRespondersParameters;
import com.rsa.jsafe.CryptoJ;
import com.rsa.jsafe.FIPS140Context;
import com.rsa.jsafe.JSAFE_InvalidUseException;
import com.rsa.jsafe.JSAFE_PrivateKey;
import com.rsa.jsafe.provider.JsafeJCE;
import com.rsa.jsse.FIPS140Mode;
import com.rsa.ssl.CertJIntegrator;
import com.rsa.ssl.CertPathValidationAlgorithm;
import com.rsa.ssl.FIPS140Role;
import com.rsa.ssl.SSLJVersion;
import com.rsa.ssl.SSLParams;
import com.rsa.ssl.SSLSessionCache;
import com.rsa.ssl.SuiteBMode;
import com.rsa.ssl.external.IntegratedCertJVerifier;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.X509CRL;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.CertPathTrustManagerParameters;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocketFactory;

public final class SecureSocketContext
{


   /**
    * Translate Suite B enums from the SSL-J API to their JSSE counterparts; ContextKey uses them
    * when building a key.
    */
   private static final Map<SuiteBMode.EnforcementLevel, com.rsa.jsse.SuiteBMode.EnforcementLevel> enforcementLevelMap = buildEnforcementMap();
   private static final Map<SuiteBMode.SecurityLevel, com.rsa.jsse.SuiteBMode.SecurityLevel> securityLevelMap = buildSecurityMap();
   /**
    * Read by initSSLContext for the Truster and passed to sslParamsApplier whenever a socket
    * factory is requested.
    */
   SSLParams sslParams;
   /**
    * Records which kind of factory was requested last: true after getSocketFactory, false after
    * getServerSocketFactory.
    */
   boolean clientMode;

   public ProtocolVersionConfig protocolSettings;

   public CipherSuiteConfig cipherSuiteSettings;

   public ClientAuthSettings clientAuthSettings;

   public int receiveBufferSize;

   public boolean sessionTicketsEnabled;

   public CertPathValidationAlgorithm trustAlgorithm;

   public CertPathSettings certPathSettings;

   public SessionCache sslParamsApplier;

   /**
    * Shared with other contexts built from an equal ContextKey; this strong reference keeps the
    * cache entry alive while this context exists.
    */
   public com.rsa.jsse.b baseConfig;

   public com.rsa.jsse.SuiteBMode suiteBMode;

   public FIPS140Mode fipsMode;

   public JsafeJCE jsafeProvider;

   /**
    * Stays null unless SSLJVersion reports FIPS 140 compliance; ProviderFactory receives it either
    * way.
    */
   private FIPS140Context fipsContext;

   public RandomSource randomHolder;

   public ProviderFactory providerFactory;

   public CertificateStore trustManagerHolder;

   /**
    * Maps ContextKey to a WeakReference of a base config, so unused configs can be collected; only
    * accessed inside the static synchronized getBaseConfig.
    */
   private static Map contextCache = new HashMap();

   /**
    * Built on demand by getSSLContext; set back to null by reset and by a failed initSSLContext so
    * the next request rebuilds it.
    */
   private com.rsa.jsse.f sslContext;

   /**
    * sessionId and sessionCache are set together by setSession and both must be present for
    * pushSessionCache to install anything.
    */
   private byte[] sessionId;

   private SSLSessionCache sessionCache;

   /**
    * Builds one JCE OCSP responder config for the destination URL at destIndex, so a responder
    * with several URLs yields several configs. Requests are signed only when the responder has
    * request control with a signer certificate; the private key is looked up in the responder's
    * database by that certificate and the chain holds just that certificate. The nonce is enabled
    * exactly when bit value 1 of the flags is clear, e.g. flags 0 turn it on and flags 1 turn it
    * off.
    */
   private OCSPResponderConfig buildResponderConfig(OCSPResponderInternal responder, int destIndex) throws Exception
   {
      OCSPResponderConfig config = new OCSPResponderConfig();
      CertificateFactory factory = CertificateFactory.getInstance("X509", this.jsafeProvider);

      OCSPRequestControl control = responder.getRequestControl();
      if (control != null) {
         X509Certificate cert = responder.getRequestControl().getSignerCert();
         if (cert != null) {
            config.setDigestAlgorithm(responder.getRequestControl().getDigestAlgorithm());
            JSAFE_PrivateKey javaPrivateKey = responder.getDatabase().selectPrivateKeyByCertificate(cert);
            List chain = new ArrayList(1);
            // CertJ certificates are converted to JCE certificates through their DER encoding,
            // parsed with the jsafeProvider factory.
            chain.add(CertificateConverter.parseJavaCertificate(CertificateConverter.toDerEncoding(cert), factory));
            config.setSignOCSPRequest(
                  this.toPrivateKey(javaPrivateKey),
                  responder.getRequestControl().getSignatureAlgorithm(),
                  chain
            );
         }
      }

      if (responder.getProxyList() != null) {
         // Only the first proxy is used; validateResponder has already rejected lists with more
         // than one.
         config.setOCSPResponderProxy(responder.getProxyList()[0]);
      }

      config.setResponderURL(responder.getDestList()[destIndex]);
      config.setTimeTolerance(responder.getTimeTolerance());
      config.setTrustedResponderCert(CertificateConverter.parseJavaCertificate(CertificateConverter.toDerEncoding(responder.getResponderCert()), factory));
      config.setUseNonce((responder.getFlags() & 1) == 0);
      return config;
   }
   /**
    * Fixes the defaults (16384-byte receive buffer, PKIX trust, session tickets from ConfigFlags),
    * then takes the Suite B mode, FIPS mode, FIPS role and JCE provider from the shared base
    * config.
    */
   private SecureSocketContext(com.rsa.jsse.b config)
   {
      super();
      this.protocolSettings = new ProtocolVersionConfig(this);
      this.cipherSuiteSettings = new CipherSuiteConfig(this);
      this.clientAuthSettings = new ClientAuthSettings();
      this.receiveBufferSize = 16384;
      this.sessionTicketsEnabled = ConfigFlags.isSessionTicketsEnabled();
      this.trustAlgorithm = CertPathValidationAlgorithm.PKIX;
      this.certPathSettings = new CertPathSettings();
      this.sslParamsApplier = new SessionCache();
      boolean fipsCompliant = SSLJVersion.isFIPS140Compliant();
      this.baseConfig = config;
      this.suiteBMode = config.c();
      this.fipsMode = config.a();
      int modeValue = this.fipsMode.getValue();
      int roleValue = config.b().getValue();
      this.jsafeProvider = config.d();
      if (fipsCompliant) {
         try {
            // The mode and role are set on the FIPS context as their numeric values; a
            // JSAFE_InvalidUseException becomes an AssertionError rather than a checked failure.
            this.fipsContext = CryptoJ.getFIPS140Context().setMode(modeValue).setRole(roleValue);
         } catch (JSAFE_InvalidUseException e) {
            throw new AssertionError("Implementation Error: JSAFE API FIPS 140 context");
         }
      }

      // Order matters: ProviderFactory is given randomHolder and fipsContext, so both must exist
      // before it is built.
      this.randomHolder = new RandomSource();
      this.providerFactory = new ProviderFactory(this, this.jsafeProvider, this.fipsContext, this.randomHolder);
      this.trustManagerHolder = new CertificateStore(this);
   }

   /**
    * Returns the cached base config for the key, or builds and caches a new one when there is no
    * entry or its referent has been collected. Being static and synchronized, two contexts built
    * at the same time with equal keys end up sharing one config.
    */
   private static synchronized com.rsa.jsse.b getBaseConfig(SecureSocketContext.ContextKey key) {
      WeakReference ref = (WeakReference)contextCache.get(key);
      com.rsa.jsse.b config;
      if (ref != null) {
         config = (com.rsa.jsse.b)ref.get();
      } else {
         config = null;
      }

      if (config == null) {
         // The no-argument key builds the config with its own defaults; any other key passes its
         // resolved mode, role and Suite B mode.
         if (key.useDefault) {
            config = new com.rsa.jsse.b();
         } else {
            config = new com.rsa.jsse.b(key.fipsMode, key.fipsRole, key.suiteBMode);
         }

         contextCache.put(key, new WeakReference(config));
      }

      return config;
   }

   public SecureSocketContext() {
      // Uses the special default key, which never equals a key built from arguments, even all-null
      // ones.
      this(getBaseConfig(new SecureSocketContext.ContextKey()));
   }

   public SecureSocketContext(com.rsa.ssl.FIPS140Mode fipsModeIn) {
      // A null argument here is replaced by ProviderConfig defaults inside ContextKey.
      this(getBaseConfig(new SecureSocketContext.ContextKey(fipsModeIn, null, null)));
   }

   public SecureSocketContext(com.rsa.ssl.FIPS140Mode fipsModeIn, FIPS140Role fipsRoleIn) {
      this(getBaseConfig(new SecureSocketContext.ContextKey(fipsModeIn, fipsRoleIn, null)));
   }

   public SecureSocketContext(com.rsa.ssl.FIPS140Mode fipsModeIn, FIPS140Role fipsRoleIn, SuiteBMode suitebMode) {
      this(getBaseConfig(new SecureSocketContext.ContextKey(fipsModeIn, fipsRoleIn, suitebMode)));
   }

   public SecureSocketContext(com.rsa.ssl.FIPS140Mode fipsModeIn, SuiteBMode suitebMode) {
      this(getBaseConfig(new SecureSocketContext.ContextKey(fipsModeIn, null, suitebMode)));
   }

   public SecureSocketContext(SuiteBMode suitebMode) {
      this(getBaseConfig(new SecureSocketContext.ContextKey(null, null, suitebMode)));
   }

   public void setSslParams(SSLParams params) {
      this.sslParams = params;
   }

   /**
    * If the SSL context already exists the cache is installed at once; otherwise initSSLContext
    * installs it after building the context.
    */
   public void setSession(byte[] id, SSLSessionCache cache) {
      this.sessionId = id;
      this.sessionCache = cache;
      this.pushSessionCache();
   }

   /**
    * Synchronized so concurrent first calls build the context only once; after a failed build the
    * field stays null and the next call tries again.
    */
   public synchronized com.rsa.jsse.f getSSLContext() {
      if (this.sslContext == null) {
         this.initSSLContext();
      }

      return this.sslContext;
   }

   /**
    * Asks the key for its BER encoding under a name built from its algorithm, e.g. "RSA" gives
    * "RSAPrivateKeyBER", and reads the first element as PKCS#8 bytes.
    */
   private PrivateKey toPrivateKey(JSAFE_PrivateKey key) throws Exception {
      KeyFactory keyFactory = KeyFactory.getInstance(key.getAlgorithm(), this.jsafeProvider);
      byte[][] keyData = key.getKeyData(key.getAlgorithm() + "PrivateKeyBER");
      return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyData[0]));
   }

   private X509CRL toJavaCrl(com.rsa.certj.cert.X509CRL crl) throws Exception {
      // The buffer is sized from getDERLen before the CRL writes its DER encoding into it at
      // offset 0.
      byte[] der = new byte[crl.getDERLen(0)];
      crl.getDEREncoding(der, 0, 0);
      return (X509CRL) CertificateFactory.getInstance("X509", this.jsafeProvider).generateCRL(new ByteArrayInputStream(der));
   }

   // Rejects responder settings that cannot be mapped onto the JCE OCSP configuration.
   private void validateResponder(OCSPResponderInternal responder) throws Exception {
      int flags = responder.getFlags();
      // A destination list is required because buildOcspParams iterates it and
      // buildResponderConfig indexes into it.
      if (responder.getDestList() == null) {
         throw new Exception("Responder destination URL must not be null");
      }
      if (responder.getProfile() != 0) {
         throw new Exception("Only OCSPResponder.PROFILE_GENERIC is supported");
      }
      if (responder.getProxyList() != null && responder.getProxyList().length > 1) {
         throw new Exception("More than one proxy is not supported");
      }
      if ((flags & 2) != 0) {
         throw new Exception("OCSPResponder.FLAG_DISABLE_CERT_SEND is not supported");
      }
      if ((flags & 4) != 0) {
         throw new Exception("OCSPResponder.FLAG_ENABLE_CHAIN_SEND is not supported");
      }
      if ((flags & 8) != 0) {
         throw new Exception("OCSPResponder.FLAG_RESPONDER_NOCHECK is not supported");
      }
      if (responder.getResponderCACerts() != null && responder.getResponderCACerts().length > 0) {
         throw new Exception("ResponderCACerts is not supported");
      }
   }

   private void initSSLContext() {
      try {
         // A NoSuchAlgorithmException here is treated as an internal inconsistency and becomes an
         // AssertionError.
         this.sslContext = com.rsa.jsse.f.a(this.baseConfig);
      } catch (NoSuchAlgorithmException e) {
         throw new AssertionError("Implementation Error: SSLJ / JSSE inconsistent protocol versions");
      }

      try {
         com.rsa.jsse.e keyManagerFactory = com.rsa.jsse.e.a(this.baseConfig);
         // The key managers read the provider factory's key store with its fixed password.
         keyManagerFactory.a(this.providerFactory.getKeyStore(), ProviderFactory.KEY_STORE_PASSWORD);
         com.rsa.jsse.g trustManagerFactory = com.rsa.jsse.g.a(this.trustAlgorithm.toString(), this.baseConfig);
         // With a Truster, revocation data from the CertJ verifier drives trust; without one, the
         // trust store is used directly.
         if (this.sslParams.getTruster() != null) {
            PKIXBuilderParameters pkixParams = this.buildPkixParams();
            OCSPParameters ocspParams = this.buildOcspParams();
            // A Truster with neither CRLs nor OCSP responders is rejected, since no revocation
            // parameters could be built.
            if (pkixParams == null && ocspParams == null) {
               throw new Exception("The Truster must use OCSP or CRLs");
            }

            if (ocspParams != null) {
               if (pkixParams == null) {
                  // OCSP without CRLs still needs PKIX parameters, so they are built from the
                  // trust store with no CRL store added.
                  pkixParams = new PKIXBuilderParameters(this.trustManagerHolder.getKeyStore(), null);
               }

               CertPathWithOCSPParameters combinedParams = new CertPathWithOCSPParameters(pkixParams, ocspParams);
               trustManagerFactory.a(new CertPathTrustManagerParameters(combinedParams));
            } else if (pkixParams != null) {
               trustManagerFactory.a(new CertPathTrustManagerParameters(pkixParams));
            }
         } else {
            trustManagerFactory.a(this.trustManagerHolder.getKeyStore());
         }

         // The SSL context is initialized with the key managers, trust managers, randomHolder's
         // generator and the cert path settings.
         this.sslContext.a(keyManagerFactory.a(), trustManagerFactory.a(), this.randomHolder.getRandom(), this.certPathSettings.getSettings());
         // The context now exists, so a session cache set earlier by setSession can be installed.
         this.pushSessionCache();
      } catch (Exception e) {
         // Clearing the field lets a later getSSLContext retry; any failure surfaces unchecked,
         // wrapped in RuntimeException.
         this.sslContext = null;
         throw new RuntimeException(e);
      }
   }

   /**
    * Requires a registered PKIX cert path provider in the verifier's CertJ object. Returns null
    * when the CertJ database holds no CRLs; otherwise walks firstCRL and nextCRL until null,
    * converts each CRL, and adds them all as a Collection cert store with revocation checking on.
    * Example: a database with two CRLs yields parameters holding a store of two CRLs.
    */
   private PKIXBuilderParameters buildPkixParams() throws Exception {
      IntegratedCertJVerifier verifier = (IntegratedCertJVerifier)this.sslParams.getTruster();
      CertJIntegrator integrator = verifier.getCertJIntegrator();
      if (!integrator.getCertJObject().isProviderRegistered(new PKIXCertPath("PKIX Cert Path"), 3)) {
         throw new RuntimeException("Only PKIX based cert path validation supported");
      } else {
         List crls = new ArrayList();
         DatabaseService database = integrator.getDatabaseService();
         com.rsa.certj.cert.X509CRL crl = (com.rsa.certj.cert.X509CRL) database.firstCRL();
         if (crl == null) {
            return null;
         } else {
            crls.add(this.toJavaCrl(crl));
            while (true) {
               crl = (com.rsa.certj.cert.X509CRL) database.nextCRL();
               if (crl == null) {
                  PKIXBuilderParameters params = new PKIXBuilderParameters(this.trustManagerHolder.getKeyStore(), null);
                  params.addCertStore(CertStore.getInstance("Collection", new CollectionCertStoreParameters(crls)));
                  params.setRevocationEnabled(true);
                  return params;
               }

               crls.add(this.toJavaCrl(crl));
            }
         }
      }
   }

   /**
    * Returns null when no OCSP responders can be found; otherwise validates each responder and
    * emits one config per destination URL. Example: two responders with two and one URLs give
    * three configs.
    */
   private OCSPParameters buildOcspParams() throws Exception {
      OCSPResponderInternal[] responders = this.fetchResponders();
      if (responders == null) {
         return null;
      } else {
         List configs = new ArrayList();

         for(int i = 0; i < responders.length; ++i) {
            this.validateResponder(responders[i]);

            for(int j = 0; j < responders[i].getDestList().length; ++j) {
               configs.add(this.buildResponderConfig(responders[i], j));
            }
         }

         return new OCSPWithRespondersParameters(configs);
      }
   }

   // Reads the responders of the CertJ OCSP revocation provider through reflection.
   private OCSPResponderInternal[] fetchResponders() throws Exception {
      // Any exception during lookup yields null, which buildOcspParams treats the same as having
      // no OCSP responders.
      try {
         IntegratedCertJVerifier verifier = (IntegratedCertJVerifier)this.sslParams.getTruster();
         CertJIntegrator integrator = verifier.getCertJIntegrator();
         Service service = integrator.getCertJObject().bindServices(2);
         Method getProviderAt = Service.class.getDeclaredMethod("getProviderAt", Integer.TYPE);
         getProviderAt.setAccessible(true);
         // Only the first provider bound to the service is inspected.
         Object provider = getProviderAt.invoke(service, 0);
         boolean found = false;
         Object fieldValue = null;
         Field[] fields = provider.getClass().getDeclaredFields();

         // The first declared field whose runtime class is the CertJ OCSP class is taken; its
         // private responders array is then read.
         for(int i = 0; i < fields.length; ++i) {
            fields[i].setAccessible(true);
            fieldValue = fields[i].get(provider);
            if (fieldValue.getClass().getName().equals("com.rsa.certj.provider.revocation.ocsp.OCSP")) {
               found = true;
               break;
            }
         }

         if (!found) {
            return null;
         } else {
            Field respondersField = fieldValue.getClass().getDeclaredField("responders");
            respondersField.setAccessible(true);
            return (OCSPResponderInternal[])respondersField.get(fieldValue);
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Installs the external session cache on the session context returned by b(), which is also the
    * one handed to sslParamsApplier for server factories. Both setSession and initSSLContext call
    * it, so the cache is installed whichever of them runs last.
    */
   private void pushSessionCache() {
      if (this.sslContext != null && this.sessionCache != null && this.sessionId != null) {
         SessionContextImpl sessionContext = (SessionContextImpl)this.sslContext.b();
         SessionCacheAdapter adapter = new SessionCacheAdapter(this.sessionCache);
         sessionContext.setExternalCache(this.sessionId, adapter);
      }

   }

   private static Map<SuiteBMode.EnforcementLevel, com.rsa.jsse.SuiteBMode.EnforcementLevel> buildEnforcementMap() {
      Map map = new HashMap();
      map.put(SuiteBMode.EnforcementLevel.STRICT, com.rsa.jsse.SuiteBMode.EnforcementLevel.STRICT);
      map.put(SuiteBMode.EnforcementLevel.PREFERRED, com.rsa.jsse.SuiteBMode.EnforcementLevel.PREFERRED);
      return Collections.unmodifiableMap(map);
   }

   private static Map<SuiteBMode.SecurityLevel, com.rsa.jsse.SuiteBMode.SecurityLevel> buildSecurityMap() {
      Map map = new HashMap();
      map.put(SuiteBMode.SecurityLevel.LEVEL_128, com.rsa.jsse.SuiteBMode.SecurityLevel.LEVEL_128);
      map.put(SuiteBMode.SecurityLevel.LEVEL_128_AND_192, com.rsa.jsse.SuiteBMode.SecurityLevel.LEVEL_128_AND_192);
      map.put(SuiteBMode.SecurityLevel.LEVEL_192, com.rsa.jsse.SuiteBMode.SecurityLevel.LEVEL_192);
      map.put(SuiteBMode.SecurityLevel.LEVEL_192_AND_128, com.rsa.jsse.SuiteBMode.SecurityLevel.LEVEL_192_AND_128);
      map.put(SuiteBMode.SecurityLevel.NONE, com.rsa.jsse.SuiteBMode.SecurityLevel.NONE);
      return Collections.unmodifiableMap(map);
   }

   /**
    * Forces the next getSSLContext to rebuild the context, picking up changed key stores, trust
    * settings or sslParams.
    */
   synchronized void reset() {
      this.sslContext = null;
   }

   /**
    * Builds the SSL context if needed, applies sslParams to its b() session context in server
    * mode, and returns the c() factory.
    */
   public SSLServerSocketFactory getServerSocketFactory() {
      com.rsa.jsse.f context = this.getSSLContext();
      this.sslParamsApplier.initialize(this.sslParams, this.jsafeProvider, context.b(), false);
      this.clientMode = false;
      return context.c();
   }

   /**
    * The client counterpart: applies sslParams to the a() session context with true and returns
    * the d() factory.
    */
   public SSLSocketFactory getSocketFactory() {
      com.rsa.jsse.f context = this.getSSLContext();
      this.sslParamsApplier.initialize(this.sslParams, this.jsafeProvider, context.a(), true);
      this.clientMode = true;
      return context.d();
   }

   /**
    * Cache key for shared base configs. A key built with arguments holds resolved values, so a
    * null argument and that argument's default value produce equal keys.
    */
   private static class ContextKey {
      public final FIPS140Mode fipsMode;
      public final com.rsa.jsse.FIPS140Role fipsRole;
      public final com.rsa.jsse.SuiteBMode suiteBMode;
      public final boolean useDefault;

      public ContextKey() {
         this.fipsMode = null;
         this.fipsRole = null;
         this.suiteBMode = null;
         this.useDefault = true;
      }

      public ContextKey(com.rsa.ssl.FIPS140Mode fipsModeIn, FIPS140Role fipsRoleIn, SuiteBMode suitebMode) {
         this.fipsMode = fipsModeIn != null?FIPS140Mode.lookup(fipsModeIn.getValue()):ProviderConfig.getDefaultFipsMode();
         this.fipsRole = fipsRoleIn != null? com.rsa.jsse.FIPS140Role.lookup(fipsRoleIn.getValue()): ProviderConfig.getDefaultFipsRole();
         // A Suite B mode is rebuilt from its security and enforcement levels through the static
         // maps; without one, NON_SUITEB_MODE is used.
         this.suiteBMode = suitebMode != null? new com.rsa.jsse.SuiteBMode(SecureSocketContext.securityLevelMap.get(suitebMode.getSecurityLevel()), SecureSocketContext.enforcementLevelMap.get(suitebMode.getEnforcementLevel())): com.rsa.jsse.SuiteBMode.NON_SUITEB_MODE;
         this.useDefault = false;
      }

      public boolean equals(Object obj)
      {
         if (this == obj) {
            return true;
         }
         if (!(obj instanceof SecureSocketContext.ContextKey)) {
            return false;
         }
         SecureSocketContext.ContextKey other = (SecureSocketContext.ContextKey) obj;
         // All default keys are equal to each other whatever their other fields hold.
         if (this.useDefault && other.useDefault) {
            return true;
         }
         // Mode and role are compared by identity, and Suite B by its two levels rather than by
         // object, so separately built modes with equal levels match.
         return this.useDefault == other.useDefault && this.fipsMode == other.fipsMode && this.fipsRole == other.fipsRole && this.suiteBMode.getSecurityLevel() == other.suiteBMode.getSecurityLevel() && this.suiteBMode.getEnforcementLevel() == other.suiteBMode.getEnforcementLevel();
      }

      public int hashCode() {
         // Every default key hashes to 1; other keys sum the hashes of the same parts that equals
         // compares, so equal keys hash alike.
         if (this.useDefault) {
            return 1;
         }
         return this.fipsMode.hashCode()
            + this.fipsRole.hashCode()
            + this.suiteBMode.getSecurityLevel().hashCode()
            + this.suiteBMode.getEnforcementLevel().hashCode();
      }
   }
}
