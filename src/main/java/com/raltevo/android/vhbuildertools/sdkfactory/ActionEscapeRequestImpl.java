/*
 * Wraps a chosen escape option and its parameters into an SDK escape request, set once when the
 * object is built.
 */
package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.ActionEscapeOption;
import com.ts.mobile.sdk.ActionEscapeRequest;

import org.json.JSONObject;

public class ActionEscapeRequestImpl extends ActionEscapeRequest {
  public ActionEscapeRequestImpl(ActionEscapeOption option, JSONObject parameters) {
    setEscapeOption(option);
    setEscapeParameters(parameters);
  }
}
