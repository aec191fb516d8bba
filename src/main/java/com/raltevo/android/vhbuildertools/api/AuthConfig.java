package com.raltevo.android.vhbuildertools.api;

/** The flow's waits in ms: for the cellular network to be acquired, and for each connection over it. */
public final class AuthConfig {
    private final int radioSetting;
    private final int connectionSetting;

    public AuthConfig(int radioSetting, int connectionSetting) {
        this.radioSetting = radioSetting;
        this.connectionSetting = connectionSetting;
    }

    public int getRadioSetting() {
        return radioSetting;
    }

    public int getConnectionSetting() {
        return connectionSetting;
    }
}
