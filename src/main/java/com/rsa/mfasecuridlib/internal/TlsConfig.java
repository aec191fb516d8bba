/*
 * Builds an SSLContext and a ProtocolSocketFactory from a numeric profile. The constructor chooses
 * trust managers by profile: 4 loads them by reflection from an extension class, 3 uses a
 * TrustAllManager, and any other value builds a PKIX trust manager over the given root
 * certificates. Profile 2 also adds the platform default trust manager through
 * CompositeTrustManager. The context comes from the shared JSSE provider when usingJSSE is true
 * and from the platform default otherwise. Each failing stage raises CryptoException with its own
 * code.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.jsse.JsseProvider;
import com.rsa.mfasecuridlib.exception.CryptoException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsConfig {



    /**
     * Created in the constructor and passed to context.init.
     */
    public SecureRandom secureRandom;
    /**
     * The constructor's output; it is set only if building and initializing the context succeeds.
     */
    public ProtocolSocketFactory socketFactory;
    public String hostName;

    /**
     * One instance is shared by every TlsConfig. The PKIX factory always uses it, and the SSL
     * context uses it only when usingJSSE is true.
     */
    public static final Provider jsseProvider = new JsseProvider();

    public final TrustManager[] loadExtensionTrustManagers() throws CryptoException {
        TrustManager[] trustManagers = null;
        LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.cb","getTrustAllManagers", "start ");
        Class<?> extensionClass;
        try {
            // The class name is the literal with its ".ClassName" suffix removed. If the class is
            // absent, the result is CryptoException 4600.
            extensionClass = Class.forName("com.rsa.mfasecuridlib.MfaExtension.ClassName".replace(".ClassName", ""));

            Method method = extensionClass.getMethod("getTrustAllManagers");
            // The method is invoked with a null target, so it must be static and take no
            // arguments.
            Object trustManagerObj = method.invoke(null);

            // Any other return value, including null, raises 4604. The CryptoException catch below
            // rethrows it unchanged instead of wrapping it as 4605.
            if(trustManagerObj instanceof TrustManager[]){
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.cb", "getTrustAllManagers", "trust managers are received");
                trustManagers = (TrustManager[])trustManagerObj;
            }else {
                LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.cb", "getTrustAllManagers", "extension not found");
                throw new CryptoException(4604);
            }
        }catch (ClassNotFoundException e){
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.cb","getTrustAllManagers", "ClassNotFoundException");
            throw new CryptoException(4600);
        } catch (NoSuchMethodException e) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.cb", "getTrustAllManagers", "NoSuchMethodException");
            throw new CryptoException(4601);
        } catch (InvocationTargetException e) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.cb", "getTrustAllManagers", "InvocationTargetException");
            throw new CryptoException(4602);
        }catch (IllegalAccessException e) {
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.cb","getTrustAllManagers", "IllegalAccessException");
            throw new CryptoException(4603);
        }catch (CryptoException e){
            throw e;
        }catch (Exception e){
            LogHelper.logWarn("com.rsa.mfasecuridlib.internal.cb","getTrustAllManagers", "Exception");
            throw new CryptoException(4605);
        }

        return trustManagers;
    }

    public final TrustManager[] buildTrustManagers(X509Certificate[] roots, boolean useSystemCas)throws CryptoException{
        TrustManager[] trustManagers = null;
        X509TrustManager myTrustManager = null;
        X509TrustManager systemTrustManager = null;

        try {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.cb","getTrustManagers", "start " + useSystemCas);
            KeyStore ks = KeyStore.getInstance("PKCS12", FipsProviderInstaller.getJsafeProvider());

            // Loading with null arguments creates an empty in-memory keystore to hold only the
            // given roots.
            ks.load(null, null);
            // Null entries are skipped. Aliases use the array index, so they stay unique. A null
            // roots array fails inside the try and surfaces as CryptoException 4011.
            for(int i = 0; i < roots.length; i++){
                if (roots[i] != null) {
                    ks.setCertificateEntry("trusted cert" + i, roots[i]);
                }
            }

            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX",jsseProvider);
            tmf.init(ks);

            if(useSystemCas){
                TrustManager tms[] = tmf.getTrustManagers();
                for (TrustManager trustManager : tms) {
                    if (trustManager instanceof X509TrustManager) {
                        myTrustManager = (X509TrustManager) trustManager;
                        break;
                    }
                }


                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null keystore makes the default factory use the platform's trust store.
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        systemTrustManager = (X509TrustManager) trustManager;
                        break;
                    }
                }

                CompositeTrustManager compositeTrustManager = new CompositeTrustManager();
                // List order matters: the supplied roots are tried before the system CAs.
                compositeTrustManager.trustManagers.add(myTrustManager);
                compositeTrustManager.trustManagers.add(systemTrustManager);

                trustManagers = new TrustManager[]{compositeTrustManager};
            }else {
                // Without system CAs, the PKIX factory's managers are returned as they are.
                trustManagers = tmf.getTrustManagers();
            }

        }catch (Exception e){
            LogHelper.logError("com.rsa.mfasecuridlib.internal.cb", "TLSConfig", e);
            // Every failure while building trust managers becomes code 4011 and keeps the original
            // message.
            throw new CryptoException(e.getMessage(), 4011);
        }

        return trustManagers;
    }

    public TlsConfig(String hostName, int profile, X509Certificate[] roots, boolean usingJSSE)throws CryptoException{
        this.hostName = hostName;

        secureRandom = SecureRandomSource.createSecureRandom();

        String[] tlsVersions = TlsProfiles.getTlsVersions(profile);
        TrustManager[] trustManagers = null;

        if(profile == 4){
            // trust managers supplied by the extension class
            trustManagers = loadExtensionTrustManagers();
        }else if(profile == 3){
            trustManagers = new TrustManager[]{new TrustAllManager()};
        }else{
            // profile 2 also trusts the system CAs
            trustManagers = buildTrustManagers(roots, profile == 2 );
        }

        try {
            LogHelper.logVerbose("com.rsa.mfasecuridlib.internal.cb","TLSConfig", "Create the TLS context and initialize it " +  usingJSSE);
            SSLContext context = null;
            if ( usingJSSE  ) {
                context = SSLContext.getInstance("TLS",jsseProvider);
            }else {
                context = SSLContext.getInstance("TLS");
            }

            // No key managers are given, so the context presents no client certificate.
            context.init(null, trustManagers, secureRandom);

            // The last argument is true exactly when the platform's default TLS provider was used.
            socketFactory = new ProtocolSocketFactory(context.getSocketFactory(), tlsVersions, !usingJSSE );
        }catch(Exception e){
            LogHelper.logError("com.rsa.mfasecuridlib.internal.cb","TLSConfig", e);
            throw new CryptoException(e.getMessage(), 4010);
        }
    }

    /**
     * Accepts a chain as soon as any member manager accepts it, trying members in list order. If
     * all of them reject it, the last CertificateException is thrown, and each rejection is logged
     * along the way.
     */
    public final class CompositeTrustManager implements X509TrustManager {
        public List<X509TrustManager> trustManagers;

        public CompositeTrustManager(){
            trustManagers = new ArrayList<X509TrustManager>();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            CertificateException lastexception = null;

            for (X509TrustManager trustManager : trustManagers) {
                try {
                    trustManager.checkClientTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    lastexception = e;
                    LogHelper.logError("com.rsa.mfasecuridlib.internal.cb","checkClientTrusted", e);
                }
            }

            // With an empty list, lastexception stays null and the method returns normally, so the
            // chain is accepted.
            if(lastexception!=null){
                throw lastexception;
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            CertificateException lastexception = null;

            for (X509TrustManager trustManager : trustManagers) {
                try {
                    trustManager.checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    lastexception = e;
                    LogHelper.logError("com.rsa.mfasecuridlib.internal.cb","checkServerTrusted", e);
                }
            }

            if(lastexception!=null){
                throw lastexception;
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            X509Certificate[] allIssuers = null;

            // Two passes are made: the first sums the lengths to size the array, and the second
            // copies each manager's issuers at a running offset. For example, 3 and 150 issuers
            // give a 153-element array with the second group starting at position 3.
            int n = 0;
            for (X509TrustManager tm : trustManagers) {
                n += tm.getAcceptedIssuers().length;
            }

            allIssuers = new X509Certificate[n];

            int position = 0;
            for (X509TrustManager tm : trustManagers) {
                X509Certificate[] localIssuers = tm.getAcceptedIssuers();
                System.arraycopy(localIssuers, 0, allIssuers, position, localIssuers.length);

                position += localIssuers.length;
            }

            return allIssuers;
        }
    }

}
