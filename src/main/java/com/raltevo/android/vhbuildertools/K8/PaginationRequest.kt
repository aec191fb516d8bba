package com.raltevo.android.vhbuildertools.K8

import androidx.annotation.Keep

/** The page of a list that a request asks for; the answers echo currentPage and pageSize. */
@Keep
data class PaginationRequest(
    val currentPage: Int = 0,
    val pageSize: Int = 1000
)
