/*
 * Gives out a fixed list whose only IPreemptible source is MalwareSource, through the sources
 * property. It runs the same kind of field arithmetic checks as FridaSource before and after
 * returning the list.
 */
package com.belnevio.sse.datacollection.sources

import com.belnevio.sse.datacollection.IPreemptible

internal object PreemptedSources {

    @JvmField
    var modulusDivisor: Int = 2

    @JvmField
    var stepOffset: Int = + 1

    @JvmField
    var counter: Int = + 81

    @JvmField
    var state: Int = + 0

    init {
        // (81 + 1) * 81 = 6642 is even, so with divisor 2 the result is 0, which matches state,
        // and no nested assignment runs.
        if (((counter + stepOffset) * counter) % modulusDivisor != state)  {
            counter = returnTwelve()

            state = 78

            if (((counter + returnOne()) * counter) % returnTwo() != returnZero())
            {
                counter = returnTwelve()

                state = 31
            }
        }
    }

    private val sourceList = listOf(
        MalwareSource
    )

    @JvmStatic
    fun returnZero(): Int

    {
        return + 0
    }

    @JvmStatic
    fun returnTwo(): Int

    {
        return + 2
    }

    @JvmStatic
    fun returnTwelve(): Int

    {
        return + 12
    }

    @JvmStatic
    fun returnOne(): Int

    {
        return + 1
    }

    /**
     * Each read runs the check inside run and yields sourceList. It then runs a second check
     * inside apply and returns the same list instance unchanged.
     */
    val sources: List<IPreemptible> get() = run {
                    if (((counter + returnOne()) * counter) % modulusDivisor != state)
                    {
                        counter = returnTwelve()

                        state = returnTwelve()
                    }

sourceList }.apply {

                if (((stepOffset + counter) * counter) % modulusDivisor != state)
                {
                    counter = 24

                    state = returnTwelve()
                }

this
            }
}
