package com.cyvaren.android.abc.vrs;

import java.util.Map;

/**
 * Stand-in for the native VRS engine (a native library that can't be had): it reads no pixels;
 * the document it gives for an image holds the text the image carries (see VrsImage), one field
 * per keyword, as the engine's KTDX XML.
 */
public class Vrs {
    private int lastReturnCode;

    public String getKtdxXML(VrsImage image, String metaData) {
        lastReturnCode = (int) image.getLastReturnCode();
        if (lastReturnCode != 0) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<document>");
        for (Map.Entry<String, String> text : image.getText().entrySet()) {
            xml.append("<field name=\"").append(escape(text.getKey())).append("\" value=\"").append(escape(text.getValue()))
                    .append("\" confidence=\"1.0\"/>");
        }
        return xml.append("</document>").toString();
    }

    public int getLastReturnCode() {
        return lastReturnCode;
    }

    public String getErrorMessage(int returnCode) {
        return returnCode == VrsImage.VEVRS_IP_BAD_WIDTH_HEIGHT_ERROR
                ? "VRS error: VEVRS_IP_BAD_WIDTH_HEIGHT_ERROR" : "VRS error: " + returnCode;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
