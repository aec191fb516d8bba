package com.cyvaren.kmc.ken.engines.data;

import android.graphics.Point;

/** The four corners of a detected document, in image pixels. */
public class BoundingTetragon {
    private Point topLeft = new Point();
    private Point topRight = new Point();
    private Point bottomRight = new Point();
    private Point bottomLeft = new Point();

    public BoundingTetragon() {
    }

    public BoundingTetragon(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    public Point getTopLeft() {
        return topLeft;
    }

    public Point getTopRight() {
        return topRight;
    }

    public Point getBottomRight() {
        return bottomRight;
    }

    public Point getBottomLeft() {
        return bottomLeft;
    }
}
