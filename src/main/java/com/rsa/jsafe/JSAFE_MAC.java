/*
 * Computes and verifies message authentication codes with a module MAC configured by a
 * password-based algorithm ID that holds the names, salt and iteration data. The static factories
 * find a module from a session, from a device list, or from a BER-encoded algorithm ID, and build
 * the MAC from the ID's name. One state field drives two cycles on the shared MAC: macInit,
 * macUpdate calls, macFinal, then macReInit; or verifyInit, verifyUpdate calls, verifyFinal, then
 * verifyReInit. The ID's parameters are handed to the MAC only at init and reInit calls.
 */
package com.rsa.jsafe;

import com.rsa.asn1.ASN_Exception;
import com.rsa.asn1.AlgorithmID;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.MAC;
import com.rsa.crypto.NoSuchAlgorithmException;
import com.rsa.cryptoj.asn1.BufferChecks;
import com.rsa.cryptoj.asn1.CryptoModuleException;
import com.rsa.cryptoj.asn1.DefaultProviderFactory;
import com.rsa.cryptoj.asn1.DeviceType;
import com.rsa.cryptoj.asn1.FipsModuleLoader;
import com.rsa.cryptoj.asn1.ModuleRegistry;
import com.rsa.cryptoj.asn1.PbeAlgorithmId;
import com.rsa.cryptoj.asn1.ProviderContext;
import com.rsa.cryptoj.asn1.SecretKeys;
import com.rsa.cryptoj.asn1.SensitiveKeyData;

import java.security.SecureRandom;
import java.util.Arrays;

@Deprecated
public final class JSAFE_MAC extends JSAFE_Object
{

    private static final String MSG_NOT_INITIALIZED_MAC = "Object not Initialized for MAC";

    private static final String MSG_NOT_INITIALIZED_VERIFY = "Object not Initialized for verify";

    private static final String MSG_INVALID_KEY = "Invalid key.";

    /**
     * State after macFinal; macReInit is allowed from here or from STATE_MAC_INITIALIZED.
     */
    private static final int STATE_READY = 1;

    private static final int STATE_MAC_INITIALIZED = 2;

    /**
     * Same role for the verify cycle after verifyFinal.
     */
    private static final int STATE_VERIFY_READY = 3;

    private static final int STATE_VERIFY_INITIALIZED = 4;

    private static final long serialVersionUID = -2309372918714327602L;

    /**
     * Starts at 0, matching no constant, so update, final and reInit calls all fail until macInit
     * or verifyInit.
     */
    private int state;

    private final CryptoModule cryptoModule;

    /**
     * Source of the MAC name, salt, iteration data and the params passed to init and reset.
     */
    private PbeAlgorithmId macParams;

    private MAC mac;

    private static JSAFE_MAC createFromSession(String algorithm,
            JSAFE_Session session) throws JSAFE_UnimplementedException,
            JSAFE_InvalidParameterException
    {
        if (algorithm == null)
        {
            throw new JSAFE_UnimplementedException(
                    "Cannot instantiate: no transformation given.");
        }

        try
        {
            // A null session and a module lacking the algorithm both end in the same
            // unsupported-algorithm error.
            if (session == null)
            {
                throw new JSAFE_UnimplementedException(
                        "Algorithm not supported on any devices: " + algorithm);
            }

            CryptoModule module = session.getModule();
            // The ID is built against the session's module, and its name, not the caller's string,
            // selects the MAC.
            PbeAlgorithmId pbeAlgId = PbeAlgorithmId.create(module, algorithm);
            return new JSAFE_MAC(module, module.newMAC(pbeAlgId.getName()),
                    pbeAlgId);

        } catch (NoSuchAlgorithmException nsae)
        {
            // Fall through
        } catch (CryptoModuleException e)
        {
            // Fall through
        }
        throw new JSAFE_UnimplementedException(
                "Algorithm not supported on any devices: " + algorithm);
    }

    @Deprecated
    public static JSAFE_MAC getInstance(String algorithm, JSAFE_Session session)
            throws JSAFE_UnimplementedException, JSAFE_InvalidParameterException
    {
        return createFromSession(algorithm, session);
    }

    @Deprecated
    public int macFinal(byte[] data, int outputOffset)
            throws JSAFE_InvalidUseException
    {
        if (this.state != STATE_MAC_INITIALIZED)
        {
            throw new JSAFE_InvalidUseException(MSG_NOT_INITIALIZED_MAC);
        }

        // The MAC is written into the caller's buffer from outputOffset, so getMacLength bytes are
        // needed there.
        BufferChecks.checkInputUse(data, outputOffset);
        mac.mac(data, outputOffset);
        // Back in STATE_READY, further macUpdate calls fail until macReInit.
        this.state = STATE_READY;
        return mac.getMacLength();
    }

    private static JSAFE_MAC createFromDevice(String algorithm, String device,
            ProviderContext context) throws JSAFE_UnimplementedException,
            JSAFE_InvalidParameterException
    {
        DeviceType[] deviceTypes = getDeviceTypes(device);

        for (DeviceType currentDeviceType : deviceTypes)
        {
            // Reaching SOFTWARE ends the search with an error, so device types listed after it are
            // never tried and a list starting with SOFTWARE tries none.
            if (currentDeviceType.equals(DeviceType.SOFTWARE))
            {
                throw new JSAFE_UnimplementedException(
                        "Algorithm not supported on any devices: " + algorithm);
            }

            try
            {
                CryptoModule cryptoModule = ModuleRegistry.getModule(context,
                        currentDeviceType);
                // The ID is created per module; a module lacking the MAC only moves the loop on.
                PbeAlgorithmId pbeAlgId = PbeAlgorithmId.create(cryptoModule, algorithm);
                return new JSAFE_MAC(cryptoModule, cryptoModule
                        .newMAC(pbeAlgId.getName()), pbeAlgId);
            } catch (NoSuchAlgorithmException nsae)
            {
                continue;
            } catch (CryptoModuleException e)
            {
                continue;
            }
        }

        throw new JSAFE_UnimplementedException(
                "Algorithm not supported on any devices: " + algorithm);
    }

    @Deprecated
    public static JSAFE_MAC getInstance(String algorithm, String device)
            throws JSAFE_UnimplementedException, JSAFE_InvalidParameterException
    {
        return createFromDevice(algorithm, device,
                DefaultProviderFactory.getDefault());
    }

    @Deprecated
    public byte[] macFinal() throws JSAFE_InvalidUseException
    {
        if (this.state != STATE_MAC_INITIALIZED)
        {
            throw new JSAFE_InvalidUseException(MSG_NOT_INITIALIZED_MAC);
        }
        // Same as the buffer form, but allocates exactly getMacLength bytes and writes at offset
        // 0.
        byte[] macBytes = new byte[mac.getMacLength()];
        mac.mac(macBytes, 0);
        this.state = STATE_READY;
        return macBytes;
    }

    private static JSAFE_MAC createFromParams(byte[] derData, int offset,
            String device, ProviderContext context)
            throws JSAFE_UnimplementedException, JSAFE_InvalidParameterException
    {
        DeviceType[] deviceTypes = getDeviceTypes(device);

        for (DeviceType currentDeviceType : deviceTypes)
        {
            try
            {
                CryptoModule cryptoModule = ModuleRegistry.getModule(context,
                        currentDeviceType);
                // The encoded ID is parsed again for each device tried and supplies the algorithm,
                // so no name is passed; unlike createFromDevice, SOFTWARE is tried like any other
                // type.
                PbeAlgorithmId pbeAlgId = PbeAlgorithmId.fromBer(derData, offset);
                return new JSAFE_MAC(cryptoModule, cryptoModule
                        .newMAC(pbeAlgId.getName()), pbeAlgId);
            } catch (NoSuchAlgorithmException nsae)
            {
                continue;
            } catch (CryptoModuleException cme)
            {
                continue;
            }
        }

        // Reached when every type fails or the list is empty; no algorithm name is known here to
        // report.
        throw new JSAFE_UnimplementedException(
                "Algorithm not supported on any devices.");
    }

    @Deprecated
    public static JSAFE_MAC getInstance(String algorithm, String device,
            FIPS140Context fips140Context) throws JSAFE_UnimplementedException,
            JSAFE_InvalidParameterException
    {
        return createFromDevice(algorithm, device, fips140Context
                .getProviderContext());
    }

    @Deprecated
    public static JSAFE_MAC getInstance(byte[] derData, int offset,
            String device) throws JSAFE_UnimplementedException,
            JSAFE_InvalidParameterException
    {
        return createFromParams(derData, offset, device, DefaultProviderFactory
                .getDefault());
    }

    @Deprecated
    public static JSAFE_MAC getInstance(byte[] derData, int offset,
            String device, FIPS140Context fips140Context)
            throws JSAFE_UnimplementedException, JSAFE_InvalidParameterException
    {
        return createFromParams(derData, offset, device, fips140Context
                .getProviderContext());
    }

    /**
     * state is left at 0 until an init call.
     */
    private JSAFE_MAC(CryptoModule cryptoModule, MAC mac,
            PbeAlgorithmId macParams)
    {
        this.cryptoModule = cryptoModule;
        this.macParams = macParams;
        this.mac = mac;
    }

    @Deprecated
    public static int getNextBEROffset(byte[] algIDBytes, int startOffset)
            throws JSAFE_UnimplementedException
    {
        try
        {
            // Only ASN_Exception is converted, and its message is carried into the new exception's
            // text.
            return AlgorithmID.findNextOffset(algIDBytes, startOffset, -1);
        } catch (ASN_Exception asne)
        {
            throw new JSAFE_UnimplementedException("Could not read BER data.("
                    + asne.getMessage() + ")");
        }
    }

    @Override
    @Deprecated
    public void clearSensitiveData()
    {
    	// Wipes only the MAC; the algorithm ID, including its salt, and the state are left as they
    	// are.
    	SensitiveKeyData.wiper.wipe(mac);
    }

    @Override
    @Deprecated
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies the module reference and state value; the MAC and algorithm ID are
        // then replaced by their own clone results.
        JSAFE_MAC result = (JSAFE_MAC) super.clone();
        result.mac = (MAC) this.mac.clone();
        result.macParams = (PbeAlgorithmId) this.macParams.clone();
        return result;
    }

    @Deprecated
    public void generateSalt(SecureRandom random)
            throws JSAFE_InvalidUseException
    {
        if (random == null)
            throw new JSAFE_InvalidUseException(
                    "Salt generation needs a random object.");
        // Eight random bytes are passed to setSalt with offset 0 and length 8; a null random fails
        // before any bytes are drawn.
        byte[] saltBytes = new byte[8];
        random.nextBytes(saltBytes);
        byte[] salt = saltBytes;
        setSalt(salt, 0, 8);
    }

    @Deprecated
    public int[] getAlgorithmParameters()
    {
        return this.macParams.getIterations();
    }

    @Deprecated
    public JSAFE_SecretKey getBlankKey()
    {
        // Any exception yields null instead of a key.
        try
        {
            return SecretKeys.create(macParams.getDigestName(),
                    this.cryptoModule);
        } catch (Exception e)
        {
            return null;
        }
    }

    @Deprecated
    public byte[] getDERAlgorithmID() throws JSAFE_UnimplementedException
    {
        return macParams.getEncoded();
    }

    @Deprecated
    public String getDevice()
    {
        return this.cryptoModule.getDeviceType();
    }

    @Deprecated
    public String[] getDeviceList()
    {
        String[] ret = new String[2];
        Arrays.fill(ret, getDevice());
        return ret;
    }

    @Deprecated
    public String getDigestAlgorithm()
    {
        return this.macParams.getCipherName();
    }

    @Deprecated
    public String getMACAlgorithm()
    {
        return this.macParams.getDigestName();
    }

    @Deprecated
    public int getMACSize()
    {
        return mac.getMacLength();
    }

    @Deprecated
    public byte[] getSalt()
    {
        return this.macParams.getSalt();
    }

    @Deprecated
    public void macInit(JSAFE_SecretKey key, SecureRandom random)
            throws JSAFE_InvalidUseException, JSAFE_InvalidKeyException
    {
        if (key == null)
        {
            throw new JSAFE_InvalidKeyException(MSG_INVALID_KEY);
        }

        // The length check applies only in FIPS mode and only to keys without a native key: the
        // first key-data array must give at least 112 bits, so a 14-byte key (112 bits) passes,
        // while a 13-byte key (104 bits) or an empty key-data list is rejected.
        if(FipsModuleLoader.isFipsMode() && key.nativeKey == null) {
	        byte[][] keyBytes = key.getKeyData();
	        if(keyBytes.length == 0) {
	        	throw new JSAFE_InvalidKeyException("Invalid key for MAC generation");
	        }
	        int keyLenBits = keyBytes[0].length * 8;
	        if(keyLenBits < 112) {
	        	throw new JSAFE_InvalidKeyException("Invalid key for MAC generation");
	        }
        }
        
        // This moves the shared MAC and state into the MAC cycle even if a verify cycle was under
        // way; state changes only after init returns.
        mac.init(key.getCryptoKey(), this.macParams.getParams());
        this.state = STATE_MAC_INITIALIZED;
    }

    @Deprecated
    public void macReInit() throws JSAFE_InvalidUseException
    {
        // Allowed after macFinal or mid-stream; reset receives the ID's current params and state
        // returns to STATE_MAC_INITIALIZED so updates can follow.
        if ((this.state != STATE_READY) && (this.state != STATE_MAC_INITIALIZED))
        {
            throw new JSAFE_InvalidUseException(MSG_NOT_INITIALIZED_MAC);
        }
        mac.reset(macParams.getParams());
        this.state = STATE_MAC_INITIALIZED;
    }

    @Deprecated
    public void macUpdate(byte[] data, int offset, int len)
            throws JSAFE_InvalidUseException
    {
        // The range is checked before the state, so a bad range is reported even on an
        // uninitialized object.
        BufferChecks.checkInputRangeUse(data, offset, len);

        if (this.state != STATE_MAC_INITIALIZED)
        {
            throw new JSAFE_InvalidUseException(MSG_NOT_INITIALIZED_MAC);
        }
        mac.update(data, offset, len);
        this.state = STATE_MAC_INITIALIZED;
    }

    @Deprecated
    public void setSalt(byte[] salt, int offset, int len)
    {
        // Changes only the ID; the MAC receives it at the next init or reInit call.
        this.macParams.setSalt(salt, offset, len);
    }

    @Deprecated
    public boolean verifyFinal(byte[] mac, int macOffset, int macLen)
            throws JSAFE_InvalidUseException
    {
        if (this.state != STATE_VERIFY_INITIALIZED)
        {
            throw new JSAFE_InvalidUseException(MSG_NOT_INITIALIZED_VERIFY);
        }
        // The parameter shadows the field, hence this.mac. State moves to STATE_VERIFY_READY
        // whatever the result, so verifyReInit is needed before more updates.
        boolean result = this.mac.verify(mac,macOffset,macLen);
        state = STATE_VERIFY_READY;
        return result;
    }

    @Deprecated
    public void verifyInit(JSAFE_SecretKey key, SecureRandom random)
            throws JSAFE_InvalidUseException, JSAFE_InvalidKeyException
    {
        if (key == null)
        {
            throw new JSAFE_InvalidKeyException(MSG_INVALID_KEY);
        }
        // Unlike macInit there is no FIPS key-length check; this moves the shared MAC into the
        // verify cycle.
        mac.init(key.getCryptoKey(), this.macParams.getParams());
        this.state = STATE_VERIFY_INITIALIZED;
    }

    @Deprecated
    public void verifyReInit() throws JSAFE_InvalidUseException
    {
        if ((this.state != STATE_VERIFY_READY) && (this.state != STATE_VERIFY_INITIALIZED))
        {
            throw new JSAFE_InvalidUseException(MSG_NOT_INITIALIZED_VERIFY);
        }
        // Allowed after verifyFinal or mid-stream; reset receives the ID's current params and
        // updates can follow.
        mac.reset(macParams.getParams());
        this.state = STATE_VERIFY_INITIALIZED;
    }

    @Deprecated
    public void verifyUpdate(byte[] data, int offset, int len)
            throws JSAFE_InvalidUseException
    {
        // Data is accepted only in the verify cycle, and state stays STATE_VERIFY_INITIALIZED
        // afterwards.
        if (this.state != STATE_VERIFY_INITIALIZED)
        {
            throw new JSAFE_InvalidUseException(MSG_NOT_INITIALIZED_VERIFY);
        }
        mac.update(data, offset, len);
    }
}
