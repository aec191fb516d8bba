package com.raltevo.android.vhbuildertools.sdkfactory;

import com.ts.mobile.sdk.UnregistrationInput;

/**
 * A factory object to create an unregistration input.
 */
public class UnregistrationInputFactory extends UnregistrationInput {

    /**
     * Factory method to create the unregistration input object.
     *
     * @param userChoice User's choice.
     *
     * @return the unregistration input object.
     */
    public static UnregistrationInput create(Integer userChoice) {
        final UnregistrationInput unregistrationInput = new UnregistrationInputFactory();
        // The choice is stored as given; it is not checked against the options offered.
        unregistrationInput.setUserChoice(userChoice);
        return unregistrationInput;
    }

}
