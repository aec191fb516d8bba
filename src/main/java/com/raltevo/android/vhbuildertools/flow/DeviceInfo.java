/*
 * Builds the request payload attached to a DeviceDescriptor before authentication.
 * buildRequestBody assembles a JSON object with fixed sdk and accept fields, a device section, and
 * optional error details. The device section holds the OS marker, API level, model and network
 * codes, plus the ip and mno values when the descriptor has them. encodeRequest serializes the
 * JSON as UTF-8, base64-encodes it URL-safe without line wrapping, and returns the descriptor
 * produced by withRequest.
 */
package com.raltevo.android.vhbuildertools.flow;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.raltevo.android.vhbuildertools.api.AuthException;
import com.raltevo.android.vhbuildertools.steps.DeviceDescriptor;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    private JSONObject buildRequestBody(DeviceDescriptor descriptor) throws JSONException {
        JSONObject body = new JSONObject();

        body.put("sdk", 20900);
        body.put("accept", "json");

        JSONObject device = new JSONObject();
        body.put("device", device);

        device.put("os", "and");
        device.put("ver", "" + Build.VERSION.SDK_INT);
        device.put("model", getDeviceModel());

        String[] networkCodes = getNetworkCodes();

        // Only a successful split yields two codes; the empty array leaves mcc and mnc out.
        if (networkCodes.length == 2) {
            device.put("mcc", networkCodes[0]);
            device.put("mnc", networkCodes[1]);
        }

        if (descriptor.getIp() != null) {
            device.put("ip", descriptor.getIp());
        }

        if (descriptor.getOperator() != null) {
            device.put("mno", descriptor.getOperator());
        }

        if (descriptor.getError() != null) {
            JSONObject error = new JSONObject();
            // The message, cut to 32 by StringUtil.truncate, is always included. The st and er
            // keys are added only for an AuthException whose step or error code is set.
            error.put("msg", StringUtil.truncate(descriptor.getError().getMessage(), 32));

            if (descriptor.getError() instanceof AuthException) {
                AuthException flowError = (AuthException) descriptor.getError();

                if (flowError.getStep() != null) {
                    error.put("st", flowError.getStep().getCode());
                }

                if (flowError.getErrorCode() != null) {
                    error.put("er", flowError.getErrorCode().getCode());
                }
            }

            body.put("error", error);
        }

        return body;
    }

    /**
     * With manufacturer "Acme", model "Acme X1" stays "Acme X1" and model "X1" becomes "Acme X1".
     * The prefix test is case-sensitive.
     */
    private static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        if (model.startsWith(manufacturer)) {
            return model;
        }

        return manufacturer + " " + model;
    }

    // Splits the network operator into MCC (first three digits) and MNC.
    private String[] getNetworkCodes() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = tm.getNetworkOperator();

            // An operator "310260" yields "310" and "260". Each of these ends in the empty array:
            // a null or empty value, a string shorter than three characters (substring throws), or
            // a missing telephony service.
            if (!TextUtils.isEmpty(networkOperator)) {
                return new String[]{
                        networkOperator.substring(0, 3),
                        networkOperator.substring(3)
                };
            }
        } catch (Exception ignored) {
        }

        return new String[0];
    }

    /**
     * Exceptions thrown while building the JSON propagate to the caller.
     */
    public DeviceDescriptor encodeRequest(DeviceDescriptor descriptor) throws Exception {
        JSONObject requestBody = buildRequestBody(descriptor);

        String base64EncodedBody = Base64.encodeToString(
                requestBody.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP
        );

        return descriptor.withRequest(base64EncodedBody);
    }
}
