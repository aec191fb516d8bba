/*
 * Builds the SDK confirmation input, either as the index of the option the user chose or as an
 * escape request.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.ConfirmationInput;

import org.json.JSONObject;

public class ConfirmationInputFactory extends ConfirmationInput {

    public static ConfirmationInput createEscape(ActionEscapeOption option, JSONObject escapeParameters) {
        // The escape case still sets a user choice of 0, because the only constructor takes an
        // index; the escape request is attached afterwards.
        ConfirmationInput input = new ConfirmationInputFactory(0);
        input.setActionEscapeRequest(new ActionEscapeRequestImpl(option, escapeParameters));
        return input;

    }

    public static ConfirmationInput create(Integer selectedIndex) {
        return new ConfirmationInputFactory(selectedIndex);
    }

    public ConfirmationInputFactory(Integer selectedIndex) {
        setUserChoice(selectedIndex);
    }
}
