package com.raltevo.android.vhbuildertools.i3

// Apollo's JSON api (com.apollographql.apollo3.api.json) under shortened names.

typealias g = com.apollographql.apollo3.api.json.JsonWriter
