package com.raltevo.android.vhbuildertools.h9

/** The change-group request body, built with no arguments: the summary request's shape (bbToken, empty by default). */
typealias a = com.gallazo.vanmo.transfers.data.network.SummaryRequest
