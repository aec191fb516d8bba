/*
 * Input response that carries one JSON acquisition response through a getter and a setter; it
 * stays null until set.
 */
package com.ts.mobile.sdk;

import org.json.JSONObject;

public abstract class AudioInputResponse extends InputResponseType {
  public static String __tarsusInterfaceName = "AudioInputResponse";
  private JSONObject mAcquisitionResponse;

public JSONObject getAcquisitionResponse() {
    return mAcquisitionResponse;
  }

public void setAcquisitionResponse(JSONObject acquisitionResponse) {
    mAcquisitionResponse = acquisitionResponse;
  }

}
