package com.gallazo.authentication.serviceOutages

import android.os.Parcelable

import androidx.annotation.Keep

import com.raltevo.android.vhbuildertools.moshi.g

import kotlinx.parcelize.Parcelize

/**
 * Callers must handle a null appList; the empty-map default applies only when the argument is
 * omitted.
 */
@Keep
@Parcelize
data class EntitledServicesResponse(@g(name = "appList")
                                    val appList: Map<String, EntitledServices>? = mapOf(),
                                    val status: Boolean) : Parcelable
