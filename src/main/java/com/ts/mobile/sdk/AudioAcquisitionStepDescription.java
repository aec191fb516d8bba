/*
 * Describes an audio acquisition step: a list of JSON acquisition challenges and a passphrase
 * text.
 */
package com.ts.mobile.sdk;

import java.util.List;

import org.json.JSONObject;

public interface AudioAcquisitionStepDescription  extends MultiInputStepDescription {
  static String __tarsusInterfaceName = "AudioAcquisitionStepDescription";
  public List<JSONObject> getAcquisitionChallenges();
  public String getPassphraseText();
}
