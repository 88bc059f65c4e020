package com.arcsoft.camera.app;

/**
 * The device orientation as a direction: 0 portrait, 1 landscape (90), 2 upside down (180),
 * 3 landscape (270).
 */
public class OrientationConfig {
    private static int sOrientationDirection = 0;

    private OrientationConfig() {
    }

    public static int getOrientationDirecton() {
        return sOrientationDirection;
    }

    /**
     * Takes a device orientation in degrees and stores its nearest direction.
     */
    public static void setOrientation(int orientation) {
        sOrientationDirection = ((orientation + 45) / 90) % 4;
    }
}
