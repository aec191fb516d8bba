package com.raltevo.android.vhbuildertools.home

/** Home's model under the name Home's screen reads it by, with its widgets as that screen asks for them. */
typealias HomeCard = HomeModel

fun HomeCard.widgets() = homeContentWidgets
fun HomeCard.getHomeNavWidgets() = homeNavWidgets
fun HomeCard.serviceOutageBanner() = serviceOutageBanner
fun HomeCard.serviceOutages() = serviceOutages
