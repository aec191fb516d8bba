package com.ts.mobile.sdk;

/**
 * Represents an escape option to perform an action
 *
 */
public interface ActionEscapeOption {
  /**
   * Matches the interface's simple name, as in the other SDK types.
   */
  static String __tarsusInterfaceName = "ActionEscapeOption";
  /**
   * Get the display name of the escape option
   */
  public String getDisplayName();
  /**
   * Get the identifier of the escape option
   */
  public String getId();
  /**
   * Get the presentation hint
   */
  public ActionEscapeOptionPresentation getPresentation();
}
