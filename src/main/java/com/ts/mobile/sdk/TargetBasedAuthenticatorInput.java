/*
 * Carries either an authenticator's own input or a selection of targets, typed by two generic
 * parameters: the concrete input response type and the target type. Three static factories
 * delegate to TargetBasedAuthenticatorInputFactory: one wraps an authenticator input, one a single
 * selected target, and one a list of targets. The getters return whatever the factory or the
 * setters stored.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.TargetBasedAuthenticatorInputFactory;

import java.util.List;

/**
 * Input of a target-based authenticator: either the authenticator input itself or a selection
 * of targets.
 */
public abstract class TargetBasedAuthenticatorInput<ConcreteAuthenticatorInputType extends InputResponseType, TargetType extends AuthenticatorTarget> extends InputResponseType {
    /**
     * The input of the authenticator, if set.
     */
    public ConcreteAuthenticatorInputType getAuthenticatorInput() {
        // Nothing in this class forces exactly one of the two fields to be set, so callers have to
        // check which one holds a value.
        return mAuthenticatorInput;
    }

    /**
     * The selected authenticator targets, if set.
     */
    public List<TargetType> getSelectedTargets() {
        return mSelectedTargets;
    }

    public void setAuthenticatorInput(ConcreteAuthenticatorInputType authenticatorInput) {
        mAuthenticatorInput = authenticatorInput;
    }

    public void setSelectedTargets(List<TargetType> selectedTargets) {
        mSelectedTargets = selectedTargets;
    }

    /**
     * TargetType does not appear among the arguments, so Java cannot infer it from them. A caller
     * may need an explicit witness, as in TargetBasedAuthenticatorInput.<MyInput,
     * MyTarget>createAuthenticatorInput(input).
     */
    public static <ConcreteAuthenticatorInputType extends InputResponseType, TargetType extends AuthenticatorTarget> TargetBasedAuthenticatorInput<ConcreteAuthenticatorInputType, TargetType> createAuthenticatorInput(ConcreteAuthenticatorInputType authenticatorInput) {

        return TargetBasedAuthenticatorInputFactory.create(authenticatorInput);

    }

    /**
     * Here the input type parameter is the one missing from the arguments.
     * createTargetsSelectionRequest is the list form of this call.
     */
    public static <ConcreteAuthenticatorInputType extends InputResponseType, TargetType extends AuthenticatorTarget> TargetBasedAuthenticatorInput<ConcreteAuthenticatorInputType, TargetType> createTargetSelectionRequest(TargetType selectedTarget) {

        return TargetBasedAuthenticatorInputFactory.createForTarget(selectedTarget);

    }

    public static <ConcreteAuthenticatorInputType extends InputResponseType, TargetType extends AuthenticatorTarget> TargetBasedAuthenticatorInput<ConcreteAuthenticatorInputType, TargetType> createTargetsSelectionRequest(List<TargetType> selectedTargets) {

        return TargetBasedAuthenticatorInputFactory.createForTargets(selectedTargets);

    }

    /**
     * setSelectedTargets stores the list reference it is given. Later changes to the caller's list
     * therefore show through getSelectedTargets.
     */
    private ConcreteAuthenticatorInputType mAuthenticatorInput;
    private List<TargetType> mSelectedTargets;

    public static String __tarsusInterfaceName = "TargetBasedAuthenticatorInput";


}
