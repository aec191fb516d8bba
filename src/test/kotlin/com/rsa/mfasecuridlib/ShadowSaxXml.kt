package com.rsa.mfasecuridlib

import android.util.Xml
import java.io.StringReader
import javax.xml.parsers.SAXParserFactory
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.xml.sax.ContentHandler
import org.xml.sax.InputSource

/**
 * The device's SAX parser (Xml.parse runs the platform's native expat, which the JVM host lacks),
 * here the JDK's namespace-aware one.
 */
@Implements(Xml::class)
class ShadowSaxXml {
    companion object {
        @JvmStatic
        @Implementation
        fun parse(xml: String, handler: ContentHandler) {
            val reader = SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser().xmlReader
            reader.contentHandler = handler
            reader.parse(InputSource(StringReader(xml)))
        }
    }
}
