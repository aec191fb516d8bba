/*
 * Builds the SDK input for target-based authenticators in three forms. The first carries the
 * authenticator's own input and an empty target list. The second carries a single selected target,
 * and the third a caller-supplied list of targets. The class extends the raw base type, while each
 * factory method returns it typed with both type parameters.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.AuthenticatorTarget;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TargetBasedAuthenticatorInputFactory<ConcreteAuthenticatorInputType extends InputResponseType,
        TargetType extends AuthenticatorTarget> extends TargetBasedAuthenticatorInput {

    public static <ConcreteAuthenticatorInputType extends InputResponseType, TargetType extends AuthenticatorTarget>
    TargetBasedAuthenticatorInput<ConcreteAuthenticatorInputType, TargetType>
    create(ConcreteAuthenticatorInputType authenticatorInput) {
        final TargetBasedAuthenticatorInput<ConcreteAuthenticatorInputType, TargetType> targetBasedAuthenticatorInput =
                new TargetBasedAuthenticatorInputFactory<>();
        targetBasedAuthenticatorInput.setAuthenticatorInput(authenticatorInput);
        // Sets an empty ArrayList, so an input that carries only authenticator input still has a
        // non-null, modifiable list of selected targets.
        targetBasedAuthenticatorInput.setSelectedTargets(new ArrayList<>());
        return targetBasedAuthenticatorInput;
    }

    public static <ConcreteAuthenticatorInputType extends InputResponseType, TargetType extends AuthenticatorTarget>
    TargetBasedAuthenticatorInput<ConcreteAuthenticatorInputType, TargetType>
    createForTarget(TargetType selectedTarget) {
        final TargetBasedAuthenticatorInput<ConcreteAuthenticatorInputType, TargetType> targetBasedAuthenticatorInput =
                new TargetBasedAuthenticatorInputFactory<>();
        // Arrays.asList gives a fixed-size list of one element, so adding or removing targets on
        // it later throws UnsupportedOperationException; the authenticator input is left unset.
        targetBasedAuthenticatorInput.setSelectedTargets(Arrays.asList(selectedTarget));
        return targetBasedAuthenticatorInput;
    }

    public static <ConcreteAuthenticatorInputType extends InputResponseType, TargetType extends AuthenticatorTarget>
    TargetBasedAuthenticatorInput<ConcreteAuthenticatorInputType, TargetType>
    createForTargets(List<TargetType> selectedTargets) {
        final TargetBasedAuthenticatorInput<ConcreteAuthenticatorInputType, TargetType> targetBasedAuthenticatorInput =
                new TargetBasedAuthenticatorInputFactory<>();
        // The list is handed to the setter as given, and no authenticator input is set.
        targetBasedAuthenticatorInput.setSelectedTargets(selectedTargets);
        return targetBasedAuthenticatorInput;
    }
}
