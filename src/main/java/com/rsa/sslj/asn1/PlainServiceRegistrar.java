/*
 * Registers a service as legacy provider string properties: "type.algorithm" maps to the
 * implementation class name, and each "Alg.Alias.type.alias" maps back to the algorithm.
 */
package com.rsa.sslj.asn1;

public class PlainServiceRegistrar implements ServiceRegistrar
{
    public void register(com.rsa.jsse.JsseProvider map,
                         final ServiceSpec serviceSpec, final ProviderConfig config)
    {
        map.put(serviceSpec.type + '.' + serviceSpec.algorithm, serviceSpec.implementation.getName());

        for(int i=0; i<serviceSpec.aliases.length; i++)
            map.put("Alg.Alias." + serviceSpec.type + '.' + serviceSpec.aliases[i], serviceSpec.algorithm);
    }
}
