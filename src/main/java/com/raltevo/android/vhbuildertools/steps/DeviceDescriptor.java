package com.raltevo.android.vhbuildertools.steps;

/**
 * The device as the flow describes it: its IP address and operator on the cellular network, the
 * error of a step that was passed over, and the encoded request body. Each with* gives a copy.
 */
public final class DeviceDescriptor {
    private final String ip;
    private final String operator;
    private final Throwable error;
    private final String request;

    private DeviceDescriptor(String ip, String operator, Throwable error, String request) {
        this.ip = ip;
        this.operator = operator;
        this.error = error;
        this.request = request;
    }

    public static DeviceDescriptor create(String ip) {
        return create(ip, null);
    }

    public static DeviceDescriptor create(String ip, String operator) {
        return new DeviceDescriptor(ip, operator, null, null);
    }

    public String getIp() {
        return ip;
    }

    public String getOperator() {
        return operator;
    }

    public Throwable getError() {
        return error;
    }

    public DeviceDescriptor withError(Throwable error) {
        return new DeviceDescriptor(ip, operator, error, request);
    }

    public DeviceDescriptor withRequest(String request) {
        return new DeviceDescriptor(ip, operator, error, request);
    }

    @Override
    public String toString() {
        return "DeviceDescriptor{ip=" + ip + ", operator=" + operator + ", error=" + error + ", request=" + request + "}";
    }
}
