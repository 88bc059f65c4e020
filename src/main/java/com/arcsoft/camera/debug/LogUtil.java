/*
 * Wraps the android.util.Log debug and error calls so each class passes a Tag object, whose
 * toString gives the string the Log call uses.
 */
package com.arcsoft.camera.debug;

import android.util.Log;

/**
 * Logging through android.util.Log under a tag per class.
 */
public class LogUtil {

    public static final class Tag {
        private final String mValue;

        public Tag(String value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    private LogUtil() {
    }

    public static void d(Tag tag, String msg) {
        Log.d(tag.toString(), msg);
    }

    public static void e(Tag tag, String msg) {
        Log.e(tag.toString(), msg);
    }
}
