package com.raltevo.android.vhbuildertools.tracking;

import android.util.JsonWriter;

import com.belnevio.uba.Payload;

import java.io.IOException;

/** The device facts sent once at a session's first screen. */
public class SessionPayload extends Payload {
    private int width, height;
    private String manufacturer, model, brand, platform, version, securityPatch, buildNumber;

    public SessionPayload setWidth(int width) { this.width = width; return this; }
    public SessionPayload setHeight(int height) { this.height = height; return this; }
    public SessionPayload setManufacturer(String manufacturer) { this.manufacturer = manufacturer; return this; }
    public SessionPayload setModel(String model) { this.model = model; return this; }
    public SessionPayload setBrand(String brand) { this.brand = brand; return this; }
    public SessionPayload setPlatform(String platform) { this.platform = platform; return this; }
    public SessionPayload setVersion(String version) { this.version = version; return this; }
    public SessionPayload setSecurityPatch(String securityPatch) { this.securityPatch = securityPatch; return this; }
    public SessionPayload setBuildNumber(String buildNumber) { this.buildNumber = buildNumber; return this; }

    @Override
    public void serializeToJsonWriter(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("w").value(width);
        writer.name("h").value(height);
        writer.name("mf").value(manufacturer);
        writer.name("md").value(model);
        writer.name("br").value(brand);
        writer.name("os").value(platform);
        writer.name("ov").value(version);
        writer.name("sp").value(securityPatch);
        writer.name("bn").value(buildNumber);
        writer.endObject();
    }
}
