package com.ts.mobile.tarsusplugin;

/** This class provides the names of supported by the base SDK extension points
 *
 *  Instead of adding extension point names as the plugin source code
 *  one can also include this class
 */
public class Consts {
    //holds the name of the sdk's message filter extension point
    public static final String TARSUS_EXTENSION_POINT_NAME_MESSAGE_FILTERS = "com.ts.mobile.sdk.core.messageFilters";
    //holds the name of the sdk's session observation extension point
    public static final String TARSUS_EXTENSION_POINT_NAME_SESSION_OBSERVERS = "com.ts.mobile.sdk.core.sessionObservers";
    //holds the name of the sdk's IDP login providers extension point
    public static final String TARSUS_EXTENSION_POINT_NAME_IDP_LOGIN_PROVIDER = "com.ts.mobile.plugins.providers.idp";
    //holds the name of the sdk's placeholder extension point
    public static final String TARSUS_EXTENSION_POINT_NAME_PLACEHOLDER_EXTENSION = "com.ts.mobile.sdk.core.placeholderExtension";
    //holds the name of the sdk's KYC provider
    public static final String TARSUS_EXTENSION_POINT_NAME_KYC = "com.ts.mobile.plugins.kyc";
    //holds the name of the sdk's seed based TOTP calculator extension point
    public static final String TARSUS_EXTENSION_POINT_NAME_SEED_BASED_TOTP_CALCULATOR = "com.ts.mobile.plugins.totp.seedBasedTotpCalculator";
    //holds the name of the sdk's form extension point
    public static final String TARSUS_EXTENSION_POINT_NAME_FORMS_EXTENSION = "com.ts.mobile.plugins.form.settings";
}
