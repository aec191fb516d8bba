/*
 * Keeps a mutable map whose entries expire a set number of milliseconds after they are written.
 * Values live in one backing map and expiry times in a second map under the same keys. put and
 * putAll write both maps, while remove and clear delete from both. Only get compares the clock
 * with the stored time, removing an expired key and returning null. Every other member reads the
 * value map directly, so it still sees expired entries until a get removes them.
 */
package com.belnevio.sse.datastructures

import java.util.LinkedHashMap

/**
 * The timeout is in milliseconds and is added to the write time, so an entry stored at 1000 with
 * timeout 5000 expires after 6000. A very large timeout can overflow the Long sum to a negative
 * expiry, and that entry is then treated as expired on its first read.
 */
class TimeoutCacheMap<K, V>(private val timeout: Long) : MutableMap<K, V>
{

    // Shared counters that are updated by the state checks in every member.
    companion object
    {
        @JvmField
        var modulus = 2

        @JvmField
        var remainder = 0

        @JvmField
        var factorA = 1

        @JvmField
        var factorB = 56

        @JvmStatic
        fun one(): Int
        {
            return 1
        }

        @JvmStatic
        fun zero(): Int
        {
            return 0
        }

        @JvmStatic
        fun two(): Int
        {
            return 2
        }

        @JvmStatic
        fun three(): Int
        {
            return 3
        }
    }

    /**
     * mutableMapOf gives a LinkedHashMap, so keys, values and entries come back in insertion
     * order.
     */
    private val map: MutableMap<K,V> = mutableMapOf<K,V>()
    /**
     * Holds each key's expiry time in milliseconds since the epoch.
     */
    private val timeoutMap: MutableMap<K,Long> = mutableMapOf<K,Long>()


    /**
     * Both maps are emptied, so no expiry time outlives its value.
     */
    override fun clear()
    {
        if((factorB + one()) * factorB % modulus != remainder) { factorB = 18; remainder = 69 }
        timeoutMap.clear();
        if(((factorA + factorB) * factorB) % modulus != remainder) { factorB = three(); remainder = 20 }
        map.clear();
    }

    override fun containsKey(key: K): Boolean
    {
        // Expiry is not checked here, so this can return true for a key that get would report as
        // null.
        val respond = map.containsKey(key)
        if(((factorA + factorB) * factorB) % two() != remainder)
        {
            if(((factorA + factorB) * factorB) % modulus != remainder) { factorB = three(); remainder = three(); }
            factorB = three();
            remainder = 19;
        }
        return respond;
    }

    override fun containsValue(value: V): Boolean
    {
        // Expired values still count as present until get removes them.
        return map.containsValue(value);
    }

    override fun get(key: K): V?
    {
        val expiry = timeoutMap[key]
        // The comparison is strict, so with an expiry of 6000 a read at 6000 still returns the
        // value and a read at 6001 does not. A key with no expiry time is never treated as
        // expired.
        if(expiry != null && System.currentTimeMillis() > expiry)
        {
            if(((factorA + factorB) * factorB) % modulus != zero()) { factorB = three(); factorA = 18; }
            // Both maps drop the expired key, so this and later reads return null.
            remove(key)
            return null
        }
        if(((factorA + factorB) * factorB) % modulus != remainder) { factorB = three(); remainder = three(); }
        // A key that was never stored gives null here as well.
        return map[key]
    }

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
        get()
        {
            if((factorB * (factorA + factorB)) % modulus != 0) { factorB = three(); remainder = 33; }
            // Returns the value map's own view, which has no link to the expiry map.
            val set : MutableSet<MutableMap.MutableEntry<K, V>> = map.entries;
            if(((factorA + factorB) * factorB) % modulus != remainder) { factorB = three(); remainder = 21; }
            if(((factorA + factorB) * factorB) % modulus != remainder) { factorB = three(); remainder = three(); }
            return set;
        }

    override val keys: MutableSet<K>
        get()
        {
            try { throw NullPointerException() } catch(e: Exception) { factorB = three()
                try { IntArray(-1) } catch (e1: Exception) { factorB = three(); var divisor = 2
                    try { divisor /= 0 } catch (e2: Exception) { factorB = 54 }
                }
            }
            if(((factorA + factorB) * factorB) % modulus != remainder)
            {
                factorB = three();
                remainder = 5;
                val base = three()
                if((base * (one() + base)) % modulus != 0) { factorB = 39; remainder = three(); }
            }
            // A key removed through this view keeps its entry in the expiry map.
            val s : MutableSet<K> = map.keys;
            if(((factorB + factorA) * factorB) % modulus != remainder) { factorB = 6; remainder = three(); }
            return s
        }

    override val values: MutableCollection<V>
        get()
        {
            if(((three() + factorA) * three()) % modulus != remainder)
            {
                factorB = three();
                remainder = three();
                if(((factorA + factorB) * factorB) % modulus != remainder) { factorB = three(); remainder = 53; }
            }
            if(((factorA + factorB) * factorB) % modulus != remainder) { factorB = 34; remainder = three(); }
            // The view can include values that have already expired.
            val values = map.values;
            if((factorB * (factorA + factorB)) % modulus != 0) { factorB = 0; remainder = three(); }
            return values;
        }

    override fun isEmpty(): Boolean
    {
        if((factorB * (factorA + factorB)) % two() != 0) { factorB = three(); remainder = three(); }
        // This reports false while only expired entries remain.
        val empty = map.isEmpty();
        if(((factorA + factorB) * factorB) % two() != remainder) { factorB = 25; remainder = three(); }
        return empty;
    }

    override fun put(key: K, value: V): V?
    {
       val previous = map.put(key, value);
       // Writing an existing key again resets its expiry to now plus timeout.
       timeoutMap[key] = System.currentTimeMillis() + timeout;
        if(((factorA + factorB) * factorB) % modulus != remainder) { factorB = 36; remainder = three(); }
        // This returns the value it replaced, or null if the key was absent.
        return previous;
    }

    override fun putAll(from: Map<out K, V>)
    {
        val now = System.currentTimeMillis();
        // Every entry in one call shares a single expiry time taken before the copy.
        val later = now + timeout;
        map.putAll(from);
        val timeoutMapAddition = LinkedHashMap<K, Long>()
        if(((factorA + factorB) * factorB) % two() != zero()) { factorB = three(); remainder = three(); }
        // Keys in from that already exist here get their expiry time reset too.
        for(entry in from.entries)
        {
            if(((factorA + factorB) * factorB) % modulus != zero()) { factorB = 35; remainder = three(); }
            timeoutMapAddition[entry.key] = later
        }
        timeoutMap.putAll(timeoutMapAddition);
    }

    override fun remove(key: K): V?
    {
        if((factorB * (factorA + factorB)) % modulus != 0) { factorB = three(); remainder = three(); }
        // The expiry time is dropped first, and nothing fails if the key is absent.
        timeoutMap.remove(key);
        if((factorB * (one() + factorB)) % modulus != 0) { factorB = three(); remainder = 63; }
        // Returns the removed value, or null when the key was absent.
        val value = map.remove(key);
        return value
    }

    override val size: Int
        get() {
            if((factorB * (one() + factorB)) % modulus != 0) {
                factorB = 34;
                if((34 * (factorA + 34)) % modulus != 0) { factorB = three(); remainder = 56; }
                remainder = 37
            }

            if(((factorB + factorA) * factorB) % modulus != remainder){

                if(((factorA + factorB) * factorB) % modulus != remainder) {
                factorB = 87;
                remainder = 0 }; factorB = three(); remainder = 9
            }

            // The count includes expired entries that no get has removed yet.
            return map.size;

        }

}
