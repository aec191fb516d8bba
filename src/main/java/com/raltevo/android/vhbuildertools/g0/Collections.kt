package com.raltevo.android.vhbuildertools.g0

// Compose runtime's persistent list under a shortened name, joined to the read-only List it
// extends (snapshot reads only size and get).

typealias e<T> = List<T>
