package com.raltevo.android.vhbuildertools.steps;

/** The app's step: the auth url the device is to open over the cellular network. */
public interface UrlHandler extends StepHandler<UrlHandler.Input, String> {
    interface Input {
        DeviceDescriptor getDescriptor();
    }
}
