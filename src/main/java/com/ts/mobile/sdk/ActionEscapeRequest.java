/*
 * Holds the escape option chosen for an action and its optional JSON parameters, through plain
 * getters and setters.
 */
package com.ts.mobile.sdk;

import org.json.JSONObject;

/**
 * Escape option and additional parameters
 *
 */
public abstract class ActionEscapeRequest {
  public static String __tarsusInterfaceName = "ActionEscapeRequest";
  /**
   * Both fields stay null until their setters are called.
   */
  private ActionEscapeOption mEscapeOption;
  private JSONObject mEscapeParameters;

  public ActionEscapeOption getEscapeOption() {
    return mEscapeOption;
  }

  public JSONObject getEscapeParameters() {
    return mEscapeParameters;
  }

  public void setEscapeOption(ActionEscapeOption escapeOption) {
    mEscapeOption = escapeOption;
  }

  public void setEscapeParameters(JSONObject escapeParameters) {
    mEscapeParameters = escapeParameters;
  }

}
