/*
 * Reads the toolkit's settings once, during class initialization, and keeps each result in a
 * static final field that the package-private getters return. Every lookup tries the java.security
 * property first and the system property of the same key second. FipsModuleLoader turns these raw
 * values into levels and files, passing its own FIPS-mode flag into getInitialModeLevel and
 * getAuthLevel. Static fields initialize in textual order, so DRBG_ALIAS_MAP must stay declared
 * above DEFAULT_RANDOM, whose resolution looks names up in it. Property changes made after the
 * class has loaded are not seen.
 */
package com.rsa.cryptoj.asn1;

import java.io.File;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;

public final class CryptoProperties {
  private static final int DEFAULT_RESEED_TIMEOUT = 5 * 60 * 1000;
  private static final String PBES2_ALG = "PBES2";

  private static final String FIPS_MODE_ERROR_MSG =
      "Invalid use of the FIPS140 security level APIs";
  private static final String JCE_INITIAL_MODE_PROP = "com.rsa.cryptoj.jce.fips140initialmode";
  private static final String JSAFE_INITIAL_MODE_PROP = "com.rsa.cryptoj.jsafe.fips140initialmode";
  private static final String INITIAL_MODE_PROP = "com.rsa.cryptoj.fips140initialmode";
  private static final String EVENT_HANDLER_PROP = "com.rsa.cryptoj.eventhandler";
  private static final String LOGGER_PROP = "com.rsa.crypto.logger";
  private static final String AUTH_MODE_PROP = "com.rsa.cryptoj.fips140auth";
  private static final String AUTOGEN_SERIAL_PROP = "com.rsa.cryptoj.autogenserialnum";
  private static final String RESEED_TIMEOUT_PROP = "com.rsa.cryptoj.random.reseedtimeout";
  private static final String DISABLE_CSP_RESEED_PROP = "com.rsa.cryptoj.random.disablecspreseed";
  private static final String DISABLE_PERSONAL_PROP = "com.rsa.cryptoj.random.disablepersonal";
  private static final String DISABLE_SIGNCHECK_PROP =
      "com.rsa.cryptoj.signature.rsa.disablesigncheck";
  private static final String PKCS12_DEFAULT_PBE_PROP = "com.rsa.cryptoj.pkcs12.defaultpbe";
  private static final String PKCS12_OUTPUT_MAC_PROP = "com.rsa.cryptoj.pkcs12.outputmac";
  private static final String CONFIG_FILE_PROP = "com.rsa.cryptoj.configfile";
  private static final String STRICT_ENCODING_PROP = "com.rsa.cryptoj.cert.strictencoding";
  private static final String DEFAULT_RANDOM_PROP = "com.rsa.crypto.default.random";
  private static final String NATIVE_PATH_PROP = "com.rsa.cryptoj.native.fips140.path";
  private static final String KAT_STATUS_FILE_PROP = "com.rsa.cryptoj.fips140.katstatus.file";
  private static final String NAME_CONSTRAINT_PROP =
      "com.rsa.cryptoj.process.nameconstraint.extn";
  private static final String DISABLE_BLINDING_PROP = "com.rsa.cryptoj.disable.blinding";

  public static final Map<String, String> DRBG_ALIAS_MAP = buildDrbgAliasMap();

  /**
   * The generic, JSafe and JCE initial-mode security properties must agree (see
   * getConflictFreeProperty); only when none of them is set in java.security is the system
   * property of the generic key used.
   */
  public static final String FIPS_MODE =
      getInitialMode(
          INITIAL_MODE_PROP, JSAFE_INITIAL_MODE_PROP, JCE_INITIAL_MODE_PROP, "fips140initialmode");
  private static final String EVENT_HANDLER = getProperty(EVENT_HANDLER_PROP);
  public static final String AUTH_MODE = getProperty(AUTH_MODE_PROP);
  public static final String CONFIG_FILE = getProperty(CONFIG_FILE_PROP);
  public static final String DEFAULT_RANDOM = resolveDefaultRandom();

  private static final String LOGGER = getProperty(LOGGER_PROP);
  private static final String KAT_STATUS_FILE = getProperty(KAT_STATUS_FILE_PROP);
  private static final String NATIVE_PATH = getProperty(NATIVE_PATH_PROP);

  /**
   * Boolean.parseBoolean is true only for "true" in any case, so a missing or unrecognized value
   * turns serial auto-generation off.
   */
  private static final boolean AUTO_GEN_SERIAL =
      Boolean.parseBoolean(getProperty(AUTOGEN_SERIAL_PROP));

  // properties for entropy reseeding
  private static final int RESEED_TIMEOUT =
      getIntProperty(RESEED_TIMEOUT_PROP, DEFAULT_RESEED_TIMEOUT);
  /**
   * The DISABLE_ flags are inverted: with no property set, parseBoolean(null) is false, so
   * reseeding, personalization and the signature check all default to enabled.
   */
  private static final boolean CSP_RESEED = !Boolean.parseBoolean(getProperty(DISABLE_CSP_RESEED_PROP));
  private static final boolean PERSONAL_ENABLED = !Boolean.parseBoolean(getProperty(DISABLE_PERSONAL_PROP));

  private static final boolean SIGNATURE_CHECK = !Boolean.parseBoolean(getProperty(DISABLE_SIGNCHECK_PROP));

  private static final String PKCS12_DEFAULT_PBE = getPropertyOrDefault(PKCS12_DEFAULT_PBE_PROP, PBES2_ALG);

  /**
   * A missing property falls back to the string "true" and so enables the MAC, but any other
   * value, such as "yes", disables it; the two flags below behave the same way.
   */
  private static final boolean PKCS12_OUTPUT_MAC = Boolean.parseBoolean(getPropertyOrDefault(PKCS12_OUTPUT_MAC_PROP, "true"));

  private static final boolean NAME_CONSTRAINT = Boolean.parseBoolean(getPropertyOrDefault(NAME_CONSTRAINT_PROP, "true"));

  private static final boolean STRICT_ENCODING = Boolean.parseBoolean(getPropertyOrDefault(STRICT_ENCODING_PROP, "true"));

  /**
   * Whether input blinding is disabled. Default is false.
   */
  private static final boolean BLINDING_DISABLED =
      Boolean.parseBoolean(getPropertyOrDefault(DISABLE_BLINDING_PROP, "false"));

  /**
   * Missing or non-numeric input gives defaultValue; with the reseed default of 300000 (5 * 60 *
   * 1000), "60000" yields 60000, while "5m" or an absent property yields 300000.
   */
  static int getIntProperty(String property, int defaultValue) {
    String val = getProperty(property);
    if (val != null) {
      try {
        return Integer.parseInt(val);
      } catch (NumberFormatException nfe) {
        // fall through with defaultValue
      }
    }

    return defaultValue;
  }

  /**
   * Mode names match case-insensitively: the two plain FIPS140 modes give 0, NON_FIPS140_MODE
   * gives 1 and the two SSL modes give 2. An absent or unrecognized name falls back on the flag,
   * which FipsModuleLoader passes as its FIPS-mode state: 0 when true, 1 when false.
   */
  static int getInitialModeLevel(boolean nativeSupported) {
    String mode = FIPS_MODE; // can come from system property, or java.security file

    if ("FIPS140_MODE".equalsIgnoreCase(mode)) {
      return 0;
    } else if ("FIPS140_ECC_MODE".equalsIgnoreCase(mode)) {
      return 0;
    } else if ("NON_FIPS140_MODE".equalsIgnoreCase(mode)) {
      return 1;
    } else if ("FIPS140_SSL_MODE".equalsIgnoreCase(mode)) {
      return 2;
    } else if ("FIPS140_SSL_ECC_MODE".equalsIgnoreCase(mode)) {
      return 2;
    } else {
      return nativeSupported
          ? 0
          : 1;
    }
  }

  /**
   * A false flag forces level 1 whatever AUTH_MODE holds, and FipsModuleLoader passes its
   * FIPS-mode state here. Otherwise an unset value or "LEVEL1" gives 1, "LEVEL2" gives 2 (in any
   * case), and anything else, e.g. "LEVEL3", throws SecurityException.
   */
  public static int getAuthLevel(boolean nativeSupported) {
    if (!nativeSupported) {
      return 1;
    }

    String authLevel = AUTH_MODE;
    if (authLevel == null || authLevel.equalsIgnoreCase("LEVEL1")) {
      return 1;
    } else if (authLevel.equalsIgnoreCase("LEVEL2")) {
      return 2;
    } else {
      throw new SecurityException(
          "Unsupported FIPS140 authentication mode: " + authLevel);
    }
  }

  static String getEventHandler() {
    return EVENT_HANDLER;
  }

  static File getConfigFile() {
    String configFile = CONFIG_FILE;
    // An unset or empty config-file property counts as misuse of the FIPS140 level APIs, so this
    // throws SecurityLevelException rather than returning null.
    if (configFile == null || configFile.length() == 0) {
      throw new SecurityLevelException(FIPS_MODE_ERROR_MSG);
    }

    return new File(configFile);
  }

  /**
   * Reads the three keys from java.security only. A value is returned when every key that is set
   * holds the same string: key1 "A", key2 unset and key3 "A" gives "A", while key1 "A" and key3
   * "B" throws SecurityException using name in the message. Null comes back only when none of the
   * three is set.
   */
  private static String getConflictFreeProperty(String key1, String key2, String key3, String name) {
    /*
     * Resolution process: if all set values match, or only one is set...use that value if more than
     * one is set and they match, use that value.
     */
    String prop1Val = Security.getProperty(key1);
    String prop2Val = Security.getProperty(key2);
    String prop3Val = Security.getProperty(key3);

    String setVal = null;
    if (prop1Val != null) {
      if (prop2Val == null) {
        if (prop3Val == null) {
          setVal = prop1Val;
        } // else prop3 set by itself
        else if (prop1Val.equals(prop3Val)) {
          setVal = prop3Val;
        } // else conflict
      } else if (prop1Val.equals(prop2Val)) {
        if (prop3Val == null) {
          setVal = prop1Val;
        } // else conflict
        else if (prop1Val.equals(prop3Val)) {
          setVal = prop3Val;
        } // else conflict
      }
      // else conflict with prop 1 or [prop 1 is null; prop2 and/or prop3 set]
    } else if (prop2Val == null) {
      setVal = prop3Val; // may be null, or set by itself (prop3 can't be conflicting because prop1
                         // and prop2 aren't set)
    } else if (prop3Val == null) {
      setVal = prop2Val; // must be set by itself (or else would be conflicting with prop1)
    } else if (prop2Val.equals(prop3Val)) {
      setVal = prop3Val; // can only get here if prop2 and prop3 are both set
    } // else conflict with prop2 and prop3

    if (setVal != null) {
      return setVal;
    } else if (prop1Val != null || prop2Val != null || prop3Val != null) {
      throw new SecurityException("Conflicting " + name + " security properties are set.");
    } else {
      return null; // not set in java.security file
    }
  }

  /**
   * A java.security value takes precedence; the system property is consulted only when the
   * security property is null.
   */
  static String getProperty(String key) {
    String val = Security.getProperty(key);
    if (val != null) {
      return val;
    }
    return System.getProperty(key);
  }

  private static boolean isUnknownDrbg(String drbgName) {
    return drbgName == null || !DRBG_ALIAS_MAP.containsKey(drbgName);
  }

  static String getPropertyOrDefault(String key, String defaultValue) {
    String propertyValue = Security.getProperty(key);

    if (propertyValue == null) {
      propertyValue = System.getProperty(key);
    }

    if (propertyValue == null) {
      return defaultValue;
    }
    return propertyValue;
  }

  /**
   * The conflict check covers only java.security; the system fallback reads key1 alone, so system
   * properties under key2 or key3 are ignored.
   */
  static String getInitialMode(String key1, String key2, String key3, String name) {
    String initialModeProp = getConflictFreeProperty(key1, key2, key3, name);
    return initialModeProp != null ? initialModeProp : System.getProperty(key1);
  }

  static boolean isAutoGenSerialNum() {
    return AUTO_GEN_SERIAL;
  }

  static String getLoggerName() {
    return LOGGER;
  }

  /**
   * DEFAULT_RANDOM was validated against this map when it was resolved; e.g. a configured
   * "HMACDRBG" gives "HMACDRBG/128/SHA1".
   */
  static String getDefaultRandomAlgorithm() {
    return DRBG_ALIAS_MAP.get(DEFAULT_RANDOM);
  }

  static String getDefaultRandom() {
    return DEFAULT_RANDOM;
  }

  static String getKatStatusFile() {
    return KAT_STATUS_FILE;
  }

  static String getNativePath() {
    return NATIVE_PATH;
  }

  static int getReseedTimeout() {
    return RESEED_TIMEOUT;
  }

  static boolean isCspReseedEnabled() {
    return CSP_RESEED;
  }

  static boolean isPersonalEnabled() {
    return PERSONAL_ENABLED;
  }

  static boolean isSignatureCheckEnabled() {
    return SIGNATURE_CHECK;
  }

  static String getPkcs12DefaultPbe() {
    return PKCS12_DEFAULT_PBE;
  }

  static boolean isPkcs12OutputMac() {
    return PKCS12_OUTPUT_MAC;
  }

  static boolean isNameConstraintEnabled() {
    return NAME_CONSTRAINT;
  }

  static boolean isStrictEncoding() {
    return STRICT_ENCODING;
  }

  public static boolean isBlindingDisabled() {
    return BLINDING_DISABLED;
  }

  /**
   * The configured name is accepted only if it is a map key; a missing or unknown name, including
   * "hmacdrbg" because keys are case-sensitive, becomes "CTRDRBG128", which resolves to
   * "CTRDRBG/128".
   */
  private static String resolveDefaultRandom() {
    String defaultRandom = CryptoProperties.getProperty(DEFAULT_RANDOM_PROP);
    if (defaultRandom != null && !isUnknownDrbg(defaultRandom)) {
      return defaultRandom;
    } else {
      return "CTRDRBG128";
    }
  }

  /**
   * Values take the form name/number/digest, with the number matching the alias suffix and
   * unsuffixed aliases taking 128; the CTR entries carry no digest, and both FIPS186 names resolve
   * to "FIPS186Random".
   */
  private static Map<String, String> buildDrbgAliasMap() {
    Map<String, String> map = new HashMap<String, String>();

    map.put("HMACDRBG256", "HMACDRBG/256/SHA256");
    map.put("HMACDRBG", "HMACDRBG/128/SHA1");
    map.put("HMACDRBG128", "HMACDRBG/128/SHA1");
    map.put("HMACDRBG192", "HMACDRBG/192/SHA224");

    map.put("HASHDRBG256", "HASHDRBG/256/SHA256");
    map.put("HASHDRBG", "HASHDRBG/128/SHA1");
    map.put("HASHDRBG128", "HASHDRBG/128/SHA1");
    map.put("HASHDRBG192", "HASHDRBG/192/SHA224");

    map.put("CTRDRBG256", "CTRDRBG/256");
    map.put("CTRDRBG", "CTRDRBG/128");
    map.put("CTRDRBG128", "CTRDRBG/128");
    map.put("CTRDRBG192", "CTRDRBG/192");

    map.put("FIPS186Random", "FIPS186Random");
    map.put("FIPS186PRNG", "FIPS186Random");

    return map;
  }
}
