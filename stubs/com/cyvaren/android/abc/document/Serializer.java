package com.cyvaren.android.abc.document;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/** Stand-in for the native engine's document serializer (native code that can't be had): reads a document's KTDX XML. */
public class Serializer {
    public Document deserialize(String xml) {
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("field");
            List<Field> fields = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element field = (Element) nodes.item(i);
                fields.add(new Field(field.getAttribute("name"), field.getAttribute("value"),
                        Float.parseFloat(field.getAttribute("confidence")), null));
            }
            return new Document(fields);
        } catch (Exception e) {
            throw new RuntimeException("Document could not be read: " + e.getMessage(), e);
        }
    }
}
