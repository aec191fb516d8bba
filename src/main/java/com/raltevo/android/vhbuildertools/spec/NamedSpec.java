package com.raltevo.android.vhbuildertools.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameter spec holding only a name, exposed through getName.
 */
public class NamedSpec
    implements AlgorithmParameterSpec
{
    private String name;

    public NamedSpec()
    {
    }

    /**
     * @param name the name of the parameters
     */
    public NamedSpec(String name)
    {
        this.name = name;
    }

    /**
     * returns the name of the parameters
     */
    public String getName()
    {
        return name;
    }
}
