package com.talratia.otrf.parser;

import com.talratia.otrf.complex.ComplexValue;
import com.talratia.otrf.errors.ResourceException;
import com.talratia.otrf.io.LittleEndianInput;
import com.talratia.otrf.res.EntryFactory;
import com.talratia.otrf.res.PackageRef;
import com.talratia.otrf.res.ResourceConfig;
import com.talratia.otrf.res.ResourceEntry;
import com.talratia.otrf.res.ResourceId;
import com.talratia.otrf.res.ResourcePackage;
import com.talratia.otrf.res.ResourceSpec;
import com.talratia.otrf.res.ResourceType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parser of a compiled resource table (resources.arsc): the table chunk, its string pool and its
 * packages with their type and entry chunks. All numbers are little-endian.
 */
public final class ResourceTableParser {
	static final int RES_STRING_POOL_TYPE = 0x0001;
	static final int RES_TABLE_TYPE = 0x0002;
	static final int RES_TABLE_PACKAGE_TYPE = 0x0200;
	static final int RES_TABLE_TYPE_TYPE = 0x0201;
	static final int RES_TABLE_TYPE_SPEC_TYPE = 0x0202;
	static final int NO_ENTRY = 0xFFFFFFFF;
	static final int FLAG_COMPLEX = 0x0001;
	static final int UTF8_FLAG = 0x100;

	private ResourceTableParser() {
	}

	/** Reads the table header; the reader then reads the chunks into the collector. */
	public static Result parse(final InputStream stream) throws IOException, ResourceException {
		final LittleEndianInput input = new LittleEndianInput(stream);
		final int type = input.readUnsignedShort();
		final int headerSize = input.readUnsignedShort();
		final int size = input.readInt();
		if (type != RES_TABLE_TYPE || headerSize < 12 || size < headerSize) {
			throw new ResourceException(String.format("Not a resource table: type=0x%04x, header=%d, size=%d", type, headerSize, size));
		}
		input.readInt(); // package count
		input.skipBytes(headerSize - 12);
		final byte[] body = new byte[size - headerSize];
		input.readFully(body);
		return new Result(new Reader(ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN)), new Collector());
	}

	public static final class Result {
		private final Reader reader;
		private final Collector collector;

		Result(final Reader reader, final Collector collector) {
			this.reader = reader;
			this.collector = collector;
		}

		public Reader getReader() {
			return reader;
		}

		public Collector getCollector() {
			return collector;
		}
	}

	/** The specs read, in table order, and by id for resolving references. */
	public static final class Collector {
		private final List<ResourceSpec> specs = new ArrayList<ResourceSpec>();
		final Map<ResourceId, ResourceSpec> byId = new HashMap<ResourceId, ResourceSpec>();

		public List<ResourceSpec> getSpecs() {
			return specs;
		}

		void add(final ResourceSpec spec) {
			specs.add(spec);
			byId.put(spec.getId(), spec);
		}
	}

	/** A string pool: the strings and how many of the first ones carry style spans. */
	public static final class StringPool {
		final String[] strings;
		final int styleCount;

		StringPool(final String[] strings, final int styleCount) {
			this.strings = strings;
			this.styleCount = styleCount;
		}

		public String get(final int index) throws ResourceException {
			if (index < 0 || index >= strings.length) {
				throw new ResourceException("String index out of range: " + index);
			}
			return strings[index];
		}
	}

	public static final class Reader {
		private final ByteBuffer buf;

		Reader(final ByteBuffer buf) {
			this.buf = buf;
		}

		public void read(final Collector collector) throws ResourceException {
			try {
				StringPool values = null;
				int start = 0;
				while (start + 8 <= buf.limit()) {
					final int type = buf.getShort(start) & 0xffff;
					final int size = chunkSize(start);
					if (type == RES_STRING_POOL_TYPE) {
						values = readPool(start);
					} else if (type == RES_TABLE_PACKAGE_TYPE) {
						readPackage(start, size, values, collector);
					}
					start += size;
				}
			} catch (IndexOutOfBoundsException | BufferUnderflowException e) {
				throw new ResourceException("Truncated resource table: " + e);
			}
		}

		private int chunkSize(final int start) throws ResourceException {
			final int headerSize = buf.getShort(start + 2) & 0xffff;
			final int size = buf.getInt(start + 4);
			if (headerSize < 8 || size < headerSize || start + size > buf.limit()) {
				throw new ResourceException(String.format("Malformed chunk at %d: header=%d, size=%d", start, headerSize, size));
			}
			return size;
		}

		private StringPool readPool(final int start) throws ResourceException {
			return ResourceTableParser.readPool(buf, start);
		}

		private void readPackage(final int start, final int size, final StringPool values, final Collector collector) throws ResourceException {
			if (values == null) {
				throw new ResourceException("Package before the table's string pool");
			}
			final int headerSize = buf.getShort(start + 2) & 0xffff;
			final int id = buf.getInt(start + 8);
			final StringBuilder name = new StringBuilder();
			for (int c = 0; c < 128 && buf.getChar(start + 12 + 2 * c) != 0; c++) {
				name.append(buf.getChar(start + 12 + 2 * c));
			}
			final PackageRef pkg = new PackageRef(id, name.toString());
			final StringPool typeNames = readPool(start + buf.getInt(start + 268));
			final StringPool keys = readPool(start + buf.getInt(start + 276));
			final EntryFactory factory = new EntryFactory(collector.byId);
			final Map<Integer, ResourceType> types = new HashMap<Integer, ResourceType>();

			int chunk = start + headerSize;
			while (chunk + 8 <= start + size) {
				final int chunkSize = chunkSize(chunk);
				final int type = buf.getShort(chunk) & 0xffff;
				if (type == RES_TABLE_TYPE_SPEC_TYPE || type == RES_TABLE_TYPE_TYPE) {
					final int typeId = buf.get(chunk + 8) & 0xff;
					if (!types.containsKey(typeId)) {
						types.put(typeId, new ResourceType(typeNames.get(typeId - 1)));
					}
					if (type == RES_TABLE_TYPE_TYPE) {
						readType(chunk, pkg, types.get(typeId), typeId, values, keys, factory, collector);
					}
				}
				chunk += chunkSize;
			}
		}

		private void readType(final int start, final PackageRef pkg, final ResourceType type, final int typeId,
				final StringPool values, final StringPool keys, final EntryFactory factory, final Collector collector) throws ResourceException {
			final int headerSize = buf.getShort(start + 2) & 0xffff;
			final int entryCount = buf.getInt(start + 12);
			final int entriesStart = start + buf.getInt(start + 16);
			final int configSize = buf.getInt(start + 20);
			final byte[] config = new byte[Math.max(0, configSize - 4)];
			buf.duplicate().position(start + 24).get(config);
			final ResourcePackage resourcePackage = new ResourcePackage(new ResourceConfig(config));

			for (int i = 0; i < entryCount; i++) {
				final int offset = buf.getInt(start + headerSize + 4 * i);
				if (offset == NO_ENTRY) {
					continue;
				}
				final int at = entriesStart + offset;
				final int entryHeader = buf.getShort(at) & 0xffff;
				final int flags = buf.getShort(at + 2) & 0xffff;
				final ResourceId id = new ResourceId((pkg.getId() << 24) | (typeId << 16) | i);
				ResourceSpec spec = collector.byId.get(id);
				if (spec == null) {
					spec = new ResourceSpec(id, keys.get(buf.getInt(at + 4)), pkg, type);
					type.addSpec(spec);
					collector.add(spec);
				}
				final com.talratia.otrf.value.ResValue value;
				if ((flags & FLAG_COMPLEX) != 0) {
					final ComplexValue complex = factory.createComplex(buf.getInt(at + 8));
					final int count = buf.getInt(at + 12);
					for (int item = 0, itemAt = at + entryHeader; item < count; item++, itemAt += 12) {
						complex.addItem(factory.createReference(buf.getInt(itemAt)), readValue(itemAt + 4, values, factory));
					}
					value = complex;
				} else {
					value = readValue(at + entryHeader, values, factory);
				}
				final ResourceEntry entry = new ResourceEntry(spec, resourcePackage, value);
				spec.addEntry(entry);
				resourcePackage.addEntry(entry);
			}
		}

		/** A Res_value: size, reserved byte, type, data. */
		private com.talratia.otrf.value.ResValue readValue(final int at, final StringPool values, final EntryFactory factory) throws ResourceException {
			final int type = buf.get(at + 3) & 0xff;
			final int data = buf.getInt(at + 4);
			final boolean string = type == android.util.TypedValue.TYPE_STRING;
			return factory.createValue(type, data, string ? values.get(data) : null, string && data < values.styleCount);
		}
	}

/** Reads the string pool chunk at start (shared with the binary XML parser). */
public static StringPool readPool(final ByteBuffer buf, final int start) throws ResourceException {
		if ((buf.getShort(start) & 0xffff) != RES_STRING_POOL_TYPE) {
			throw new ResourceException("No string pool at " + start);
		}
		final int headerSize = buf.getShort(start + 2) & 0xffff;
		final int count = buf.getInt(start + 8);
		final int styleCount = buf.getInt(start + 12);
		final boolean utf8 = (buf.getInt(start + 16) & UTF8_FLAG) != 0;
		final int stringsStart = start + buf.getInt(start + 20);
		final String[] strings = new String[count];
		for (int i = 0; i < count; i++) {
			int at = stringsStart + buf.getInt(start + headerSize + 4 * i);
			if (utf8) {
				at += (buf.get(at) & 0x80) != 0 ? 2 : 1; // length in characters
				int length = buf.get(at) & 0xff;
				at++;
				if ((length & 0x80) != 0) {
					length = ((length & 0x7f) << 8) | (buf.get(at++) & 0xff);
				}
				final byte[] bytes = new byte[length];
				buf.duplicate().position(at).get(bytes);
				strings[i] = new String(bytes, StandardCharsets.UTF_8);
			} else {
				int length = buf.getShort(at) & 0xffff;
				at += 2;
				if ((length & 0x8000) != 0) {
					length = ((length & 0x7fff) << 16) | (buf.getShort(at) & 0xffff);
					at += 2;
				}
				final char[] chars = new char[length];
				for (int c = 0; c < length; c++) {
					chars[c] = buf.getChar(at + 2 * c);
				}
				strings[i] = new String(chars);
			}
		}
		return new StringPool(strings, styleCount);
	}
}
