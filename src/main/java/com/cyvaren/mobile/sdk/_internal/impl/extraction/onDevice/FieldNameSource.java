package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk._internal.extraction.id.IIdFieldNameConvention;

/** The SDK's own field naming convention. */
public class FieldNameSource implements IIdFieldNameConvention {
}
