package com.cyvaren.kmc.ken.engines.data;

/** The image processing operations applied to a captured image, as an operations string. */
public class ImagePerfectionProfile {
    private String ipOperations;

    public String getIpOperations() {
        return ipOperations;
    }

    public void setIpOperations(String ipOperations) {
        this.ipOperations = ipOperations;
    }
}
