package com.talratia.otrf.value;

import com.talratia.otrf.errors.ResourceException;
import com.talratia.otrf.notfound.ResourceNotFoundException;
import com.talratia.otrf.res.ResourceId;
import com.talratia.otrf.res.ResourceSpec;

import java.util.Map;

/** A reference to another resource of the table (@type/name); id 0 is @null. */
public class ReferenceValue extends ResValue {
    private final int id;
    private final Map<ResourceId, ResourceSpec> specs;

    public ReferenceValue(int id, Map<ResourceId, ResourceSpec> specs) {
        this.id = id;
        this.specs = specs;
    }

    public int getId() {
        return id;
    }

    protected String prefix() {
        return "@";
    }

    public String getName() throws ResourceException {
        if (id == 0) {
            return prefix() + "null";
        }
        ResourceSpec spec = specs.get(new ResourceId(id));
        if (spec == null) {
            throw new ResourceNotFoundException("resource: " + new ResourceId(id));
        }
        return prefix() + spec.qualifiedName(null, false);
    }

    @Override
    public String toText() throws ResourceException {
        return getName();
    }
}
