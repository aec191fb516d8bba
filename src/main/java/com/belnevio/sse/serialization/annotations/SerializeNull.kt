/*
 * Runtime-retained marker annotation with no parameters, applicable only to fields.
 */
package com.belnevio.sse.serialization.annotations

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class SerializeNull
