package com.ts.mobile.tarsusplugin;

import com.raltevo.android.vhbuildertools.factory.TotpCodeGenerationOutputFactory;

import org.json.JSONObject;

/**
 * This type represents the result data from a TOTP code computation that will transmit the result information with simple properties.
 * The TOTP code is contained in the code property, a message may be supplied to show to the user.
 */
public abstract class TotpCodeGenerationOutput {

    /**
    * @exclude
    * Internal type identifier for dynamic type checking.
    */
    public static String __tarsusInterfaceName = "TotpCodeGenerationOutput";
    /**
     * Fields change only through the protected setters, so code outside this package and
     * subclasses can only read them.
     */
    private String mCode;
    private String mMessage;
    /**
     * The three Integer durations are all in seconds and may be null. For example, a code with 18
     * seconds left of a 30-second step carries expiresInSeconds 18 and timeStepSeconds 30.
     */
    private Integer mExpiresInSeconds;
    private Integer mSecondsTillNextInvocation;
    private Integer mTimeStepSeconds;
    /**
     * This is a boxed Boolean that may be null. Testing it with Boolean.TRUE.equals avoids an
     * unboxing NullPointerException. generatorSpecificDataToStore is meant to be stored only when
     * this is true.
     */
    private Boolean mShouldUpdateSpecificProperties;
    private JSONObject mGeneratorSpecificDataToStore;

    /**
    * Creates a new TOTP code generation output.
    *
    * @param code - the calculated TOTP code.
    * @param message - a custom message to show to the user for the resulting data.
    * @param expiresInSeconds - the number of seconds the returned TOTP code will be valid.
    * @param secondsTillNextInvocation - the number of seconds in which the TOTP driver is expected to be invoked again.
    * @param timeStepSeconds - the time step (in seconds) used for the TOTP calculation.
    * @param shouldUpdateSpecificProperties - whether generatorSpecificDataToStore should be stored.
    * @param generatorSpecificDataToStore - the generator specific settings to store.
    * @return the TOTP code generation output
    */
    public static TotpCodeGenerationOutput create(String code, String message, Integer expiresInSeconds, Integer secondsTillNextInvocation, Integer timeStepSeconds, Boolean shouldUpdateSpecificProperties, JSONObject generatorSpecificDataToStore){
        // The seven arguments are positional, and expiresInSeconds, secondsTillNextInvocation and
        // timeStepSeconds are adjacent Integers. Swapping any two of them still compiles, but the
        // values land in the wrong fields.
        return TotpCodeGenerationOutputFactory.create(code, message, expiresInSeconds, secondsTillNextInvocation, timeStepSeconds, shouldUpdateSpecificProperties, generatorSpecificDataToStore);
    }

    /**
     *The TOTP code.
     *
     */
    protected void setCode(String var){mCode = var;};
    public String getCode(){return mCode;};

    /**
     *The user message.
     *
     */
    protected void setMessage(String var){mMessage = var;};
    public String getMessage(){return mMessage;};

    /**
     *The number of seconds the TOTP code will be valid.
     *
     */
    protected void setExpiresInSeconds(Integer var){mExpiresInSeconds = var;};
    public Integer getExpiresInSeconds(){return mExpiresInSeconds;};

    /**
     *The number of seconds after which the {promiseCodeGeneration} method will be reinvoked.
     *
     */
    protected void setSecondsTillNextInvocation(Integer var){mSecondsTillNextInvocation = var;};
    public Integer getSecondsTillNextInvocation(){return mSecondsTillNextInvocation;};

    /**
     *The time step(in seconds) used for the TOTP calculation.
     *
     */
    protected void setTimeStepSeconds(Integer var){mTimeStepSeconds = var;};
    public Integer getTimeStepSeconds(){return mTimeStepSeconds;};

    /**
     *Defines whether the value returned as generatorSpecificDataToStore will be stored or not.
     *
     */
    protected void setShouldUpdateSpecificProperties(Boolean var){mShouldUpdateSpecificProperties = var;};
    public Boolean getShouldUpdateSpecificProperties(){return mShouldUpdateSpecificProperties;};

    /**
     *The generator specific settings to store, null if no settings have to be updated.
     *
     */
    protected void setGeneratorSpecificDataToStore(JSONObject var){mGeneratorSpecificDataToStore = var;};
    public JSONObject getGeneratorSpecificDataToStore(){return mGeneratorSpecificDataToStore;};

}
