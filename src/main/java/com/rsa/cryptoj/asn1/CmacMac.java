/*
 * Supplies MacEngine with the algorithm name CMAC and a key check: a key is accepted only when its
 * algorithm name, upper-cased, contains CMAC.
 */
package com.rsa.cryptoj.asn1;

import com.rsa.crypto.CryptoModule;

import java.security.InvalidKeyException;
import java.security.Key;
import java.util.List;

/**
 * CMAC engine that accepts only CMAC keys.
 */
public class CmacMac extends MacEngine
{
	public CmacMac(final ProviderContext context,
			final List<DeviceType> configs,
			final CryptoModule module)
	{
		this("CMAC", context, configs, module);
	}

	@Override
	String getAlgorithmName()
	{
		return "CMAC";
	}

	public CmacMac(final String algorithmName,
			final ProviderContext context,
			final List<DeviceType> configs,
			final CryptoModule module)
	{
		super(algorithmName, context, configs, module);
	}

	@Override
	void checkKeyAlgorithm(final Key key) throws InvalidKeyException
	{
		final String algorithm = key.getAlgorithm().toUpperCase();
		// Matches by substring, so "CMAC" and names such as "AES-CMAC" both pass, in any letter
		// case.
		if (!(algorithm.contains("CMAC")))
		{
			throw new InvalidKeyException("Invalid key");
		}
	}
}
