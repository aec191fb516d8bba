package com.gallazo.library.network

import com.raltevo.android.vhbuildertools.moshi.f
import com.raltevo.android.vhbuildertools.moshi.y
import java.math.BigDecimal

class BigDecimalAdapter {
    @f
    fun fromJson(string: String) = string.toBigDecimal()

    @y
    fun toJson(value: BigDecimal) = value.toString()
}
