package com.raltevo.android.vhbuildertools.d0

import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisallowComposableCalls
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.Updater
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.structuralEqualityPolicy
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KProperty
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.runtime.collectAsState as collectAsStateOf

// androidx.compose.runtime under shortened names: the types by typealias, the renamed members by
// thin forwarders. A member whose defaults were spelled out (mask, marker) takes null for a default.

typealias Composable = androidx.compose.runtime.Composable
typealias Composer = androidx.compose.runtime.Composer
typealias l = Composer
typealias State<T> = androidx.compose.runtime.State<T>
typealias E1<T> = State<T>
typealias MutableState<T> = androidx.compose.runtime.MutableState<T>
typealias q0<T> = MutableState<T>
typealias J0<T> = ProvidableCompositionLocal<T>

@Composable
fun CompositionLocalProvider(vararg values: ProvidedValue<*>, content: @Composable () -> Unit) =
    androidx.compose.runtime.CompositionLocalProvider(*values, content = content)

@Composable
inline fun <T> remember(crossinline calculation: @DisallowComposableCalls () -> T): T =
    androidx.compose.runtime.remember(calculation)

@Composable
inline fun <T> remember(key1: Any?, crossinline calculation: @DisallowComposableCalls () -> T): T =
    androidx.compose.runtime.remember(key1, calculation)

fun <T> mutableStateOf(value: T, policy: SnapshotMutationPolicy<T> = structuralEqualityPolicy()): MutableState<T> =
    androidx.compose.runtime.mutableStateOf(value, policy)

@Composable
fun <T> StateFlow<T>.collectAsState(context: CoroutineContext = EmptyCoroutineContext): State<T> = collectAsStateOf(context)

/** collectAsState */
@Composable
fun <T> StateFlow<T>.b(): State<T> = collectAsStateOf()

operator fun <T> State<T>.getValue(thisObj: Any?, property: KProperty<*>): T = value

/** mutableStateListOf() */
fun <T> f(): SnapshotStateList<T> = androidx.compose.runtime.mutableStateListOf()

/** staticCompositionLocalOf(defaultFactory) */
fun <T> f(defaultFactory: () -> T): ProvidableCompositionLocal<T> = androidx.compose.runtime.staticCompositionLocalOf(defaultFactory)

/** CompositionLocal builders */
object x {
    /** staticCompositionLocalOf(defaultFactory) */
    @JvmStatic fun <T> f(defaultFactory: () -> T): ProvidableCompositionLocal<T> =
        androidx.compose.runtime.staticCompositionLocalOf(defaultFactory)
}

/** Snapshot state builders */
object t1 {
    /** mutableStateOf(value, policy) */
    @JvmStatic fun <T> i(value: T, policy: SnapshotMutationPolicy<T>?, mask: Int, marker: Any?): MutableState<T> =
        androidx.compose.runtime.mutableStateOf(value, policy ?: structuralEqualityPolicy())
}

/** Composition tracing */
object o {
    /** isTraceInProgress() */
    @JvmStatic fun O(): Boolean = androidx.compose.runtime.isTraceInProgress()

    /** traceEventStart(key, dirty1, dirty2, info) */
    @JvmStatic fun W(key: Int, dirty1: Int, dirty2: Int, info: String) =
        androidx.compose.runtime.traceEventStart(key, dirty1, dirty2, info)

    /** traceEventEnd() */
    @JvmStatic fun V() = androidx.compose.runtime.traceEventEnd()
}

/** The composer's key hash */
object h {
    /** currentCompositeKeyHash, read from the given composer */
    @OptIn(androidx.compose.runtime.InternalComposeApi::class)
    @JvmStatic fun a(composer: Composer, changed: Int): Int = composer.compoundKeyHash
}

/** Updater */
object I1 {
    /** Updater(composer) */
    @JvmStatic fun a(composer: Composer): Composer = composer

    /** Updater.set(value, block) */
    @JvmStatic fun <T, V> c(composer: Composer, value: V, block: T.(V) -> Unit) = Updater<T>(composer).set(value, block)
}
