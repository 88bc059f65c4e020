/*
 * A mutable width and height, built from two numbers, from a Point, or from a list of
 * android.util.Size.
 */
package com.arcsoft.camera.utils;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * A width and height pair.
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Size(Point point) {
        this(point.x, point.y);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static List<Size> convert2(List<android.util.Size> sizes) {
        List<Size> list = new ArrayList<Size>();
        // A null list gives an empty list, not null.
        if (sizes != null) {
            for (android.util.Size s : sizes) {
                list.add(new Size(s.getWidth(), s.getHeight()));
            }
        }
        return list;
    }

    @Override
    public String toString() {
        // Prints as, for example, 1920x1080.
        return width + "x" + height;
    }
}
