package com.talratia.otrf.device;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import com.talratia.otrf.complex.ComplexValue;
import com.talratia.otrf.errors.ResourceException;
import com.talratia.otrf.parser.ResourceTableParser;
import com.talratia.otrf.res.EntryFactory;
import com.talratia.otrf.res.ResourceEntry;
import com.talratia.otrf.res.ResourceSpec;
import com.talratia.otrf.text.Messages;
import com.talratia.otrf.value.AttrValue;
import com.talratia.otrf.value.ColorValue;
import com.talratia.otrf.value.FileValue;
import com.talratia.otrf.value.FlagValue;
import com.talratia.otrf.value.IntValue;
import com.talratia.otrf.value.ReferenceValue;
import com.talratia.otrf.value.ResValue;
import com.talratia.otrf.value.ScalarValue;
import com.talratia.otrf.value.StringValue;
import com.talratia.otrf.value.TextValue;

/**
 * Static helpers that parse a resource table into ResourceSpec lists and read entries by index.
 * Bad input gives null rather than an exception.
 */
public final class ResultParser extends BaseStore {
  /**
   * Any exception during parsing is logged and turns into a null result. The stream is not closed
   * here.
   */
  private static List<ResourceSpec> parseStream(InputStream input) {
    List<ResourceSpec> resources = null;
    try {
      ResourceTableParser.Result result = ResourceTableParser.parse(input);
      result.getReader().read(result.getCollector());
      resources = result.getCollector().getSpecs();
    } catch (ResourceException ex) {
      Logger.log(Messages.PARSE_RESOURCE_ERROR_PREFIX.get() + ex.toString());
    } catch (Exception ex) {
      Logger.log(Messages.PARSE_ERROR_PREFIX.get() + ex.toString());
    }
    return resources;
  }

  /**
   * Returns null when the file cannot be opened or parsing fails.
   */
  private static List<ResourceSpec> parseFile(String path) {
    FileInputStream input = null;
    try {
      File file = new File(path);
      input = new FileInputStream(file);
    } catch (FileNotFoundException fnf) {
    }

    if (input == null)
      return null;
    List<ResourceSpec> resources = parseStream(input);
    try {
      input.close();
    } catch (IOException ignored) {
    }
    return resources;
  }

  /**
   * A null or empty array gives null without invoking the parser.
   */
  private static List<ResourceSpec> parseBytes(byte[] array) {
    if (array == null || array.length == 0)
      return null;
    List<ResourceSpec> resources =
        parseStream(new ByteArrayInputStream(array));
    return resources;
  }

  private static int countItems(List<ResourceSpec> list) {
    return list.size();
  }

  /**
   * An index at or past the end gives null, but a negative index reaches List.get and throws
   * IndexOutOfBoundsException.
   */
  private static ResourceSpec getItem(List<ResourceSpec> list, int index) {
    if (list.size() <= index)
      return null;
    return list.get(index);
  }

  /**
   * A null spec gives null, which countObjects counts as 0.
   */
  private static Object[] toObjectArray(ResourceSpec spec) {
    if (spec == null)
      return null;
    return spec.getEntries().toArray();
  }

  private static int countObjects(final Object[] array) {
    if (array == null)
      return 0;
    return array.length;
  }

  /**
   * An out-of-range index gives null. The array must be non-null, and its elements must be
   * ResourceEntry objects or the cast throws.
   */
  private static ResourceEntry getObjectAt(Object[] array, int index) {
    return (ResourceEntry)(array.length > index ? array[index] : null);
  }

  private static String getValueText(ResourceEntry spec) {
    if (spec == null)
      return null;
    return spec.getValueText();
  }

  /**
   * Any exception from EntryParser is logged by its message and turned into null.
   */
  private static ResourceEntry parseElement(InputStream stream, String encoding) {
    ResourceEntry spec = null;
    try {
      spec = EntryParser.parse(stream, new EntryFactory(), encoding);
    } catch(Exception ex) {
      Logger.log(ex.getMessage());
    }
    return spec;
  }

  /**
   * Serializes the entry's complex value to XML text and reparses it, so callers get a standard
   * pull parser. The value must be a ComplexValue, otherwise the cast throws ClassCastException,
   * which is not caught. The result is null only if even the fallback parser cannot be created.
   */
  private static XmlPullParser toXmlParser(ResourceEntry spec) {
    XmlPullParser parser = null;
    try {
      XmlSerializer serializer = XmlPullParserFactory.newInstance().newSerializer();
      StringWriter writer = new StringWriter();
      serializer.setOutput(writer);
      serializer.startDocument(null, null);
      ComplexValue dict = (ComplexValue)spec.getValue();
      dict.serialize(serializer, spec);
      serializer.endDocument();
      parser = XmlPullParserFactory.newInstance().newPullParser();
      parser.setInput(new StringReader(writer.toString()));
    } catch(ResourceException e) {
      Logger.log(Messages.RESOURCE_ERROR_PREFIX.get() + e.toString());
    } catch(IOException e) {
      Logger.log(Messages.XML_IO_ERROR_PREFIX.get() + e.toString());
    } catch(XmlPullParserException e) {
      Logger.log(Messages.XML_PARSER_ERROR_PREFIX.get() + e.toString());
    }

    // Serialization failed, hand out a parser over the fallback document
    if (parser == null) {
      try {
        parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(
            new StringReader(Messages.FALLBACK_XML.get()));
      } catch(XmlPullParserException e) {
        Logger.log(Messages.XML_FALLBACK_ERROR_PREFIX.get() + e.toString());
      }
    }
    return parser;
  }

  /**
   * The first matching value type decides the text, and a ComplexValue gives the fixed
   * COMPLEX_VALUE_TEXT. Integer kinds print as signed decimal, so a color of 0xFFFF0000 gives
   * "-65536". A ResourceException gives "". The entry must be non-null.
   */
  private static String toPlainString(ResourceEntry spec) {
    ResValue value = spec.getValue();
    String res = "";
    try {
      if (value instanceof StringValue)
        return ((StringValue)value).getString();
      if (value instanceof TextValue)
        return ((TextValue)value).getText();
      if (value instanceof FileValue)
        return ((FileValue)value).getString();
      if (value instanceof ScalarValue)
        return ((ScalarValue)value).getString();
      if (value instanceof IntValue)
        return Integer.toString(((IntValue)value).getInt());
      if (value instanceof ColorValue)
        return Integer.toString(((ColorValue)value).getInt());
      if (value instanceof FlagValue)
        return Integer.toString(((FlagValue)value).getInt());
      if (value instanceof ReferenceValue)
        return ((ReferenceValue)value).getName();
      if (value instanceof AttrValue)
        return ((AttrValue)value).getName();
      if (value instanceof ComplexValue)
        return Messages.COMPLEX_VALUE_TEXT.get();
      res = value.toString();
    } catch(ResourceException e) {
      Logger.log(Messages.RESOURCE_ERROR_PREFIX.get() + e.toString());
    }
    return res;
  }

  /**
   * A null entry gives null.
   */
  private static String getTypeName(ResourceEntry spec) {
    if (spec == null)
      return null;
    return spec.getSpec().getType().getName();
  }
}
