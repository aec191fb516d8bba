/*
 * Defines a contract for getting UI widgets either one at a time by content key or as a list by
 * layout, plus two closed sets of identifiers: Layout for screen areas and ContentKey for
 * individual content items. Every identifier reports its name as its Kotlin simple class name, so
 * Home is named "Home". The ContentKey companion turns a name string back into a singleton key by
 * reflection, and turns a key into the string used for lookup. @Keep holds these types and their
 * names through code shrinking, which the simpleName-based names and reflective lookup rely on.
 */
package com.gallazo.library.experience

import androidx.annotation.Keep
import com.raltevo.android.vhbuildertools.widget.Widget

@Keep
interface ControlPlane {
    fun useLegacyExperience(): Boolean

    /**
     * Returns a non-null Widget for one key, so callers never get a null here.
     */
    fun getWidget(contentKey: ContentKey): Widget

    fun getWidgets(layout: Layout): List<Widget>

    /**
     * Suspending counterpart of getWidgets with the same Layout argument, so it can only be called
     * from a coroutine or another suspend function.
     */
    suspend fun getOrFetchWidgets(layout: Layout): List<Widget>

    fun register(widgets: List<Widget>)

    @Keep
    sealed interface Layout {
        val name: String

        // The extension sits inside a nested object, so each layout must bring it into scope with
        // with(LayoutNames) before calling resolveName.
        object LayoutNames {
            /** Simple class name of this layout, or "NONAME" when it has none. */
            fun Layout.resolveName(): String {
                // simpleName is null only for classes with no name, such as anonymous ones; each
                // data object below has one, so the fallback is not reached for them.
                return this::class.simpleName ?: "NONAME"
            }
        }

        @Keep
        data object Home : Layout {
            override val name: String get() = with(LayoutNames) { resolveName() }
        }

        @Keep
        data object Deposits : Layout {
            override val name: String get() = with(LayoutNames) { resolveName() }
        }

        @Keep
        data object Lending : Layout {
            override val name: String get() = with(LayoutNames) { resolveName() }
        }

        @Keep
        data object Markets : Layout {
            override val name: String get() = with(LayoutNames) { resolveName() }
        }

        @Keep
        data object Payments : Layout {
            override val name: String get() = with(LayoutNames) { resolveName() }
        }

        @Keep
        data object Reports : Layout {
            override val name: String get() = with(LayoutNames) { resolveName() }
        }

        @Keep
        data object Services : Layout {
            override val name: String get() = with(LayoutNames) { resolveName() }
        }

        @Keep
        data object ManageOrg : Layout {
            override val name: String get() = with(LayoutNames) { resolveName() }
        }

        @Keep
        data object AppSettings : Layout {
            override val name: String get() = with(LayoutNames) { resolveName() }
        }

        @Keep
        data object BottomNav : Layout {
            override val name: String get() = with(LayoutNames) { resolveName() }
        }

        @Keep
        data object TopNav : Layout {
            override val name: String get() = with(LayoutNames) { resolveName() }
        }
    }

    @Keep
    sealed interface ContentKey {
        val name: String

        /**
         * Mirrors LayoutNames for content keys; each key below calls it through
         * with(ContentKeyNames).
         */
        object ContentKeyNames {
            /** Simple class name of this content key, or "NONAME" when it has none. */
            fun ContentKey.resolveName(): String {
                return this::class.simpleName ?: "NONAME"
            }
        }

        @Keep
        data object Undefined : ContentKey {
            /**
             * The type is left out here but is inferred as String from resolveName.
             */
            override val name get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object LegacyHome : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object ServiceOutages : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object ServiceOutageBanner : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object Accounts : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object Deposits : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object DepositsTab : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object DepositsNav : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object FraudManagerNav : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object MessageCenterNav : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object BiometricsToggle : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object MobileTokenToggle : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object HomeTab : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object MenuTab : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object ProfileNav : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object WOEM : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object WOEMNav : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object TransfersNav : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object NoServices : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object Footer : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object PaymentsTab : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object SwitchAccount : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object SendTestCode : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object NoContent : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        data object SignOff : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        /**
         * A plain class, not a data object, so its name is always "WebContentKey" whatever value
         * holds, and two instances with the same value are not equal.
         */
        @Keep
        class WebContentKey(val value: String = "") : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        /**
         * Like WebContentKey, its name ignores value, and getContentKeyValue returns that name
         * rather than value.
         */
        @Keep
        class MockContentKey(val value: String = "") : ContentKey {
            override val name: String get() = with(ContentKeyNames) { resolveName() }
        }

        @Keep
        companion object {
            @Keep
            fun valueOf(name: String): ContentKey? {
                // Checks only the direct sealed subclasses in declaration order. For example,
                // "Footer" finds the Footer object and returns it, and "Home" returns null because
                // Home is a Layout. sealedSubclasses needs the kotlin-reflect library at runtime.
                return ContentKey::class
                    .sealedSubclasses
                    .firstOrNull { it.simpleName == name }
                    ?.objectInstance
            }

            @Keep
            fun getContentKeyValue(contentKey: ContentKey): String {
                // Only WebContentKey yields its own value. Every other key, MockContentKey
                // included, yields its class name. For example, WebContentKey("x") gives "x" and
                // SignOff gives "SignOff".
                return if (contentKey is WebContentKey) contentKey.value else contentKey.name
            }
        }
    }
}
