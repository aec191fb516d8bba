/*
 * Declares the five analytics identifiers and endpoints the app needs, and the nested object gives
 * one fixed set of values that ConfigModule binds as the app-wide configuration.
 */
package com.raltevo.android.vhbuildertools.di

interface AppConfig {
    val appId: String
    val analyticsKey: String
    val agentId: String
    val analyticsUrl: String
    val rubiconUrl: String

    object DefaultAppConfig : AppConfig {
        override val appId: String = "com.example.mobileapp"
        override val analyticsKey: String = "<APP_KEY>"
        override val agentId: String = "<AGENT_ID>"
        override val analyticsUrl: String = "https://pdx-col.eum-appdynamics.com"
        override val rubiconUrl: String = "https://telemetry.example"
    }
}
