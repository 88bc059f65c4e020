package com.arcsoft.camera.app;

/**
 * The device orientation as a direction: 0 portrait, 1 landscape (90), 2 upside down (180),
 * 3 landscape (270). The camera screen follows no orientation sensor, so it stays portrait.
 */
public class OrientationConfig {
    private OrientationConfig() {
    }

    public static int getOrientationDirecton() {
        return 0;
    }
}
