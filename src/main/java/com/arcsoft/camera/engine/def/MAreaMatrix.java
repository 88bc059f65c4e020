package com.arcsoft.camera.engine.def;

/**
 * The transform from preview frame coordinates to the screen area, handed to face detection.
 */
public class MAreaMatrix {
}
