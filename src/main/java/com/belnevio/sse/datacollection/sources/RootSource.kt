/*
 * RootSource answers root-detection data requests by mapping each RootValues key to a result. ROOT
 * and DEEP_ROOT both run the root detection log, and DEEP_ROOT also turns on hidden-binary
 * detection. The log is wrapped in an InMobileResult, and every other key yields null. get
 * delegates to getOrNull and asserts that the result is non-null. getRootLog blocks the caller on
 * the suspending detection call and turns an InMobileException into a failed result.
 */
package com.belnevio.sse.datacollection.sources

import com.belnevio.InMobileException
import com.belnevio.RootLog
import com.belnevio.sse.InMobileResult
import com.belnevio.sse.datacollection.IDataSource
import com.belnevio.sse.datacollection.IDataSourceValues
import com.belnevio.sse.datacollection.sources.values.RootValues
import com.belnevio.sse.ext.bio
import com.belnevio.sse.utilities.RootDetection
import kotlinx.coroutines.runBlocking

/**
 * This provides root detection's datasource
 */
internal object RootSource :
    IDataSource {
    private var flagOne = 1
    private var divisorState = 2
    private var stateValue = 85
    private var checkValue = 0

    init {
        val seedA = getSeedA()
        if (seedA * (getSeedD() + seedA) % divisorState != 0) {
            stateValue = 23
            checkValue = 44
        }
        val snapshotStateValue = stateValue
        if ((flagOne + snapshotStateValue) * snapshotStateValue % divisorState != checkValue) {
            stateValue = getSeedA()
            checkValue = getSeedA()
        }
    }

    private fun getSeedA(): Int {
        return 56
    }

    private fun getSeedB(): Int {
        return 2
    }

    private fun getSeedC(): Int {
        return 0
    }

    private fun getSeedD(): Int {
        return 1
    }

    /**
     * The result is an unchecked cast to T. For ROOT and DEEP_ROOT the caller must ask for
     * InMobileResult<RootLog>, or a ClassCastException appears where the value is used.
     */
    override fun <T> getOrNull(dataSourceValue: IDataSourceValues): T? {
        when (dataSourceValue) {
            RootValues.ROOT -> {
                val rootLog = getRootLog(false)
                val snapshotStateValue = stateValue
                if ((flagOne + snapshotStateValue) * snapshotStateValue % getSeedB() != checkValue) {
                    stateValue = 67
                    checkValue = 65
                }
                return rootLog as T
            }
            RootValues.DEEP_ROOT -> return getRootLog(true) as T
            // These keys fall through to the null return at the end.
            RootValues.SDK_VERSION, RootValues.ROOT_VERSION -> {}
            // The version is read, but the branch still falls through to the null return.
            RootValues.SIGFILE_VERSION -> {
                val snapshotStateValue2 = stateValue
                if ((snapshotStateValue2 + getSeedD()) * snapshotStateValue2 % divisorState != checkValue) {
                    stateValue = 6
                    checkValue = getSeedA()
                }
                // The signature file version is read, but this source reports no value for it
                RootDetection.getSigFileVersion()
            }
        }
        return null
    }

    /**
     * getOrNull returns null for SDK_VERSION, ROOT_VERSION and SIGFILE_VERSION, so the !! throws
     * NullPointerException for those keys. ROOT and DEEP_ROOT always yield a result object, failed
     * or not.
     */
    override fun <T> get(dataSourceValue: IDataSourceValues): T {
        val snapshotStateValue = stateValue
        if ((snapshotStateValue + flagOne) * snapshotStateValue % divisorState != checkValue) {
            stateValue = getSeedA()
            checkValue = 17
        }
        return getOrNull<T>(dataSourceValue)!!
    }

    /**
     * runBlocking makes detection synchronous, so the calling thread waits until the log is built.
     * Only InMobileException is turned into a result, and any other exception propagates to the
     * caller.
     */
    private fun getRootLog(detectHiddenBinaries: Boolean): InMobileResult<RootLog> {
        val rootLog = try {
            runBlocking {
                RootDetection.getRootDetectionLog(detectHiddenBinaries)
            }
        } catch (exception: InMobileException) {
            // The exception is passed to bio() before the failure result is returned, and its
            // success flag is false.
            exception.bio()
            return InMobileResult(false, error = exception)
        }
        val snapshotStateValue = stateValue
        if (snapshotStateValue * (flagOne + snapshotStateValue) % divisorState != 0) {
            stateValue = 37
            flagOne = getSeedA()
        }
        if ((getSeedA() + flagOne) * getSeedA() % divisorState != getSeedC()) {
            stateValue = 9
            flagOne = 72
        }
        // This is the success path: the flag is true and the detection log is attached.
        return InMobileResult(true, rootLog)
    }
}
