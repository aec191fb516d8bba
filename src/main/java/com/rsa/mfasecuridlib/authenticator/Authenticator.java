package com.rsa.mfasecuridlib.authenticator;

import com.rsa.mfasecuridlib.authenticator.method.AuthMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents an <O>authenticator</O>. An authenticator is an entity that
 * can identify the user who interacts with the device.
 */
public abstract class Authenticator {

    /**
     * This field is public and unchecked. getFriendlyName returns whatever was last assigned,
     * including null.
     */
    public String friendlyName;

    /**
     * This method can be used to retrieve the currently configured unique
     * ID value of this Authenticator
     *
     * @return the currently configured unique ID of this authenticator.
     */
    public abstract String getUniqueId();

    /**
     * This method can be used to retrieve the currently configured friendly name
     * of the authenticator.
     *
     * @return the currently configured friendly name of this authenticator.
     */
    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * Sets the friendly name of this authenticator.
     *
     * @param friendlyName the new friendly name.
     */
    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /**
     * This method returns a list of all of the Authentication Methods that
     * are associated with this authenticator.
     *
     * @return a list of the authentication methods associated with this authenticator.
     * @see #getAuthMethod(Class)
     * @see #getAuthMethods(Class)
     * @see AuthMethod
     */
    public abstract List<AuthMethod> getAuthMethods();

    /**
     * This method will return all of the <O>Authentication Methods</O> of a given
     * method type that are associated with this <O>authenticator</O>. The method type
     * must be a subclass of <code>AuthMethod</code> or <code>AuthMethod</code> itself.
     *
     * @param <T>       the type of auth method to filter based on.
     * @param uMethType the type of auth method to filter based on.
     * @return an <code>List</code> containing the authentication methods that are
     * associated with this <O>authenticator</O>. This may be empty,
     * but <code>null</code> will <b>NOT</b> be returned.
     * @see #getAuthMethods()
     */
    @SuppressWarnings("unchecked")
    public <T extends AuthMethod> List<T> getAuthMethods(Class<T> uMethType) {
        //
        // Iterate over all of the authentication methods and if they are the correct type
        // add them to the list to return.
        //
        List<T> theMethodsToReturn = new ArrayList<T>();

        // Subclasses must not return null here, or the loop below throws. The result keeps the
        // order of this list, and a new list is built on every call.
        List<AuthMethod> theMethodsToCheck = getAuthMethods();

        for (AuthMethod theMethodToCheck : theMethodsToCheck) {
            // isInstance rejects null entries and other types, which is what makes the unchecked
            // cast below hold. Passing AuthMethod itself returns every non-null entry.
            if (uMethType.isInstance(theMethodToCheck)) {
                theMethodsToReturn.add((T) theMethodToCheck);
            }
        }

        return theMethodsToReturn;
    }


    /**
     * This method will return the first of the <O>Authentication Methods</O> of a given
     * method type that is associated with this <O>authenticator</O>. The method type
     * must be a subclass of <code>AuthMethod</code> or <code>AuthMethod</code> itself.
     * <P/>
     * <B>NOTE:</B> If there is more than one method associated with this authenticator
     * then only the very first will be returned. <B><code>null</code> will only be returned
     * if no matching type could be found.</B>
     *
     * @param <T>         the type of auth method to filter based on.
     * @param theMethType the method type to return.
     * @return an <code>AuthMethod</code> that is associated with this
     * <O>authenticator</O>. <B><code>null</code> will be returned
     * if no method of the requested type has been associated with
     * this authenticator.</B>
     * @see #getAuthMethods()
     * @see #getAuthMethods(Class)
     */
    public <T extends AuthMethod> T getAuthMethod(Class<T> theMethType) {
        // "First" follows the order of getAuthMethods(), and later matches are ignored. Null means
        // no match, not an error.
        T theReturnMethod = null;

        //
        // Get all of the matching auth methods.
        //
        List<T> theMethods = getAuthMethods(theMethType);

        //
        // If we have one or more methods then we're going to just
        // take the very first one.
        //
        if (!theMethods.isEmpty()) {
            theReturnMethod = theMethods.get(0);
        }

        return theReturnMethod;
    }

}
