package com.ts.mobile.sdk;

import java.util.List;

/**
 * An action of a policy.
 */
public interface PolicyAction {
    /**
     * Interface fields are implicitly public static final, so this name is a constant.
     */
    String __tarsusInterfaceName = "PolicyAction";

    /**
     * Ordered list of escape options for this action.
     */
    List<ActionEscapeOption> getEscapeOptions();

    /**
     * Escape option in the list of escape options by its <code>id</code> property.
     */
    ActionEscapeOption escapeOptionById(String id) throws AuthenticationError;

    /**
     * Action type as a string
     */
    String getActionType();

    /**
     * Alternative text label for the action.
     */
    String getAltLabel();

    /**
     * Whether this action is a pseudo action.
     */
    Boolean getIsPseudoAction();

    /**
     * Returns the UIContext of this action.
     */
    UIContext getUiContext();
}
