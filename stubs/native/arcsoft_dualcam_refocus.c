/* Stand-in for the proprietary arcsoft_dualcam_refocus engine library: empty, the refocus itself is in jni_dualcamrefocus.c. */
