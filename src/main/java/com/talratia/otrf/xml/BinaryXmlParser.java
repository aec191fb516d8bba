package com.talratia.otrf.xml;

import android.util.TypedValue;

import com.talratia.otrf.errors.ResourceException;
import com.talratia.otrf.parser.ResourceTableParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * A pull parser over compiled (binary) XML as stored in an APK, e.g. AndroidManifest.xml. The
 * document is read at open; a document that can't be read fails at the first next().
 */
public final class BinaryXmlParser implements XmlPullParser {
	private static final int RES_XML_TYPE = 0x0003;
	private static final int RES_STRING_POOL_TYPE = 0x0001;
	private static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
	private static final int RES_XML_END_ELEMENT_TYPE = 0x0103;
	private static final int RES_XML_CDATA_TYPE = 0x0104;

	/** One parse event; attributes are {namespace, name, value}. */
	private static final class Event {
		final int type;
		final int depth;
		final int line;
		final String namespace;
		final String name;
		final String text;
		final List<String[]> attributes = new ArrayList<String[]>();

		Event(final int type, final int depth, final int line, final String namespace, final String name, final String text) {
			this.type = type;
			this.depth = depth;
			this.line = line;
			this.namespace = namespace;
			this.name = name;
			this.text = text;
		}
	}

	private final List<Event> events = new ArrayList<Event>();
	private int index = -1;
	private Exception error;

	public void open(final InputStream stream) {
		events.clear();
		index = -1;
		error = null;
		try {
			final ByteBuffer buf = ByteBuffer.wrap(readAll(stream)).order(ByteOrder.LITTLE_ENDIAN);
			if ((buf.getShort(0) & 0xffff) != RES_XML_TYPE) {
				throw new ResourceException("Not a binary XML document");
			}
			ResourceTableParser.StringPool strings = null;
			int depth = 0;
			for (int at = buf.getShort(2) & 0xffff; at + 8 <= buf.limit(); at += buf.getInt(at + 4)) {
				final int type = buf.getShort(at) & 0xffff;
				if (buf.getInt(at + 4) < 8) {
					throw new ResourceException("Malformed chunk at " + at);
				}
				if (type == RES_STRING_POOL_TYPE) {
					strings = ResourceTableParser.readPool(buf, at);
				} else if (type == RES_XML_START_ELEMENT_TYPE) {
					final Event event = new Event(START_TAG, ++depth, buf.getInt(at + 8),
							string(strings, buf.getInt(at + 16)), string(strings, buf.getInt(at + 20)), null);
					final int attributeStart = at + 16 + (buf.getShort(at + 24) & 0xffff);
					final int attributeSize = buf.getShort(at + 26) & 0xffff;
					for (int i = 0, a = attributeStart; i < (buf.getShort(at + 28) & 0xffff); i++, a += attributeSize) {
						final int raw = buf.getInt(a + 8);
						final String value = raw != -1 ? string(strings, raw)
								: TypedValue.coerceToString(buf.get(a + 15) & 0xff, buf.getInt(a + 16));
						event.attributes.add(new String[] {string(strings, buf.getInt(a)), string(strings, buf.getInt(a + 4)), value});
					}
					events.add(event);
				} else if (type == RES_XML_END_ELEMENT_TYPE) {
					events.add(new Event(END_TAG, depth--, buf.getInt(at + 8),
							string(strings, buf.getInt(at + 16)), string(strings, buf.getInt(at + 20)), null));
				} else if (type == RES_XML_CDATA_TYPE) {
					events.add(new Event(TEXT, depth, buf.getInt(at + 8), null, null, string(strings, buf.getInt(at + 16))));
				}
			}
			events.add(new Event(END_DOCUMENT, 0, -1, null, null, null));
		} catch (IOException | ResourceException | RuntimeException e) {
			events.clear();
			error = e;
		}
	}

	private static byte[] readAll(final InputStream stream) throws IOException {
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			for (int n; (n = stream.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			stream.close();
		}
	}

	/** The pool string at index; -1 is "" (no namespace). */
	private static String string(final ResourceTableParser.StringPool strings, final int index) throws ResourceException {
		if (index == -1) {
			return "";
		}
		if (strings == null) {
			throw new ResourceException("Element before the string pool");
		}
		return strings.get(index);
	}

	private Event current() {
		return index < 0 ? null : events.get(index);
	}

	@Override
	public void setFeature(final String name, final boolean state) throws XmlPullParserException {
		if (state) {
			throw new XmlPullParserException("Unsupported feature: " + name);
		}
	}

	@Override
	public boolean getFeature(final String name) {
		return false;
	}

	@Override
	public void setProperty(final String name, final Object value) throws XmlPullParserException {
		throw new XmlPullParserException("Unsupported property: " + name);
	}

	@Override
	public Object getProperty(final String name) {
		return null;
	}

	@Override
	public void setInput(final Reader in) throws XmlPullParserException {
		throw new XmlPullParserException("Binary XML is read from a stream");
	}

	@Override
	public void setInput(final InputStream inputStream, final String inputEncoding) {
		open(inputStream);
	}

	@Override
	public String getInputEncoding() {
		return null;
	}

	@Override
	public void defineEntityReplacementText(final String entityName, final String replacementText) throws XmlPullParserException {
		throw new XmlPullParserException("Binary XML has no entities");
	}

	@Override
	public int getNamespaceCount(final int depth) {
		return 0;
	}

	@Override
	public String getNamespacePrefix(final int pos) {
		return null;
	}

	@Override
	public String getNamespaceUri(final int pos) {
		return null;
	}

	@Override
	public String getNamespace(final String prefix) {
		return null;
	}

	@Override
	public int getDepth() {
		return index < 0 ? 0 : current().depth;
	}

	@Override
	public String getPositionDescription() {
		return "event " + index + (getName() != null ? " <" + getName() + ">" : "");
	}

	@Override
	public int getLineNumber() {
		return index < 0 ? -1 : current().line;
	}

	@Override
	public int getColumnNumber() {
		return -1;
	}

	@Override
	public boolean isWhitespace() {
		return getText() != null && getText().trim().isEmpty();
	}

	@Override
	public String getText() {
		return index < 0 ? null : current().text;
	}

	@Override
	public char[] getTextCharacters(final int[] holderForStartAndLength) {
		final String text = getText();
		if (text == null) {
			return null;
		}
		holderForStartAndLength[0] = 0;
		holderForStartAndLength[1] = text.length();
		return text.toCharArray();
	}

	@Override
	public String getNamespace() {
		return index < 0 ? null : current().namespace;
	}

	@Override
	public String getName() {
		return index < 0 ? null : current().name;
	}

	@Override
	public String getPrefix() {
		return null;
	}

	@Override
	public boolean isEmptyElementTag() {
		return false;
	}

	@Override
	public int getAttributeCount() {
		return getEventType() == START_TAG ? current().attributes.size() : -1;
	}

	@Override
	public String getAttributeNamespace(final int i) {
		return current().attributes.get(i)[0];
	}

	@Override
	public String getAttributeName(final int i) {
		return current().attributes.get(i)[1];
	}

	@Override
	public String getAttributePrefix(final int i) {
		return null;
	}

	@Override
	public String getAttributeType(final int i) {
		return "CDATA";
	}

	@Override
	public boolean isAttributeDefault(final int i) {
		return false;
	}

	@Override
	public String getAttributeValue(final int i) {
		return current().attributes.get(i)[2];
	}

	@Override
	public String getAttributeValue(final String namespace, final String name) {
		if (getEventType() != START_TAG) {
			return null;
		}
		for (final String[] attribute : current().attributes) {
			if (attribute[1].equals(name) && (namespace == null || namespace.equals(attribute[0]))) {
				return attribute[2];
			}
		}
		return null;
	}

	@Override
	public int getEventType() {
		return index < 0 ? START_DOCUMENT : current().type;
	}

	@Override
	public int next() throws XmlPullParserException {
		if (error != null) {
			throw new XmlPullParserException("Binary XML could not be read: " + error, this, error);
		}
		if (index + 1 < events.size()) {
			index++;
		}
		return getEventType();
	}

	@Override
	public int nextToken() throws XmlPullParserException {
		return next();
	}

	@Override
	public void require(final int type, final String namespace, final String name) throws XmlPullParserException {
		if (type != getEventType() || (namespace != null && !namespace.equals(getNamespace())) || (name != null && !name.equals(getName()))) {
			throw new XmlPullParserException("Expected " + TYPES[type] + " " + name + " at " + getPositionDescription());
		}
	}

	@Override
	public String nextText() throws XmlPullParserException {
		require(START_TAG, null, null);
		String text = "";
		if (next() == TEXT) {
			text = getText();
			next();
		}
		require(END_TAG, null, null);
		return text;
	}

	@Override
	public int nextTag() throws XmlPullParserException {
		int type = next();
		if (type == TEXT && isWhitespace()) {
			type = next();
		}
		if (type != START_TAG && type != END_TAG) {
			throw new XmlPullParserException("Expected a tag at " + getPositionDescription());
		}
		return type;
	}
}
