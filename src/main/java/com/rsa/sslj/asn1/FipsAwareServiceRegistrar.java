/*
 * Registers FIPS-constructed services as ReflectiveService objects, which build each instance with
 * the ProviderConfig. Every other service goes to one shared PlainServiceRegistrar as plain string
 * entries.
 */
package com.rsa.sslj.asn1;

public class FipsAwareServiceRegistrar implements ServiceRegistrar
{

    private static final PlainServiceRegistrar DEFAULT_REGISTRAR = new PlainServiceRegistrar();

    public void register(com.rsa.jsse.JsseProvider map,
                         final ServiceSpec serviceSpec, final ProviderConfig config)
    {
        if (serviceSpec.fipsConstruction)
        {
            com.rsa.jsse.ProviderSupport.putService(map, new ReflectiveService(map, serviceSpec, config));
        }
        else
        {
            DEFAULT_REGISTRAR.register(map, serviceSpec, config);
        }
    }
}
