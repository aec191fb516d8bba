package com.raltevo.android.vhbuildertools.environment

import android.content.Context
import android.content.pm.PackageManager

/**
 * The setting that points every service at one base URL (the TEST environment): the system
 * property "vantage.baseUrl", else the manifest meta-data of the same name. Without it the
 * given environment stays.
 */
object LocalEnvironment {
    const val BASE_URL_KEY = "vantage.baseUrl"

    fun select(context: Context?, otherwise: Environment): Environment {
        val url = System.getProperty(BASE_URL_KEY)?.takeIf { it.isNotBlank() }
            ?: context?.let { metaData(it) }
            ?: return otherwise
        setBaseUrl(url)
        return Environment.TEST
    }

    private fun metaData(context: Context): String? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(BASE_URL_KEY)?.takeIf { it.isNotBlank() }
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
