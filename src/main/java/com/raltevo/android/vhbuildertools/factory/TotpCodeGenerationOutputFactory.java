package com.raltevo.android.vhbuildertools.factory;

import com.ts.mobile.tarsusplugin.TotpCodeGenerationOutput;

import org.json.JSONObject;

/**
 * A generated TOTP code with its timing; every value is stored as given.
 */
public class TotpCodeGenerationOutputFactory extends TotpCodeGenerationOutput {
    public static TotpCodeGenerationOutput create(String code, String message, Integer expiresInSeconds, Integer secondsTillNextInvocation, Integer timeStepSeconds, Boolean shouldUpdateSpecificProperties, JSONObject generatorSpecificDataToStore) {
        TotpCodeGenerationOutputFactory output = new TotpCodeGenerationOutputFactory();
        output.setCode(code);
        output.setMessage(message);
        output.setExpiresInSeconds(expiresInSeconds);
        output.setSecondsTillNextInvocation(secondsTillNextInvocation);
        output.setTimeStepSeconds(timeStepSeconds);
        output.setShouldUpdateSpecificProperties(shouldUpdateSpecificProperties);
        output.setGeneratorSpecificDataToStore(generatorSpecificDataToStore);
        return output;
    }
}
