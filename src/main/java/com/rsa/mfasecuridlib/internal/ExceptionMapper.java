package com.rsa.mfasecuridlib.internal;

import com.rsa.ctkip.exceptions.CTKIPException;
import com.rsa.mfasecuridlib.exception.CryptoInitializationException;
import com.rsa.mfasecuridlib.exception.CtfExpiredDeathDateException;
import com.rsa.mfasecuridlib.exception.CtfPasswordIncorrectException;
import com.rsa.mfasecuridlib.exception.CtfTypoChecksumException;
import com.rsa.mfasecuridlib.exception.CtkipCommunicationException;
import com.rsa.mfasecuridlib.exception.CtkipException;
import com.rsa.mfasecuridlib.exception.CtkipInvalidActivationCodeException;
import com.rsa.mfasecuridlib.exception.CtkipServerErrorException;
import com.rsa.mfasecuridlib.exception.CtkipUntrustedCertException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.ExpiredTokenException;
import com.rsa.mfasecuridlib.exception.InvalidCtfFormatException;
import com.rsa.mfasecuridlib.exception.InvalidDeviceBindingException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.InvalidPasswordException;
import com.rsa.mfasecuridlib.exception.MfaException;
import com.rsa.mfasecuridlib.exception.SdtidFileParseException;
import com.rsa.mfasecuridlib.exception.SerializationException;
import com.rsa.mfasecuridlib.exception.TokenImportFailureException;
import com.rsa.mfasecuridlib.exception.TokenNotFoundException;
import com.rsa.mfasecuridlib.exception.UnsupportedTokenFormatException;
import com.rsa.mfasecuridlib.exception.WrongFormFactorException;
import com.rsa.securidlib.exceptions.DatabaseException;
import com.rsa.securidlib.exceptions.DecryptFailException;
import com.rsa.securidlib.exceptions.SecurIDLibException;

/**
 * Translates mfasecuridlib exceptions into the securidlib and ctkip exception families.
 */
public class ExceptionMapper {

    /**
     * Maps an MfaException into a SecurIDLibException. The message of the returned exception
     * is the decimal string representation of the status code of the given exception.
     * @param e the exception to map
     * @return  a new SecurIDLibException instance with a message that is the string representation
     *          of the e status code.
     */
	public static SecurIDLibException toSecurIdException(MfaException e) {
        // Status 2171, for example, becomes the message "2171".
        String statusMessage = String.valueOf(e.getStatus());
		// Built before the checks and returned only when no type below matches.
		SecurIDLibException securIDLibException = new SecurIDLibException(statusMessage);

		// construct a CtkipServerErrorException and return it
		if (e instanceof CtkipServerErrorException) {
			return new com.rsa.ctkip.exceptions.CtkipServerErrorException(statusMessage);
		}
		// construct an InvalidCtfFormatException and return it
		if (e instanceof InvalidCtfFormatException) {
			return new com.rsa.securidlib.ctf.exceptions.InvalidCtfFormatException(statusMessage);
		}
		// construct a SdtidFileParseException and return it
		if (e instanceof SdtidFileParseException) {
			return new com.rsa.securidlib.sdtid.exceptions.SdtidFileParseException(statusMessage);
		}
		// construct a CtfTypoChecksumException and return it
		if (e instanceof CtfTypoChecksumException) {
			return new com.rsa.securidlib.ctf.exceptions.CtfTypoChecksumException(statusMessage);
		}
		// construct a CtfPasswordIncorrectException and return it
		if (e instanceof CtfPasswordIncorrectException) {
			return new com.rsa.securidlib.ctf.exceptions.CtfPasswordIncorrectException(statusMessage);
		}
		// construct a CtfExpiredDeathDateException and return it
		if (e instanceof CtfExpiredDeathDateException) {
			return new com.rsa.securidlib.ctf.exceptions.CtfExpiredDeathDateException(statusMessage);
		}
		// construct an ExpiredTokenException and return it
		if (e instanceof ExpiredTokenException) {
			return new com.rsa.securidlib.exceptions.ExpiredTokenException(statusMessage);
		}
		// construct an UnsupportedTokenFormatException and return it
		if (e instanceof UnsupportedTokenFormatException) {
			return new com.rsa.securidlib.exceptions.UnsupportedTokenFormatException(statusMessage);
		}
		// construct a CtkipInvalidActivationCodeException and return it
		if (e instanceof CtkipInvalidActivationCodeException) {
			return new com.rsa.ctkip.exceptions.CtkipInvalidActivationCodeException(statusMessage);
		}
		// construct a CtkipCommunicationException and return it
		if (e instanceof CtkipCommunicationException) {
			return new com.rsa.ctkip.exceptions.CtkipCommunicationException(statusMessage);
		}
		// construct a CtkipUntrustedCertException and return it
		if (e instanceof CtkipUntrustedCertException) {
			return new com.rsa.ctkip.exceptions.CtkipUntrustedCertException(statusMessage);
		}
		// construct an InvalidParameterException and return it
		if (e instanceof InvalidParameterException) {
			return new com.rsa.securidlib.exceptions.InvalidParameterException(statusMessage);
		}
		// construct an InvalidDeviceBindingException and return it
		if (e instanceof InvalidDeviceBindingException) {
			return new com.rsa.securidlib.exceptions.InvalidDeviceBindingException(statusMessage);
		}
        // construct a TokenNotFoundException and return it
        if (e instanceof TokenNotFoundException) {
            return new com.rsa.securidlib.exceptions.TokenNotFoundException(statusMessage);
        }
        // construct a DecryptFailException and return it
        if (e instanceof SerializationException) {
            return new DecryptFailException(statusMessage);
        }
        // construct a DecryptFailException and return it
        if (e instanceof CryptoInitializationException) {
            return new DecryptFailException(statusMessage);
        }
        // construct a DecryptFailException and return it
        if (e instanceof com.rsa.mfasecuridlib.exception.DecryptFailException) {
            return new DecryptFailException(statusMessage);
        }
        // construct an EncryptFailException and return it
        if (e instanceof EncryptFailException) {
            return new com.rsa.securidlib.exceptions.EncryptFailException(statusMessage);
        }
        // construct a WrongFormFactorException and return it
        if (e instanceof WrongFormFactorException) {
            return new com.rsa.securidlib.exceptions.WrongFormFactorException(statusMessage);
        }
        // construct a CTKIPException and return it
        if (e instanceof CtkipException) {
            return new CTKIPException(statusMessage);
        }
        // construct a TokenNotFoundException and return it
        if (e instanceof TokenNotFoundException) {
            return new com.rsa.securidlib.exceptions.TokenNotFoundException(statusMessage);
        }
        // construct a SerializationException and return it
        if (e instanceof SerializationException) {
            return new com.rsa.securidlib.exceptions.SerializationException(statusMessage);
        }
        // construct a CryptoInitializationException and return it
        if (e instanceof CryptoInitializationException) {
            return new com.rsa.securidlib.exceptions.CryptoInitializationException(statusMessage);
        }
        // construct an InvalidPasswordException and return it
        if (e instanceof InvalidPasswordException) {
            return new com.rsa.securidlib.exceptions.InvalidPasswordException(statusMessage);
        }
        // construct a TokenImportFailureException and return it
        if (e instanceof TokenImportFailureException) {
            return new com.rsa.securidlib.exceptions.TokenImportFailureException(statusMessage);
        }
		// anything left unmapped falls back to the generic SecurIDLibException
		return securIDLibException;
	}
}
