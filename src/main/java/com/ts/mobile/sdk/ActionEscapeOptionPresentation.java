package com.ts.mobile.sdk;

/**
 * Hint how to render the action escape option
 *
 */
public enum ActionEscapeOptionPresentation {
  Hide,
  Action,
  Cancel,
  Custom;

/**
 * nativeValue is an ordinal. Reordering constants changes the mapping, and an out-of-range value
 * throws.
 */
public static ActionEscapeOptionPresentation valueOf(Integer nativeValue)
  {
    return ActionEscapeOptionPresentation.class.getEnumConstants()[nativeValue];
  }

}
