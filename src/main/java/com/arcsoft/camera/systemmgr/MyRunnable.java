/*
 * Declares a single no-argument run callback that returns nothing.
 */
package com.arcsoft.camera.systemmgr;

public interface MyRunnable {
    public void run();
}
