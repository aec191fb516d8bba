package com.talratia.otrf.value;

import com.talratia.otrf.res.ResourceId;
import com.talratia.otrf.res.ResourceSpec;

import java.util.Map;

/** A reference to a theme attribute (?type/name). */
public class AttrValue extends ReferenceValue {
    public AttrValue(int id, Map<ResourceId, ResourceSpec> specs) {
        super(id, specs);
    }

    @Override
    protected String prefix() {
        return "?";
    }
}
