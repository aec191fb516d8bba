package com.cyvaren.mobile.sdk.overrides;

import com.cyvaren.mobile.sdk.processing.FrameHandler;

/** The frame handler as the app overrides it. */
public class FrameHandlerOverride implements FrameHandler {
}
