package com.talratia.otrf.complex;

import com.talratia.otrf.errors.ResourceException;
import com.talratia.otrf.res.ResourceEntry;
import com.talratia.otrf.value.ReferenceValue;
import com.talratia.otrf.value.ResValue;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A value made of items (style, array, plurals ...): an optional parent and named values. */
public class ComplexValue extends ResValue {
    private final ReferenceValue parent;
    private final List<Map.Entry<ReferenceValue, ResValue>> items = new ArrayList<>();

    public ComplexValue(ReferenceValue parent) {
        this.parent = parent;
    }

    public void addItem(ReferenceValue name, ResValue value) {
        items.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
    }

    public List<Map.Entry<ReferenceValue, ResValue>> getItems() {
        return items;
    }

    /** Writes the value as the entry's element of a values XML file, one item element per item. */
    public void serialize(XmlSerializer serializer, ResourceEntry entry) throws IOException, ResourceException {
        String tag = entry.getSpec().getType().getName();
        serializer.startTag(null, tag);
        serializer.attribute(null, "name", entry.getSpec().getEscapedName());
        if (parent.getId() != 0) {
            serializer.attribute(null, "parent", parent.getName());
        }
        for (Map.Entry<ReferenceValue, ResValue> item : items) {
            serializer.startTag(null, "item");
            serializer.attribute(null, "name", item.getKey().getName().substring(1));
            serializer.text(item.getValue().toText());
            serializer.endTag(null, "item");
        }
        serializer.endTag(null, tag);
    }

    @Override
    public String toText() {
        return "";
    }
}
