/*
 * Authenticator session that collects input in several steps. setInputStep reports how many steps
 * are completed and remaining, and describes the next step.
 */
package com.ts.mobile.sdk;

public interface UIMultiInputAuthenticationSession<ResponseType extends InputResponseType, StepType extends MultiInputStepDescription> extends UIAuthenticatorSession<ResponseType> {
    String __tarsusInterfaceName = "UIMultiInputAuthenticationSession";

    void setInputStep(Integer completedStepsCount, Integer remainingStepsCount, StepType nextStep);

}
