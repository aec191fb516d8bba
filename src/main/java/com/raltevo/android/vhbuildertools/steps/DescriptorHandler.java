package com.raltevo.android.vhbuildertools.steps;

/** Describes the device on the connection's network: the input's descriptor, or a new one when that is null. */
public interface DescriptorHandler extends StepHandler<DescriptorHandler.Input, DeviceDescriptor> {
    interface Input {
        DeviceDescriptor getDescriptor();

        Connection getConnection();
    }
}
