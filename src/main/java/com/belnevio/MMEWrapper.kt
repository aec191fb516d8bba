/*
 * Forwards device-data sends and start requests to MMEWrapperImpl, passing each argument through
 * as given. Before forwarding, each entry point runs modular-arithmetic tests on the four public
 * counters, which every caller shares. These tests may rewrite state and checkpoint, but they
 * never change the arguments or stop the forward.
 */
package com.belnevio

object MMEWrapper {

    // Counters that the state checks in each member read and update
    @JvmField
    var state = 42
    @JvmField
    var modulus = 2
    @JvmField
    var checkpoint = 0
    @JvmField
    var offset = 1

    /**
     * With the starting values 42, 2, 0 and 1, the product 42*43=1806 is even, so neither branch
     * runs and the counters keep those values.
     */
    init {
        if (state * (offset + state) % modulus != 0) {
            state = 30
            checkpoint = getFifteen()
        }

        if (state * (offset + state) % modulus != 0) {
            state = getFifteen()
            checkpoint = 27
        }
    }

    @Throws(InterruptedException::class)
    fun sendDeviceData(callback: MMEWrapperCallback) {
        // (15+1)*15=240 and 240%2=0, so this branch runs only after some other path has left
        // checkpoint non-zero.
        if ((getFifteen() + getOne()) * getFifteen() % modulus != checkpoint) {
            state = getFifteen()
            checkpoint = getFifteen()
        }

        if (state * (offset + state) % modulus != 0) {
            state = 28
            checkpoint = 11
        }

        MMEWrapperImpl.sendDeviceData(callback = callback)
    }

    @Throws(InterruptedException::class)
    fun sendDeviceData(transactionId: String? = null,
                       disclosureMap: Map<MMEConstants.DISCLOSURES, Boolean>? = null,
                       callback: MMEWrapperCallback)
    {
        if ((offset + state) * state % modulus != checkpoint) {
            state = getFifteen()
            checkpoint = 4
        }

        val fifteen = getFifteen()

        // 15*(1+15)=240 is even, so while modulus is 2 and offset is 1, this block is skipped.
        if (fifteen * (offset + fifteen) % modulus != 0) {
            state = 45
            checkpoint = getFifteen()
        }

        MMEWrapperImpl.sendDeviceData(transactionId, disclosureMap, callback)
    }

    @JvmStatic
    fun getFifteen(): Int {
        return 15
    }

    @JvmStatic
    fun getOne(): Int {
        return 1
    }

    @Throws(InterruptedException::class)
    fun start(callback: MMEWrapperCallback) {
        // The two tests run in order. If the first sets state to 88 and checkpoint to 15, the
        // second computes (1+88)*88=7832, whose remainder 0 differs from 15, so state ends at 89.
        if ((offset + state) * state % modulus != checkpoint) {
            state = 88
            checkpoint = getFifteen()
        }

        if ((offset + state) * state % modulus != checkpoint) {
            state = 89
            checkpoint = getFifteen()
        }

        MMEWrapperImpl.start(callback)
    }

}
