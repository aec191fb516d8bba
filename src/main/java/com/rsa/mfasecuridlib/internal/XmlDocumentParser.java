package com.rsa.mfasecuridlib.internal;

import com.rsa.mfasecuridlib.exception.InvalidParameterException;
import com.rsa.mfasecuridlib.exception.XmlParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads an XML document (a token file, a CT-KIP token description) in the given encoding: the
 * text of an element by name, and the elements of named sections in document order.
 */
public class XmlDocumentParser implements ConfigReader {
    private static final String TAG = "com.rsa.mfasecuridlib.internal.y8";
    public final String encoding;
    public Document document;

    public XmlDocumentParser() {
        this("UTF-8");
    }

    public XmlDocumentParser(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public void load(byte[] data) throws InvalidParameterException, XmlParseException {
        if (data == null || data.length == 0) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "load", "data is null", 2250);
        }
        try {
            org.xml.sax.InputSource source = new org.xml.sax.InputSource(new ByteArrayInputStream(data));
            source.setEncoding(encoding);
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
        } catch (ParserConfigurationException e) {
            LogHelper.logError(TAG, "ParserConfigurationException", e);
            throw new XmlParseException(2251);
        } catch (IOException e) {
            LogHelper.logError(TAG, "IOException", e);
            throw new XmlParseException(2252);
        } catch (SAXException e) {
            LogHelper.logError(TAG, "SAXException", e);
            throw new XmlParseException(2253);
        }
    }

    /** The trimmed text of the first element of that name, or null. */
    @Override
    public String getValue(String name) {
        if (document == null) {
            return null;
        }
        NodeList nodes = document.getElementsByTagName(name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    /** As getValue; flag 0 gives "" for a missing element. */
    @Override
    public String getValueWithFlag(String name, int flag) {
        String value = getValue(name);
        return value == null && flag == 0 ? "" : value;
    }

    @Override
    public String close() {
        document = null;
        return encoding;
    }

    /**
     * The child elements of each named section whose names start with prefix, as AttributeEntry;
     * the MAC elements only if includeMacs.
     */
    @Override
    public Vector readValues(String prefix, String[] sections, boolean includeMacs) throws InvalidParameterException {
        if (document == null || sections == null) {
            throw InvalidParameterFactory.createInvalidParameter(TAG, "readValues", "data is null", 2250);
        }
        Vector<AttributeEntry> entries = new Vector<>();
        for (String section : sections) {
            NodeList sectionNodes = document.getElementsByTagName(section);
            if (sectionNodes.getLength() == 0) {
                continue;
            }
            NodeList children = sectionNodes.item(0).getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                String name = ((Element) child).getTagName();
                if (name.startsWith(prefix) && (includeMacs || !name.endsWith("MAC"))) {
                    entries.add(new AttributeEntry(section, name, child.getTextContent().trim()));
                }
            }
        }
        return entries;
    }
}
