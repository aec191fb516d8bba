/*
 * Locates and loads the cryptographic module used by the rest of the package, and exposes the
 * loader's settings. Class initialization runs in textual order: the Android and JNLP checks and
 * the executor come first. The static block then picks the class loader, jar and FIPS flag, either
 * from the Android loader or from JarLocator, and last loads the native library named by that
 * flag. getModuleConfig later loads the JCM ModuleLoader through the chosen class loader,
 * validates the config that its load method returns and caches it; most other getters forward to
 * CryptoProperties.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.ModuleConfig;
import com.rsa.jsafe.android.AndroidFips140Loader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;

public final class FipsModuleLoader {
  private static ModuleConfig moduleConfig;
  private static final String LOAD_ERROR_MSG = "Problem Loading Module.";
  private static final String LOADER_ERROR_MSG = "Problem loading AndroidFips140Loader.";
  public static final String INVALID_AUTH_MODE_MSG =
      "Invalid FIPS140 authentication mode for requested operation.";
  private static final String NCM_LIB_NAME = "ncm";
  private static final String NCM_FIPS_LIB_NAME = "ncm_fips140";
  private static final String CONNECT_TIMEOUT_PROP = "com.rsa.cryptoj.connect.timeout";
  private static final String KAT_STATUS_SUFFIX =
      ".com.rsa.cryptoj.fips140.katstatus.properties";
  /**
   * -1 means "not yet read"; after the first getConnectTimeout call the field holds 0 or a
   * non-negative parsed value, so the property is read only once.
   */
  private static int connectTimeout = -1;
  private static Class<?> loaderClass;
  /**
   * The loaded JCM must report exactly this version; see loadModuleConfig.
   */
  private static final double jcmVersion = 6.25;
  private static final double minimumJcmVersion = 6.25;
  private static final boolean nativeSupported = isAndroid();
  private static final boolean jnlpAvailable = detectJnlp();
  /**
   * Must stay below nativeSupported, because createExecutor reads that flag during class
   * initialization.
   */
  private static final ExecutorService nativeExecutor = createExecutor();

  private static ClassLoader loaderClassLoader;
  private static File jarFile;
  private static Boolean fipsLoaded;
  private static Object loaderContext;

  private static final boolean nativeLoaded;

  static {
    // On Android, the loader's class loader, jar and context are used only when the loader class
    // is found and its isLoaded returns true. Otherwise fipsLoaded is false and loaderContext
    // stays null, which makes getKatStatusFileLocation return null.
    if (nativeSupported) {
      Class<?> loaderClass = loadAndroidLoader();

      if ((loaderClass != null) && (Boolean) invokeStaticLoader(loaderClass, "isLoaded")) {
        loaderClassLoader = (ClassLoader) invokeStaticLoader(loaderClass, "getClassLoader");
        jarFile = (File) invokeStaticLoader(loaderClass, "getJarFile");
        fipsLoaded = Boolean.TRUE;
        loaderContext = invokeStaticLoader(loaderClass, "getContext");
      } else {
        loaderClassLoader = FipsModuleLoader.class.getClassLoader();
        jarFile = null;
        fipsLoaded = Boolean.FALSE;
      }
    } else {
      loaderClassLoader = FipsModuleLoader.class.getClassLoader();
      jarFile = JarLocator.findJarFile();
      fipsLoaded = isFipsJarAvailable();
    }

    // Runs last because loadNativeLibrary picks the library name through isFipsMode, which reads
    // the fipsLoaded value set above.
    nativeLoaded = loadNativeLibrary();
  }

  /**
   * If loadModuleConfig throws, moduleConfig stays null and the next call tries again; a config
   * that is returned has already been dereferenced, so it is never null.
   */
  public static synchronized ModuleConfig getModuleConfig() {
    if (moduleConfig == null) {
      initModule();
    }

    return moduleConfig;
  }

  /**
   * Calls a no-argument static method by name; a missing method, an access problem or an exception
   * thrown by the method is rethrown as an Error, which during the static block aborts class
   * initialization.
   */
  private static Object invokeStaticLoader(Class<?> loaderClass, String methodName) {
    try {
      Method method = loaderClass.getDeclaredMethod(methodName, (Class<?>[]) null);
      return method.invoke(null, (Object[]) null);
    } catch (NoSuchMethodException len) {
      throw new Error(LOADER_ERROR_MSG, len);
    } catch (IllegalArgumentException lae) {
      throw new Error(LOADER_ERROR_MSG, lae);
    } catch (IllegalAccessException lae) {
      throw new Error(LOADER_ERROR_MSG, lae);
    } catch (InvocationTargetException lie) {
      throw new Error(LOADER_ERROR_MSG, lie);
    }
  }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////// Loader optional configuration ///////////////////
  //////////////////////////////////////////////////////////////////////////

  /** Reads a security property, falling back to the system property of the same name. */
  static String getProperty(String property) {
    return CryptoProperties.getProperty(property);
  }

  /** Whether a MAC is output in PKCS#12 data. Default is true. */
  public static boolean isPkcs12OutputMac() {
    return CryptoProperties.isPkcs12OutputMac();
  }

  /** Enable or disable name constraint extension processing. Default is true. */
  public static boolean isNameConstraintEnabled() {
    return CryptoProperties.isNameConstraintEnabled();
  }

  /** Enable or disable strict encoding checks in the certificate. Default is true. */
  public static boolean isStrictCertEncoding() {
    return CryptoProperties.isStrictEncoding();
  }

  /** The connect time out value; a missing, invalid or negative value gives 0. */
  public static int getConnectTimeout() {
    if (connectTimeout == -1) {
      String cts = getProperty(CONNECT_TIMEOUT_PROP);
      try {
        connectTimeout = Integer.parseInt(cts);
        if (connectTimeout < 0) {
          connectTimeout = 0;
        }
      } catch (Exception e) {
        connectTimeout = 0;
      }
    }

    return connectTimeout;
  }

  /**
   * @return the executor created on Android, or null.
   */
  public static ExecutorService getExecutor() {
    return nativeExecutor;
  }

  /*
   * The KAT status file location can be overridden by a property; "DISABLED" turns the file off.
   */
  public static File getKatStatusFile() {
    // Without the property the default location is used; on desktop with user.dir "/app" that is
    // "/app/.com.rsa.cryptoj.fips140.katstatus.properties". "DISABLED" matches in any case.
    String file = CryptoProperties.getKatStatusFile();
    if (file == null) {
      return getKatStatusFileLocation();
    } else if ("DISABLED".equalsIgnoreCase(file)) { // null indicates disabled
      return null;
    } else {
      return new File(file);
    }
  }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////

  private static synchronized void initModule() {
    // Runs under the class lock that getModuleConfig already holds; the entropy source is attached
    // only after the version and level checks have passed.
    moduleConfig = loadModuleConfig();
    moduleConfig.setEntropySource(EntropySources.getEntropySource());
  }

  // returns null if the loader class is not found
  private static Class<?> loadAndroidLoader() {
    try {
      // keeps ClassNotFoundException a checked exception of this block
      if (false) {
        throw (ClassNotFoundException) null;
      }
      // reading a static field initializes the loader class
      int loaderField = AndroidFips140Loader.f;
      return AndroidFips140Loader.class;
    } catch (ClassNotFoundException e) {
      // A ClassNotFoundException yields null, and the static block then falls back to this class's
      // own class loader.
      return null;
    }
  }

  private static Class<?> loadJcmClass() {
    try {
      // The JCM class is initialized through loaderClassLoader, which on Android may be the loader
      // obtained from AndroidFips140Loader; if the class is absent, loading stops with an Error.
      return Class.forName("com.rsa.crypto.jcm.ModuleLoader", true, loaderClassLoader);
    } catch (ClassNotFoundException cnfe) {
      throw new Error("Required JCM jar not found.", cnfe);
    }
  }

  private static boolean loadNativeLibrary() {
    // In FIPS mode the FIPS build of the native library is loaded; System.loadLibrary adds the
    // platform prefix and suffix, e.g. libncm_fips140.so on Linux.
    String lib = isFipsMode() ? NCM_FIPS_LIB_NAME : NCM_LIB_NAME;

    try {
      System.loadLibrary(lib);

      return true;
    } catch (Throwable e) {
      // Catching Throwable turns any load failure, such as UnsatisfiedLinkError, into false;
      // ModuleRegistry then refuses native devices with CryptoModuleException.
      return false;
    }
  }

  /**
   * Android is detected by whether android.app.Activity can be loaded; this flag also gates the
   * executor and the Android loader path.
   */
  private static boolean isAndroid() {
    try {
      Class.forName("android.app.Activity");
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  private static boolean detectJnlp() {
    try {
      Class.forName("javax.jnlp.ServiceManager");

      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  private static boolean isFipsJarAvailable() {
    return JarLocator.isFipsJarPresent();
  }

  /**
   * The JCM version must equal getJcmVersion exactly, so a newer module such as 6.3 is rejected
   * just as an older one is, and a non-FIPS140 module is refused when the auth level is 2. The
   * numeric suffix on each reflection error shows which reflective step failed.
   */
  private static ModuleConfig loadModuleConfig() {
    Class<?> loader = getModuleLoaderClass();

    try {
      Method load = loader.getDeclaredMethod("load", (Class<?>[]) null);
      ModuleConfig config = (ModuleConfig) load.invoke(null, (Object[]) null);

      if (config.getVersionDouble() != getJcmVersion()) {
        String msg =
            LOAD_ERROR_MSG
                + " JCM "
                + config.getVersionDouble()
                + " is the wrong version, should be "
                + getJcmVersion()
                + ".";
        throw new Error(msg);
      }

      if (!config.isFIPS140Compliant() && (getAuthLevel() == 2)) {
        throw new Error("Invalid security level for non-FIPS140 toolkit.");
      }

      return config;
    } catch (NoSuchMethodException nsme) {
      throw new Error(LOAD_ERROR_MSG + "1", nsme);
    } catch (IllegalArgumentException iae) {
      throw new Error(LOAD_ERROR_MSG + "2", iae);
    } catch (IllegalAccessException iae) {
      throw new Error(LOAD_ERROR_MSG + "3", iae);
    } catch (InvocationTargetException ite) {
      throw new Error(LOAD_ERROR_MSG + "4", ite);
    } finally {
      // The executor is shut down after each load attempt, whether it succeeded or not, so from
      // then on it accepts no new tasks.
      if (nativeExecutor != null) {
        nativeExecutor.shutdown();
      }
    }
  }

  /**
   * Only on Android is an executor fetched, reflectively from ExecutorHolder.getExecutor; any
   * reflection failure is swallowed and gives null.
   */
  private static ExecutorService createExecutor() {
    if (isNativeSupported()) {
      try {
        // keeps ClassNotFoundException a checked exception of this block
        if (false) {
          throw (ClassNotFoundException) null;
        }
        Method load =
            ExecutorHolder.class.getDeclaredMethod("getExecutor", (Class<?>[]) null);

        return (ExecutorService) load.invoke(null, (Object[]) null);
      } catch (ClassNotFoundException ignored) {
      } catch (NoSuchMethodException ignored) {
      } catch (IllegalArgumentException ignored) {
      } catch (IllegalAccessException ignored) {
      } catch (InvocationTargetException ignored) {
      }
    }

    return null;
  }

  // On Android the context object obtained from the loader resolves the KAT status file location.
  private static File getKatStatusFileLocation() {
    // Off Android the file goes in user.dir; on Android, a null context or any exception from the
    // reflective getFileStreamPath call gives null instead of a file.
    if (!isNativeSupported()) {
      return new File(System.getProperty("user.dir") + "/" + KAT_STATUS_SUFFIX);
    } else if (loaderContext == null) {
      return null;
    }

    try {
      Method method = loaderContext.getClass().getMethod("getFileStreamPath", String.class);
      return (File) method.invoke(loaderContext, KAT_STATUS_SUFFIX);
    } catch (Exception e) {
      return null;
    }
  }

  //////////////////////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////////////////////

  public static boolean isModuleAvailable() {
    // getModuleConfig either returns a non-null config or throws, so this gives true unless
    // loading throws.
    return (getModuleConfig() != null);
  }

  public static File getJarFile() {
    return jarFile;
  }

  public static synchronized Class<?> getModuleLoaderClass() {
    if (loaderClass == null) {
      loaderClass = loadJcmClass();
    }

    return loaderClass;
  }

  public static boolean isNativeSupported() {
    return nativeSupported;
  }

  public static boolean isFipsMode() {
    if (fipsLoaded == null) {
      fipsLoaded = isFipsJarAvailable();
    }

    return fipsLoaded;
  }

  public static boolean isJnlpEnvironment() {
    return jnlpAvailable;
  }

  /**
   * Get the optional config file. Throws SecurityLevelException if it is not set.
   */
  public static File getConfigFile() {
    return CryptoProperties.getConfigFile();
  }

  /**
   * Passes the FIPS flag as CryptoProperties' nativeSupported argument, so outside FIPS mode the
   * level is always 1 and the auth property is ignored.
   */
  public static int getAuthLevel() {
    return CryptoProperties.getAuthLevel(isFipsMode());
  }

  public static int getInitialMode() {
    // Passes the FIPS flag, so when the mode property is unset or unrecognized the level is 0 in
    // FIPS mode and 1 otherwise.
    return CryptoProperties.getInitialModeLevel(isFipsMode());
  }

  public static String getEventHandlerClass() {
    return CryptoProperties.getEventHandler();
  }

  public static boolean isAutoGenSerialNum() {
    return CryptoProperties.isAutoGenSerialNum();
  }

  public static String getLoggerName() {
    return CryptoProperties.getLoggerName();
  }

  /** @return true if the native library was loaded, false otherwise. */
  public static boolean isNativeLoaded() {
    return nativeLoaded;
  }

  //////////////////////////////////////////////

  public static void requireLevel1() {
    // An unsupported auth property value also throws SecurityException here, but with the message
    // from CryptoProperties.
    if (getAuthLevel() != 1) {
      throw new SecurityException(INVALID_AUTH_MODE_MSG);
    }
  }

  public static void requireLevel2() {
    if (getAuthLevel() != 2) {
      throw new SecurityException(INVALID_AUTH_MODE_MSG);
    }
  }

  //////////////////////////////////////////////
  // Default random algorithm resolved from the configured name.
  public static String getDefaultRandomAlgorithm() {
    return CryptoProperties.getDefaultRandomAlgorithm();
  }

  public static String getDefaultRandomName() {
    return CryptoProperties.getDefaultRandom();
  }

  //////////////////////////////////////////////

  public static double getJcmVersion() {
    return jcmVersion;
  }

  public static double getMinJcmVersion() {
    return minimumJcmVersion;
  }

  //////////////////////////////////////////////

  public static String getNativePath() {
    return CryptoProperties.getNativePath();
  }

  //////////////////////////////////////////////
  // Properties for entropy reseeding
  public static int getReseedTimeout() {
    return CryptoProperties.getReseedTimeout();
  }

  public static boolean isCspReseedEnabled() {
    return CryptoProperties.isCspReseedEnabled();
  }

  public static boolean isPersonalizationEnabled() {
    return CryptoProperties.isPersonalEnabled();
  }

  //////////////////////////////////////////////
  // Property for RSA sign check
  public static boolean isSignatureCheckEnabled() {
    return CryptoProperties.isSignatureCheckEnabled();
  }

  //////////////////////////////////////////////
  // Property to select default PKCS#12 PBE algorithm
  public static String getPbeDefault() {
    return CryptoProperties.getPkcs12DefaultPbe();
  }
}
