/*
 * Holds the user's answer to an unregistration prompt as a boxed integer choice. Instances come
 * from create, which delegates to UnregistrationInputFactory.
 */
package com.ts.mobile.sdk;

import com.raltevo.android.vhbuildertools.sdkfactory.UnregistrationInputFactory;

public abstract class UnregistrationInput {
    public static String __tarsusInterfaceName = "UnregistrationInput";
    /**
     * Boxed Integer, so it stays null until set; callers that unbox it must handle that case.
     */
    private Integer mUserChoice;
    public static UnregistrationInput create(Integer userChoice) {
        return UnregistrationInputFactory.create(userChoice);
    }

    public Integer getUserChoice() {
        return mUserChoice;
    }

    public void setUserChoice(Integer userChoice) {
        mUserChoice = userChoice;
    }

}
