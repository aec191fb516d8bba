/*
 * Supplies elliptic-curve parameters to BaseKeyPairGenerator. A key size is mapped to the smallest
 * named prime curve from P192 to P521 that covers it. A spec is either a curve name normalized by
 * CurveNames or explicit parameters converted through ECKeyFactory. In FIPS mode, checkKeySize
 * rejects sizes under 224 and bounds the cofactor of a curve chosen by size. checkSpec requires
 * explicit parameters to resolve to a recognized curve name.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.AlgorithmParams;
import com.rsa.crypto.CryptoModule;
import com.rsa.crypto.SecureRandom;
import com.rsa.jsafe.provider.CurveLookup;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.util.List;

public class EcKeyPairGenerator extends BaseKeyPairGenerator{

	public EcKeyPairGenerator(ProviderContext context,List<DeviceType> deviceType){
		super("EC", context, deviceType, null);
	}

	@Override
	AlgorithmParams createParams(int keySize,SecureRandom random){
		String md;
		// Sizes round up to a curve. For example, 100 gives P192, 200 and 224 give P224, 225 gives
		// P256, 300 gives P384, 521 gives P521, and 522 throws.
		if (keySize <= 192)
		{
			md = "P192";
		}
		else if (keySize > 224)
		{
			if (keySize <= 256)
				md = "P256";
			else if (keySize <= 384)
				md = "P384";
			else if (keySize <= 521)
				md = "P521";
			else
				throw new InvalidParameterException("Key size not supported: " + keySize);
		}
		else
		{
			md = "P224";
		}
		return module.getKeyBuilder().newECParams(md);
	}

	public EcKeyPairGenerator(ProviderContext context,List<DeviceType> deviceType, CryptoModule module){
		super("EC", context, deviceType, module);
	}

	@Override
	AlgorithmParams createParams(AlgorithmParameterSpec spec) throws InvalidAlgorithmParameterException{
		// A null spec falls back to P192.
		if (spec == null){
			return module.getKeyBuilder().newECParams("P192");
		}
		if (spec instanceof ECGenParameterSpec ) {
		    String name = CurveNames.normalize(((ECGenParameterSpec) spec).getName());
		    // normalize returns null for a name it does not recognize.
		    if (name == null) {
		    	throw new InvalidAlgorithmParameterException("Invalid curve name");
		    }
		    return module.getKeyBuilder().newECParams(name);
		}

		if (!(spec instanceof ECParameterSpec)){
			throw new InvalidAlgorithmParameterException("Parameters not valid for key generation algorithm.");
		}
		return ECKeyFactory.fromParameterSpec((ECParameterSpec) spec,module.getKeyBuilder());
	}

	@Override
	String getAlgorithmName(){
		return "EC";
	}

	@Override
	void checkKeySize(int keySize,boolean fips) throws InvalidParameterException{
		if (fips){
			// FIPS bands are under 224 rejected, 224–255 checks P224, 256–383 checks P256, 384–511
			// checks P384, and 512 and up checks P521. Each band's curve cofactor must not exceed
			// 14, 16, 24 and 32 respectively.
			if (keySize < 224){
				throw new InvalidParameterException();
			}
			if (keySize < 256){
				int cof = module.getKeyBuilder().newECParams("P224")
						.getCofactor();
				if (cof > 14)
				{
					throw new InvalidParameterException();
				}
			}
			else if (keySize < 384){
				int cof = module.getKeyBuilder().newECParams("P256")
						.getCofactor();
				if (cof > 16)
				{
					throw new InvalidParameterException();
				}
			}
			else if (keySize < 512){
				int cof = module.getKeyBuilder().newECParams("P384")
						.getCofactor();
				if (cof > 24)
				{
					throw new InvalidParameterException();
				}
			}
			else{
				int cof = module.getKeyBuilder().newECParams("P521")
						.getCofactor();
				if (cof > 32)
				{
					throw new InvalidParameterException();
				}
			}
		}
	}

	@Override
	void checkSpec(AlgorithmParameterSpec spec,boolean fips) throws InvalidParameterException{
		// Only explicit ECParameterSpec input is checked, and only in FIPS mode. Named-curve specs
		// and non-FIPS calls pass untouched.
		if (fips && spec instanceof ECParameterSpec){
			ECParameterSpec ecSpec = (ECParameterSpec) spec;
		    // Parameters that already carry a curve name pass. Otherwise CurveLookup must find a
		    // name and CurveNames must normalize it, and a null at either step is rejected.
		    if (ECKeyFactory.fromParameterSpec(ecSpec,module.getKeyBuilder()).getCurveName() == null){
		    	String cname = CurveLookup.findName((ECKeyFactory.fromParameterSpec(ecSpec,module.getKeyBuilder())));
		    	if (cname == null) throw new InvalidParameterException("Invalid curve name");
		    	String k = CurveNames.normalize(cname);
			    if (k == null) {
			    	throw new InvalidParameterException("Invalid curve name");
			    }
		    }
		}
	}

	public KeyPair generateKeyPair(){
		if (!initialized){
			// An uninitialized generator defaults to 224 bits, which createParams maps to P224.
			initialize(224, null);
		}
		return super.generateKeyPair();
	}
}
