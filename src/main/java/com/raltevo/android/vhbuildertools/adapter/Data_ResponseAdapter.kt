package com.raltevo.android.vhbuildertools.adapter

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.raltevo.android.vhbuildertools.pxp.PxpContentByLayoutQuery

/**
 * Reads and writes PxpContentByLayoutQuery.Data: the response adapters that Apollo's code
 * generator makes for the query's selection set. Each reads the fields of one object (obj()
 * opens and closes it); a field missing from the response stays null.
 */
object Data_ResponseAdapter : Adapter<PxpContentByLayoutQuery.Data> {
    private val RESPONSE_NAMES = listOf("getContentByLayout")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PxpContentByLayoutQuery.Data {
        var getContentByLayout: PxpContentByLayoutQuery.GetContentByLayout? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> getContentByLayout = GetContentByLayout.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return PxpContentByLayoutQuery.Data(getContentByLayout)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PxpContentByLayoutQuery.Data) {
        writer.name("getContentByLayout")
        GetContentByLayout.obj().nullable().toJson(writer, customScalarAdapters, value.getContentByLayout)
    }

    object GetContentByLayout : Adapter<PxpContentByLayoutQuery.GetContentByLayout> {
        private val RESPONSE_NAMES = listOf("ruleName", "productVersion", "layouts", "user")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PxpContentByLayoutQuery.GetContentByLayout {
            var ruleName: String? = null
            var productVersion: String? = null
            var layouts: List<PxpContentByLayoutQuery.Layout?>? = null
            var user: PxpContentByLayoutQuery.User? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> ruleName = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> productVersion = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    2 -> layouts = Layout.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                    3 -> user = User.obj().nullable().fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            return PxpContentByLayoutQuery.GetContentByLayout(ruleName, productVersion, layouts, user)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PxpContentByLayoutQuery.GetContentByLayout) {
            writer.name("ruleName")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.ruleName)
            writer.name("productVersion")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.productVersion)
            writer.name("layouts")
            Layout.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.layouts)
            writer.name("user")
            User.obj().nullable().toJson(writer, customScalarAdapters, value.user)
        }
    }

    object Layout : Adapter<PxpContentByLayoutQuery.Layout> {
        private val RESPONSE_NAMES = listOf("layoutName", "content")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PxpContentByLayoutQuery.Layout {
            var layoutName: String? = null
            var content: List<PxpContentByLayoutQuery.Content?>? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> layoutName = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    1 -> content = Content.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            return PxpContentByLayoutQuery.Layout(layoutName, content)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PxpContentByLayoutQuery.Layout) {
            writer.name("layoutName")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.layoutName)
            writer.name("content")
            Content.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.content)
        }
    }

    object Content : Adapter<PxpContentByLayoutQuery.Content> {
        private val RESPONSE_NAMES = listOf(
            "contentName", "tag", "url", "scope", "remoteKey", "component", "contexts", "providedLayouts", "entitlements"
        )
        private val strings = NullableStringAdapter.list().nullable()

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PxpContentByLayoutQuery.Content {
            val text = arrayOfNulls<String>(6)
            val lists = arrayOfNulls<List<String?>>(3)
            while (true) {
                when (val index = reader.selectName(RESPONSE_NAMES)) {
                    in 0..5 -> text[index] = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    in 6..8 -> lists[index - 6] = strings.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            return PxpContentByLayoutQuery.Content(text[0], text[1], text[2], text[3], text[4], text[5], lists[0], lists[1], lists[2])
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PxpContentByLayoutQuery.Content) {
            val text = listOf(value.contentName, value.tag, value.url, value.scope, value.remoteKey, value.component)
            val lists = listOf(value.contexts, value.providedLayouts, value.entitlements)
            RESPONSE_NAMES.forEachIndexed { index, name ->
                writer.name(name)
                if (index < 6) {
                    NullableStringAdapter.toJson(writer, customScalarAdapters, text[index])
                } else {
                    strings.toJson(writer, customScalarAdapters, lists[index - 6])
                }
            }
        }
    }

    object User : Adapter<PxpContentByLayoutQuery.User> {
        private val RESPONSE_NAMES = listOf("productEntitlements")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PxpContentByLayoutQuery.User {
            var productEntitlements: List<String?>? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> productEntitlements = NullableStringAdapter.list().nullable().fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            return PxpContentByLayoutQuery.User(productEntitlements)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PxpContentByLayoutQuery.User) {
            writer.name("productEntitlements")
            NullableStringAdapter.list().nullable().toJson(writer, customScalarAdapters, value.productEntitlements)
        }
    }
}
