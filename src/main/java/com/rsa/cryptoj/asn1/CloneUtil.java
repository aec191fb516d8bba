package com.rsa.cryptoj.asn1;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Null-safe copies of arrays and lists, and of cloneable objects. */
public final class CloneUtil
{
    private CloneUtil()
    {
    }

    public static byte[] cloneBytes(byte[] bytes)
    {
        return bytes == null ? null : bytes.clone();
    }

    public static char[] cloneChars(char[] chars)
    {
        return chars == null ? null : chars.clone();
    }

    public static boolean[] cloneBooleans(boolean[] values)
    {
        return values == null ? null : values.clone();
    }

    public static String[] cloneStrings(String[] strings)
    {
        return strings == null ? null : strings.clone();
    }

    /** A list of copies of the arrays. */
    public static List<byte[]> cloneList(List<byte[]> list)
    {
        if (list == null)
            return null;
        List<byte[]> result = new ArrayList<byte[]>(list.size());
        for (byte[] bytes : list)
            result.add(cloneBytes(bytes));
        return result;
    }

    /** The object's public clone(), or the object itself when it has none. */
    public static Object cloneObject(Object object)
    {
        if (!(object instanceof Cloneable))
            return object;
        try
        {
            Method clone = object.getClass().getMethod("clone");
            return clone.invoke(object);
        }
        catch (ReflectiveOperationException e)
        {
            return object;
        }
    }
}
