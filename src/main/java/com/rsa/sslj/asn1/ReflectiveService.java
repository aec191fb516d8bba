/*
 * A Provider.Service whose newInstance builds the implementation by reflection. It passes the
 * ProviderConfig to a public constructor when the spec asks for FIPS construction, and uses the
 * public no-argument constructor otherwise. The constructor is looked up once, when the service is
 * created, so a missing one fails at registration rather than at first use.
 */
package com.rsa.sslj.asn1;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Arrays;

public final class ReflectiveService extends Provider.Service
{
    private static final Class[] CONSTRUCTOR_SIGNATURE = new Class[] { ProviderConfig.class };

    private final Object[] constructorArgs;
    private final Constructor fipsConstructor;
    private final Class implClass;

    public ReflectiveService(final com.rsa.jsse.JsseProvider provider,
                             final ServiceSpec serviceSpec,
                             final ProviderConfig config)
    {
        super(provider, serviceSpec.type, serviceSpec.algorithm,
              serviceSpec.implementation.getName(), Arrays.asList(serviceSpec.aliases), null);
        constructorArgs = new Object[] { config };
        implClass = serviceSpec.implementation;
        fipsConstructor = serviceSpec.fipsConstruction ? findFipsConstructor() : null;
    }

    private Constructor findFipsConstructor()
    {
        try
        {
            // Needs a public constructor that takes exactly one ProviderConfig. getConstructor
            // finds only public constructors, and if none matches it raises AssertionError.
            return implClass.getConstructor(CONSTRUCTOR_SIGNATURE);
        }
        catch (NoSuchMethodException e)
        {
            throw new AssertionError("Implementation error, algorithms must support FIPS140 construction.");
        }
    }

    /**
     * The ctorParameter argument is ignored. A failure thrown inside the implementation's
     * constructor surfaces as a SecurityException that carries it. Other reflection failures
     * become NoSuchAlgorithmException, naming the class and provider but dropping the cause.
     */
    public Object newInstance(final Object ctorParameter) throws NoSuchAlgorithmException
    {
        try
        {
            return fipsConstructor != null
                ? fipsConstructor.newInstance(constructorArgs)
                : implClass.newInstance();
        }
        catch (SecurityException e)
        {
            throw e;
        }
        catch (InvocationTargetException e)
        {
            throw new SecurityException(e.getTargetException());
        }
        catch (Exception e)
        {
            throw new NoSuchAlgorithmException(
                    "Cannot construct " + getClassName() + " for provider: " + getProvider().getName());
        }
    }
}
