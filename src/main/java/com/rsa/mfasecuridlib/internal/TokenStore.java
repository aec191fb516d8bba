package com.rsa.mfasecuridlib.internal;

import com.rsa.securidlib.exceptions.CryptoInitializationException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.DeviceIDInaccessibleException;
import com.rsa.securidlib.exceptions.EncryptFailException;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.TokenNotFoundException;

import java.util.Enumeration;

/**
 * This interface allows SecurIDLib to query, store, and delete device token data.
 */
public interface TokenStore {
    /**
     * This method returns an Enumeration of all the token ids stored in the persistent database.
     * @return an Enumeration of all of the ids of the tokens stored.
     * @throws InvalidParameterException An invalid parameter is passed.
     * @throws DatabaseException A Data exception occurs.
     * @throws EncryptFailException An Encrypt Fail exception occurs.
     * @throws DecryptFailException A Decrypt Fail exception occurs.
     * @throws CryptoInitializationException An Crypto Initialization exception occurs.
     */
    public Enumeration listTokens()
            throws InvalidParameterException,
                DatabaseException, EncryptFailException,
                DecryptFailException, CryptoInitializationException, DeviceIDInaccessibleException;
    /**
     * This method deletes a TokenHolder from the persistent database based on an
     * id passed in by SecurIDLib.
     * @param tokenId an id of the token to delete.
     * @throws InvalidParameterException An invalid parameter is passed.
     * @throws TokenNotFoundException If the token is not available in token store.
     * @throws DatabaseException  A Data exception occurs.
     */
    public void deleteToken(Object tokenId)
            throws InvalidParameterException,
                TokenNotFoundException, DatabaseException;
    /**
     * This method stores a TokenHolder to the persistent database given an id associated with it.
     * @param tokenId an id of the token to meant to store.
     * @param th the {@link TokenHolder} to store.
     * @throws InvalidParameterException An invalid parameter is passed.
     * @throws TokenNotFoundException If the token is not available in token store.
     * @throws DatabaseException A Data exception occurs.
     * @throws EncryptFailException An Encrypt Fail exception occurs.
     * @throws DecryptFailException A Decrypt Fail exception occurs.
     * @throws CryptoInitializationException An Crypto Initialization exception occurs.
     */
    public void storeToken(Object tokenId, TokenHolder th)
            throws InvalidParameterException,
                TokenNotFoundException, DatabaseException,
                EncryptFailException, DecryptFailException,
                CryptoInitializationException, DeviceIDInaccessibleException;
    /**
     * This method looks for and returns a token stored in persistent storage. It is identified by
     * the id passed in from SecurIDLib
     * @param id an id of the token to find.
     * @return the retrieved token.
     * @throws InvalidParameterException An invalid parameter is passed.
     * @throws TokenNotFoundException If the token is not available in token store.
     * @throws DatabaseException A Data exception occurs.
     * @throws EncryptFailException An Encrypt Fail exception occurs.
     * @throws DecryptFailException A Decrypt Fail exception occurs.
     * @throws CryptoInitializationException An Crypto Initialization exception occurs.
     */
    public TokenHolder findToken(Object id)
            throws InvalidParameterException,
                TokenNotFoundException, DatabaseException,
                EncryptFailException, DecryptFailException,
                CryptoInitializationException, DeviceIDInaccessibleException;
}
