/*
 * Checks two slider items from PreviewEffectMenu, bokeh and brightness, using Robolectric's
 * application context. Each item is walked from its default to both ends and then reset.
 */
package com.arcsoft.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectItemTest {

    // Each slider starts at its default (the middle) and its ends give the end values.
    @Test
    public void sliderEndsGiveEndValues() {
        Context context = RuntimeEnvironment.getApplication();
        assertEnds(new PreviewEffectMenu.EffectBokeh(context), "-10", "0", "+10");
        assertEnds(new PreviewEffectMenu.EffectBrightness(context), "-2.0", "0.0", "+2.0");
    }

    /**
     * Walks one item through its states: default, then progress 0, then the top end, then reset.
     * The percent is a float, so it is compared with a 0.001 tolerance.
     */
    private static void assertEnds(EffectItem item, String low, String middle, String high) {
        assertTrue(item.isDefault());
        assertEquals(middle, item.getString());
        assertEquals(0.5f, item.getPercent(), 0.001f);
        item.setProgress(0);
        assertEquals(low, item.getString());
        assertEquals(0f, item.getPercent(), 0.001f);
        // Progress is counted from MIN, so the top end of the slider is MAX minus MIN.
        item.setProgress(item.getMAX() - item.getMIN());
        assertEquals(high, item.getString());
        assertEquals(1f, item.getPercent(), 0.001f);
        // Reset must bring the default back even after the progress has moved twice.
        item.reset();
        assertTrue(item.isDefault());
    }
}
