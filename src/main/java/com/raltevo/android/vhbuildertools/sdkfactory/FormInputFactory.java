/*
 * Builds the SDK form input for the three ways a form step can end: escape, abort or submit. Each
 * variant sets the matching FormControlRequest value.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.FormControlRequest;
import com.ts.mobile.sdk.FormInput;

import org.json.JSONObject;

public class FormInputFactory extends FormInput {
    public static FormInput createEscape(final ActionEscapeOption actionEscapeOption, final JSONObject actionEscapeParameters) {
        final FormInput formInput = new FormInputFactory();
        formInput.setActionEscapeRequest(new ActionEscapeRequestImpl(actionEscapeOption, actionEscapeParameters));
        // Escape needs both the escape request and the Escape control request; abort sets no data,
        // and only submit carries JSON data.
        formInput.setControlRequest(FormControlRequest.Escape);
        return formInput;
    }

    public static FormInput createAbort() {
        final FormInput formInput = new FormInputFactory();
        formInput.setControlRequest(FormControlRequest.Abort);
        return formInput;
    }

    public static FormInput createSubmit(final JSONObject jsonData) {
        final FormInput formInput = new FormInputFactory();
        formInput.setJsonData(jsonData);
        formInput.setControlRequest(FormControlRequest.Submit);
        return formInput;
    }
}
