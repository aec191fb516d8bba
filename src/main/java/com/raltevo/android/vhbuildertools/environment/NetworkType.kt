/*
 * Lists the kinds of network connection, including having none.
 */
package com.raltevo.android.vhbuildertools.environment

enum class NetworkType {
    Wifi,
    Cellular,
    NotAvailable
}
