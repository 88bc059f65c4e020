/*
 * Builds an IndicatorWarningLayout inside a bare FrameLayout, asks it to show a battery level of
 * 15, and checks the text and icon views it put under that parent.
 */
package com.arcsoft.camera.ui.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.addoncamera.odmdualcameraeffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndicatorWarningLayoutTest {

    // The layout is inflated through its R.java id, so this proves the packed resources and pins.
    @Test
    public void batteryLevelShowsWithItsIcon() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        // The lookups below go through parent, so the layout must add its views into the parent it
        // is given.
        IndicatorWarningLayout layout = new IndicatorWarningLayout(context, parent);

        // With true the battery views must become visible; the level 15 must come out as the text
        // "15%".
        layout.showBatteryView(true, 15);

        TextView text = (TextView) parent.findViewById(R.id.battery_text);
        ImageView icon = (ImageView) parent.findViewById(R.id.battery_image);
        assertEquals("15%", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());
        // A non-null drawable proves the icon was really set, not just made visible.
        assertNotNull(icon.getDrawable());
    }
}
