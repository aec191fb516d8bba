/*
 * Holds one SessionControllerImpl created at file load and hands it out through several accessor
 * names.
 */
package com.raltevo.android.vhbuildertools.session

val defaultInstance: SessionController = SessionControllerImpl()

/** The one shared controller under every name its callers use. */
object SessionControllerProvider {
    // The getter is fully qualified because the bare name would resolve to this getter itself;
    // JvmName keeps its JVM getter from clashing with getDefaultInstance().
    @get:JvmName("defaultInstanceValue")
    val defaultInstance: SessionController get() = com.raltevo.android.vhbuildertools.session.defaultInstance
    val default: SessionController get() = defaultInstance
    fun getDefaultInstance(): SessionController = defaultInstance
    fun getInstance(): SessionController = defaultInstance
    fun instance(): SessionController = defaultInstance
    fun getController(): SessionController = defaultInstance
    fun sessionController(): SessionController = defaultInstance
}
