package com.cyvaren.kmc.ken.engines.data;

/** What the check detector looks for: the side and, for the back, the frame's aspect ratio. */
public class CheckDetectionSettings {
    private CheckSide side;
    private double targetFrameAspectRatio;
    private double aspectRatioFraction;

    public CheckSide getSide() {
        return side;
    }

    public void setSide(CheckSide side) {
        this.side = side;
    }

    public double getTargetFrameAspectRatio() {
        return targetFrameAspectRatio;
    }

    public void setTargetFrameAspectRatio(double targetFrameAspectRatio) {
        this.targetFrameAspectRatio = targetFrameAspectRatio;
    }

    public double getAspectRatioFraction() {
        return aspectRatioFraction;
    }

    public void setAspectRatioFraction(double aspectRatioFraction) {
        this.aspectRatioFraction = aspectRatioFraction;
    }
}
