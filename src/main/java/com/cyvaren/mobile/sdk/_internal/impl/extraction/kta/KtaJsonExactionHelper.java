package com.cyvaren.mobile.sdk._internal.impl.extraction.kta;

import com.cyvaren.mobile.sdk._internal.impl.extraction.rtti.RttiJsonExactionHelper;

/** Reads a KTA process's answer, which lists its fields as the RTTI answer does. */
public class KtaJsonExactionHelper extends RttiJsonExactionHelper {
}
