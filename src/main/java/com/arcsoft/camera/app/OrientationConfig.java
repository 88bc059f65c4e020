package com.arcsoft.camera.app;

/**
 * The device orientation as a direction, counted as Surface.ROTATION_* counts it: 0 upright,
 * 1 turned left (the screen's icons turn 90), 2 upside down, 3 turned right (the icons turn -90).
 * The controller sets it from its orientation listener.
 */
public class OrientationConfig {
    private static volatile int sDirection = 0;

    private OrientationConfig() {
    }

    public static void setOrientationDirection(int direction) {
        sDirection = direction;
    }

    public static int getOrientationDirection() {
        return sDirection;
    }
}
