/*
 * Server call for the factor policy of a user. The constructor stores getUrl(8) in accessToken and
 * the JSON of an IdentityPayload in deviceId. reset then sends both through a fresh
 * ServerSyncCommand, whose reply is decoded as FactorPolicyResponse.
 */
package com.rsa.mfasecuridlib.internal;

import com.google.gson.GsonBuilder;

public class FactorPolicyCommand
  extends AbstractServerCall
{
  public FactorPolicyCommand(EncryptedKeyStore keyStore, SecurIdCore tokenDatabase, HttpRequestQueue requestQueue, UserEntity user, ResultCallback callback)
  {
    super(keyStore, tokenDatabase, requestQueue, user, callback);
    this.accessToken = getUrl(8);
    IdentityPayload payload = new IdentityPayload();
    payload.setSdkId(getServerUrl(user));
    payload.setUserId(user.userId);
    // HTML escaping is off, so characters such as '<' or '=' in the server URL or user id stay
    // literal in the JSON.
    this.deviceId = new GsonBuilder().disableHtmlEscaping().create().toJson(payload);
  }
  
  @Override
  public void reset()
  {
    LogHelper.logInfo("com.rsa.mfasecuridlib.internal.s7", "execute factor policy command");
    // Each call builds and runs a new ServerSyncCommand. The reply is handled as FactorPolicyResponse.
    new ServerSyncCommand(this.server.flagsValue, this.accessToken, this.serverNickname, this.deviceId, this.config, this.client, this.httpClient, new ApiResponseHandler(this, FactorPolicyResponse.class, this.listener)).reset();
  }
}
