package com.gallazo.authentication.serviceOutages

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

/**
 * Parcelize writes all three properties, so the type of meta must itself be parcelable.
 */
@Keep
@Parcelize
data class EntitledServices(val selected: Boolean,
                            val name: String,
                            val meta: Meta) : Parcelable
