/*
 * Imports a token from sdtid data given either as raw bytes or as a file path, after validating
 * the request and checking that the record writer is not locked out. The account name goes into a
 * SecretHolder before its plain bytes are wiped, and file content is read as text through
 * readFileBytes. Building is tried first with a UTF-8 parser and, if that throws
 * DecryptFailException, once more with an ISO-8859-1 parser, re-reading the file in that charset
 * when a path was given. A token whose serial number the record writer already holds is rejected;
 * otherwise importAuthenticator stores it with the given PIN type.
 */
package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.authenticator.Authenticator;
import com.rsa.mfasecuridlib.exception.CryptoInitializationException;
import com.rsa.mfasecuridlib.exception.DatabaseFullException;
import com.rsa.mfasecuridlib.exception.DecryptFailException;
import com.rsa.mfasecuridlib.exception.DuplicateTokenException;
import com.rsa.mfasecuridlib.exception.EncryptFailException;
import com.rsa.mfasecuridlib.exception.ExpiredTokenException;
import com.rsa.mfasecuridlib.exception.InvalidDeviceBindingException;
import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.TokenImportFailureException;
import com.rsa.mfasecuridlib.exception.TokenNotFoundException;
import com.rsa.mfasecuridlib.exception.UnsupportedTokenFormatException;
import com.rsa.mfasecuridlib.exception.SdtidFileParseException;
import com.rsa.mfasecuridlib.exception.WrongFormFactorException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class SdtidTokenImporter extends AuthenticatorImporter {

	// log file tag
	private static final String TAG = "com.rsa.mfasecuridlib.internal.l5";

	// filepath size limitation
	private static final int MAX_FILEPATH_SIZE = 256;


	/**
	 * read token data from the '.sdtid' file
	 * @return binary token data
	 */
	public final byte[] readFileBytes(String path, String encoding) throws TokenImportFailureException {
		LogHelper.logVerbose(TAG, "readInputFile", "start reading file");
		// readLine drops each line terminator and a single \n is appended back, so CRLF files come
		// out with LF endings and a last line without a newline gains one; an empty file yields an
		// empty array.
		StringBuilder stringBuffer = new StringBuilder();
		String data;
		try {
			InputStream inputStream = new FileInputStream(path);

			try {
				BufferedReader bufferedReader;
				if (encoding.equals("")) {
					bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				}
				else {
					// An encoding the platform doesn't support throws UnsupportedEncodingException
					// here, which as an IOException ends as status 2204 below.
					bufferedReader = new BufferedReader(new InputStreamReader(inputStream,encoding));
				}

				String line;
	
				while ((line = bufferedReader.readLine()) != null){
					stringBuffer.append(line);
					stringBuffer.append("\n");
				}
				data = stringBuffer.toString();

			} finally {
				// Closing the underlying stream in finally releases the file even when reading
				// fails midway.
				inputStream.close();
			}
		} catch (IOException e) {
			LogHelper.logError(TAG, "unable to read file", e);

			// Any read failure, a missing file included, surfaces only as status 2204; the cause
			// is only logged.
			throw new TokenImportFailureException(2204);
		}
		byte[] input;
		try {
			// The text is re-encoded with the charset it was decoded with; if that name is
			// unsupported, the platform default charset is used instead.
			input = data == null ? null : data.getBytes(encoding);
		} catch (UnsupportedEncodingException e1) {
			input = data.getBytes();
		}
		LogHelper.logVerbose(TAG, "readInputFile", "end reading file");
		return input;
	}

	public Authenticator importSdtid(OtpSecretSpecification sdtidImportData, String pinType) throws EncryptFailException,
			 DecryptFailException, InvalidParameterException, DuplicateTokenException,
			 DatabaseFullException, InvalidDeviceBindingException,
			 UnsupportedTokenFormatException, ExpiredTokenException, TokenImportFailureException,
					CryptoInitializationException, TokenNotFoundException, WrongFormFactorException, SdtidFileParseException {

		LogHelper.logVerbose(TAG, "process", "start processing sdtid request");
		
		// handle invalid arguments error
		if ((sdtidImportData == null) || (sdtidImportData.accountName == null ) ||
			(sdtidImportData.accountName.length() > 24) || ((sdtidImportData.secretBytes == null) &&
			(sdtidImportData.secretText == null))){

			// A null request or account name, an account name over 24 chars (25 fails), or neither
			// bytes nor path all end here with status 2200.
			throw InvalidParameterFactory.createInvalidParameter(TAG, "process", "import sdtid token processing has invalid paramteres error", 2200);
		}

		// handle databased full error
		if (recordWriter.isLockedOut()) {
			LogHelper.logWarn(TAG, "process", "import sdtid token processing database is full error");

			throw new DatabaseFullException(2201);
		}

		// encrypt account name for sdtidBuilder
		SecretHolder accountName = new SecretHolder(this.keyStore);
		// getBytes uses the platform default charset; the plain copy is wiped right after it is
		// handed to the holder.
		byte[] accountNameData = sdtidImportData.accountName.getBytes();
		accountName.setEncryptedSecret(accountNameData);
		// The cast requires the key store to be a CryptoHelper; any other implementation throws
		// ClassCastException here.
		CryptoHelper cryptoHelper = (CryptoHelper) this.keyStore;
		cryptoHelper.wipeBytes(accountNameData);
		// Built once and shared by both builder attempts below.
		CryptoWrapper cryptoWrapper = new CryptoWrapper(new DeviceIdProvider(
		this.dataAccess, this.keyStore));
		
		// check secret data length is greater than 0
		String filePath = sdtidImportData.secretText;
		// When both bytes and a path are given, the bytes win and the path is dropped, so no file
		// is read.
		byte [] sdtidData = sdtidImportData.secretBytes;
		if (sdtidData != null) {
			if (sdtidData.length == 0) {
				throw InvalidParameterFactory.createInvalidParameter(TAG, "process", "import sdtid token processing  file data length is 0 error", 2200);
			}
			filePath = null;
		// check filepath length is greater than 0
		} else if (filePath != null) {
			// The path is trimmed before the checks and must then be 1 to 256 chars; e.g. "
			// token.SDTID " becomes "token.SDTID", whose lowercase form ends with .sdtid, so it
			// passes.
			filePath = filePath.trim();
			if (filePath.length() == 0 || filePath.length() > MAX_FILEPATH_SIZE) {
				throw InvalidParameterFactory.createInvalidParameter(TAG, "process", "import sdtid token processing file path invalid error", 2200);
			}
			if (!filePath.toLowerCase().endsWith(".sdtid") &&
			   !filePath.toLowerCase().endsWith(".rsats")) {
				LogHelper.logWarn(TAG, "process", "import sdtid token processing file extension error");
				// Any other extension is rejected with status 2203 before the file is opened.
				throw new TokenImportFailureException(2203);
			}
		} else if ((sdtidData == null) && (filePath == null)) {
			throw InvalidParameterFactory.createInvalidParameter(TAG, "process", "import sdtid token processing all params are invalid error", 2200);
		}
		
		SecurIdTokenRecord authenticator = null;
		// create empty token record object
		NoOpHandler emptyTokenRecord = new NoOpHandler();

		// Only DecryptFailException from this UTF-8 attempt triggers the fallback; every other
		// exception propagates unchanged.
		try {
			if (filePath != null) {
				LogHelper.logVerbose(TAG, "process", "trying to read file from filepath");
				sdtidData = readFileBytes(filePath, "UTF-8");
			}

			// create token builder object
			SdtidTokenBuilder sdtidBuilder = new SdtidTokenBuilder(new XmlDocumentParser("UTF-8"),
									  emptyTokenRecord, this.keyStore,
									  cryptoWrapper);
			// build the token from the SDTID data
			authenticator = sdtidBuilder.buildToken(sdtidData, accountName);

			LogHelper.logVerbose(TAG, "process", "sdtid data was successfully imported");
		}
		catch (DecryptFailException e) {
			LogHelper.logInfo(TAG, "process", StringBuilderFactory.newStringBuilder("sdtid import failed with status ").append(e.getStatus()).toString());
			// Raw bytes are retried as they are; a path is read again in ISO-8859-1, where each
			// byte maps to one char and back.
			if (filePath != null) {
				LogHelper.logVerbose(TAG, "process", "trying to read file from filepath v2");
				sdtidData = readFileBytes(filePath, "ISO-8859-1");
			}

			// retry to create token builder object
			SdtidTokenBuilder sdtidBuilder = new SdtidTokenBuilder(new XmlDocumentParser("ISO-8859-1"),
									  emptyTokenRecord, this.keyStore,
									  cryptoWrapper);
			// build the token from the SDTID data
			authenticator = sdtidBuilder.buildToken(sdtidData , accountName);

			LogHelper.logVerbose(TAG, "process", "sdtid data was successfully imported v2");
		}
		
		// check if serial number exists
		if (recordWriter.containsToken(authenticator.tokenRecord.serialNumber)) {
			LogHelper.logWarn(TAG, "process", "import sdtid token processing duplicated token error");

			// The duplicate check runs after a full build, so it uses the serial number parsed
			// from the data; 2202 is passed both as the message and as the status.
			throw new DuplicateTokenException(String.valueOf(2202), 2202, authenticator.tokenRecord.serialNumber);
		}

		LogHelper.logVerbose(TAG, "process", "import sdtid token done with next serial number: "+ authenticator.tokenRecord.serialNumber);

		// save authenticator in the storage
		Authenticator authenticatorObj = importAuthenticator(authenticator, pinType);

		LogHelper.logVerbose(TAG, "process", "end processing sdtid request");

		return authenticatorObj;
	}

	public SdtidTokenImporter(MfaCryptoProvider recordWriter, EncryptedKeyStore keyStore,
							   SecurIdCore dataAccess) {
		// The record writer, key store and data access handed to the superclass are what the
		// import above uses as recordWriter, keyStore and dataAccess.
		super(recordWriter, keyStore, dataAccess);
	}

}
