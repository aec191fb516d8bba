/*
 * Holds the shared inputs for turning CTF data into a SecurIdTokenRecord. The constructor stores
 * three required collaborators in public fields. Each subclass implements build, which takes a
 * password and a SecretHolder and reports each kind of import failure through its own checked
 * exception.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.CtfExpiredDeathDateException;
import com.rsa.mfasecuridlib.exception.CtfPasswordIncorrectException;
import com.rsa.mfasecuridlib.exception.CtfTypoChecksumException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.ExpiredTokenException;
import com.rsa.mfasecuridlib.exception.InvalidCtfFormatException;
import com.rsa.mfasecuridlib.exception.InvalidDeviceBindingException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.TokenImportFailureException;
import com.rsa.mfasecuridlib.exception.UnsupportedTokenFormatException;

/**
 * Base class for builders that create a token record from CTF data. The
 * <code>build()</code> method is implemented by the subclasses.
 */
public abstract class AbstractCtfTokenBuilder {

    public TokenStoreListener ctfData;

    public MfaCryptoProvider cipherParams;

    public CtfMarker keyStore;

    public AbstractCtfTokenBuilder(final TokenStoreListener ctfData,
            final MfaCryptoProvider data, final CtfMarker keyStore)
            throws InvalidParameterException {
        // Any null argument is logged and rejected with InvalidParameterException code 2140, so a
        // newly built builder has all three fields non-null. The fields are public and not final,
        // so this holds only until someone reassigns them.
        if (ctfData == null || data == null || keyStore == null) {
            LogHelper.logInfo("com.rsa.mfasecuridlib.internal.v1",
                    "CtfTokenBuilder", "data is null");
            throw new InvalidParameterException(2140);
        }
        this.ctfData = ctfData;
        this.cipherParams = data;
        this.keyStore = keyStore;
    }

    public abstract SecurIdTokenRecord build(String password,
            SecretHolder secret) throws InvalidParameterException,
                    InvalidCtfFormatException, CtfTypoChecksumException,
                    InvalidDeviceBindingException, CtfPasswordIncorrectException,
                    UnsupportedTokenFormatException, TokenImportFailureException,
                    ExpiredTokenException, DecryptFailException,
                    CtfExpiredDeathDateException;
}
