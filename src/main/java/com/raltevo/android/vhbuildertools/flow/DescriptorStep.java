package com.raltevo.android.vhbuildertools.flow;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.raltevo.android.vhbuildertools.core.StepResult;
import com.raltevo.android.vhbuildertools.steps.DescriptorHandler;
import com.raltevo.android.vhbuildertools.steps.DeviceDescriptor;
import com.raltevo.android.vhbuildertools.steps.FlowContext;

/**
 * A descriptor supplied in the input is kept as is; otherwise the device is described by its address
 * on the connection's network and the network operator's name.
 */
public class DescriptorStep implements DescriptorHandler {
    private final Context context;

    public DescriptorStep(Context context) {
        this.context = context;
    }

    @Override
    public StepResult<DeviceDescriptor> execute(DescriptorHandler.Input input, FlowContext state) {
        if (input.getDescriptor() != null) {
            return StepResult.success(input.getDescriptor());
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperatorName();
        return StepResult.success(DeviceDescriptor.create(input.getConnection().getNetwork().getLocalAddress(),
                TextUtils.isEmpty(operator) ? null : operator));
    }
}
