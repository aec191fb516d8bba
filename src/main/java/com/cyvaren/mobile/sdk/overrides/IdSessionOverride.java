package com.cyvaren.mobile.sdk.overrides;

import com.cyvaren.mobile.sdk._internal.extraction.id.IdSession;

/** The ID session as the app overrides it. */
public class IdSessionOverride implements IdSession {
}
