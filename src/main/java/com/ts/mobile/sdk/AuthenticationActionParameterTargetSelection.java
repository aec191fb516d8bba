package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.AuthenticationActionParameterTargetSelectionFactory;

/**
 * Parameter for selecting a specific target
 *
 */
public abstract class AuthenticationActionParameterTargetSelection extends AuthenticationActionParameter {
  public static String __tarsusInterfaceName = "AuthenticationActionParameterTargetSelection";

/**
   * Create authentication parameter to use specific target
   * @param target - the target to select
   * 
   */
  public static AuthenticationActionParameterTargetSelection create(AuthenticatorTarget target) {
    // Instances come from the factory. setTarget is protected, so only subclasses set the target.
    return AuthenticationActionParameterTargetSelectionFactory.create(target);
  }

  private AuthenticatorTarget mTarget;

public AuthenticatorTarget getTarget() {
    return mTarget;
  }

/**
 * No null check is made; getTarget returns whatever was stored here.
 */
protected void setTarget(AuthenticatorTarget target) {
    mTarget = target;
  }

}
