package com.gallazo.authentication.serviceOutages

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

/**
 * serviceUrl is the only nullable property; every other field must be non-null whenever
 * constructed.
 */
@Keep
@Parcelize
data class LinkInfo(val url: String,
                    val linkDisplay: String,
                    val linkAction: String,
                    val active: Boolean,
                    val async: Boolean,
                    val serviceUrl: String?,
                    val linkId: String) : Parcelable
