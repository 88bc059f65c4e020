/*
 * Times named sections with elapsedRealtime and logs each cost at stop. A deque kept newest-first
 * lets stop() end the section started last.
 */
package com.arcsoft.camera.utils;

import android.os.SystemClock;

import com.arcsoft.camera.debug.LogUtil;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * Logs the time between start(name) and stop(name); stop() ends the newest open measurement.
 */
public class BenchmarkUtil {
    private static final LogUtil.Tag TAG = new LogUtil.Tag("BenchmarkUtil");
    private static final Map<String, Long> sStarts = new HashMap<String, Long>();
    private static final ArrayDeque<String> sOrder = new ArrayDeque<String>();

    private BenchmarkUtil() {
    }

    public static synchronized void start(String name) {
        sStarts.put(name, SystemClock.elapsedRealtime());
        // Restarting a name resets its time and moves it to the front, so the deque holds each
        // name once.
        sOrder.remove(name);
        sOrder.push(name);
    }

    public static synchronized void stop(String name) {
        Long begin = sStarts.remove(name);
        sOrder.remove(name);
        // A name that was never started, or is already stopped, logs nothing.
        if (begin != null) {
            LogUtil.d(TAG, name + " cost " + (SystemClock.elapsedRealtime() - begin) + " ms");
        }
    }

    public static synchronized void stop() {
        if (!sOrder.isEmpty()) {
            stop(sOrder.peek());
        }
    }
}
