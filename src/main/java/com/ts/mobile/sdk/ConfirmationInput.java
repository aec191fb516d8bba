package com.ts.mobile.sdk;

/**
 * The user's choice in a confirmation dialog.
 */
public abstract class ConfirmationInput {
    public static String __tarsusInterfaceName = "ConfirmationInput";
    private Integer mUserChoice;
    private ActionEscapeRequest mActionEscapeRequest;

    public Integer getUserChoice() {
        return mUserChoice;
    }

    public void setUserChoice(Integer userChoice) {
        mUserChoice = userChoice;
    }

    public ActionEscapeRequest getActionEscapeRequest() {
        return mActionEscapeRequest;
    }

    public void setActionEscapeRequest(ActionEscapeRequest actionEscapeRequest) {
        mActionEscapeRequest = actionEscapeRequest;
    }
}
