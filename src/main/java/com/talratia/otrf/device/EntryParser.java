package com.talratia.otrf.device;

import android.util.TypedValue;

import com.talratia.otrf.errors.ResourceException;
import com.talratia.otrf.res.EntryFactory;
import com.talratia.otrf.res.PackageRef;
import com.talratia.otrf.res.ResourceConfig;
import com.talratia.otrf.res.ResourceEntry;
import com.talratia.otrf.res.ResourceId;
import com.talratia.otrf.res.ResourcePackage;
import com.talratia.otrf.res.ResourceSpec;
import com.talratia.otrf.res.ResourceType;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one resource written as in a values XML file, e.g. {@code <string name="title">Hi</string>},
 * into an entry of the default configuration.
 */
final class EntryParser {
  private EntryParser() {}

  static ResourceEntry parse(InputStream stream, EntryFactory factory, String encoding)
      throws XmlPullParserException, IOException, ResourceException {
    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
    parser.setInput(stream, encoding);
    if (parser.nextTag() != XmlPullParser.START_TAG) {
      throw new ResourceException("No resource element");
    }
    String name = parser.getAttributeValue(null, "name");
    if (name == null) {
      throw new ResourceException("Resource element without a name: " + parser.getName());
    }
    ResourceType type = new ResourceType(parser.getName());
    ResourceSpec spec = new ResourceSpec(new ResourceId(0), name, new PackageRef(0, ""), type);
    type.addSpec(spec);
    ResourcePackage resourcePackage = new ResourcePackage(new ResourceConfig());
    ResourceEntry entry = new ResourceEntry(spec, resourcePackage,
        factory.createValue(TypedValue.TYPE_STRING, 0, parser.nextText(), false));
    spec.addEntry(entry);
    resourcePackage.addEntry(entry);
    return entry;
  }
}
