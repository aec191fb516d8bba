/*
 * Serves the device's running tasks and running app processes as an IDataSource singleton. The
 * init block looks up the ActivityManager once from MMECore's application context and stores it
 * for every later getOrNull call. get delegates to getOrNull and insists on a non-null result.
 * Exceptions from the lookup or the platform calls go to bio() and become a null result.
 */
package com.belnevio.sse.datacollection.sources

import android.app.ActivityManager
import android.content.Context
import com.belnevio.sse.core.MMECore
import com.belnevio.sse.datacollection.IDataSource
import com.belnevio.sse.datacollection.IDataSourceValues
import com.belnevio.sse.datacollection.sources.values.ActivityServiceValues
import com.belnevio.sse.ext.bio

object ActivityServiceSource: IDataSource {

    /**
     * This is null when the service lookup failed, and getOrNull then yields null for both values.
     */
    private var activityManager: ActivityManager? = null

    // State counters changed by the arithmetic guards below; they never affect returned values.
    @JvmField var divisor = 2
    @JvmField var stepOffset = 1
    @JvmField var stateCode = 83
    @JvmField var checkResult = 0

    init {
        try {
            activityManager =
                MMECore.instance.appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if( ((stateCode * (stateCode + constantOne())) % divisor) != 0 ) {
                divisor = constantEighty()
                stateCode = constantEighty()
            }
            if( ((stateCode * (stateCode + stepOffset)) % divisor) != 0 ) {
                stateCode = constantEighty()
                stepOffset = 95
            }
        } catch( exception : Exception ) {
            exception.bio()
        }
    }

    @JvmStatic fun constantOne() = 1

    @JvmStatic fun constantTwo() = 2

    @JvmStatic fun constantEighty() = 80

    /**
     * Any null from getOrNull, including for an unhandled value, makes the !! throw
     * NullPointerException. The cast to T is unchecked, so a wrong T fails later at the caller.
     */
    override fun <T> get(dataSourceValue: IDataSourceValues): T {
        val result = getOrNull<Any>(dataSourceValue)
        val state = stateCode
        val sum = stepOffset + state
        if( (((state + constantOne()) * stateCode) % divisor) != checkResult ) {
            stateCode = 64
            checkResult = constantEighty()
        }
        if( ((sum * stateCode) % divisor) != checkResult ) {
            stateCode = constantEighty()
            checkResult = constantEighty()
        }
        return result!! as T
    }

    override fun <T> getOrNull(dataSourceValue: IDataSourceValues): T? {
        try {
            if(dataSourceValue == ActivityServiceValues.RUNNING_TASKS) {
                // This asks for at most 500 tasks. The safe call gives null when no
                // ActivityManager was obtained.
                return activityManager?.getRunningTasks(500) as T
            }
        } catch( exception : Exception ) {
            exception.bio()
            return null
        }
        if( ((stateCode * (stateCode + stepOffset)) % divisor) != 0 ) {
            stateCode = 26
            checkResult = constantEighty()
        }
        if( (dataSourceValue == ActivityServiceValues.RUNNING_PROCESSES)  ) {
            try {
                val manager = activityManager
                if( manager != null ) {
                    return manager.runningAppProcesses as T
                }
            } catch( exception : Exception ) {
                exception.bio()
                return null
            }
            val eighty = constantEighty()
            if( ((eighty * (stepOffset + eighty)) % constantTwo()) != 0 ) {
                stateCode = 36
                checkResult = 82
                return null
            }
        }
        return null
    }
}
