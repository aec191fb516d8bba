/*
 * Fills an empty name field from another field of the context: when the host allows it, the name
 * field is looked up, and if its value is null or empty a name parsed from the source field's
 * value replaces it through the host.
 */
package com.cyvaren.mobile.sdk.idcorrection;

import com.raltevo.android.vhbuildertools.sa.StringUtils;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.NameParser;
import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.pipeline.ExtractionContext;

import javax.inject.Inject;

public class NameResolver extends CancellableAction {
    private final NameResolverHost host;

    public interface NameResolverHost {
        boolean canResolve(ExtractionContext context);

        DataField findNameField(ExtractionContext context);

        DataField findSourceField(ExtractionContext context);

        void updateField(ExtractionContext context, DataField dataField);
    }

    @Inject
    public NameResolver(NameResolverHost nameResolverHost) {
        this.host = nameResolverHost;
    }

    @Override
    public void execute(ExtractionContext context) {
        if (this.host.canResolve(context)) {
            resolveName(context);
        }
    }

    private void resolveName(ExtractionContext context) {
        DataField findNameField = this.host.findNameField(context);
        // Nothing happens unless the name field exists and its value is null or empty.
        if (findNameField != null && StringUtils.isEmpty(findNameField.getObject())) {
            // The source field is looked up only once the name field is known to need a value.
            DataField findSourceField = this.host.findSourceField(context);
            if (findSourceField != null) {
                String name = NameParser.getName(findSourceField.getObject());
                // A null parse result leaves the name field as it was; otherwise the replacement
                // keeps the name field's name but takes confidence and location from the source
                // field.
                if (name != null) {
                    this.host.updateField(context, new DataField(findNameField.getName(), name, findSourceField.getConfidence(), findSourceField.getLocation()));
                }
            }
        }
    }
}
