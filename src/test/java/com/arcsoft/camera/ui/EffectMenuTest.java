/*
 * Drives the effect menu of a running CameraActivity on stub cameras. The adjust button opens the
 * menu, and the shared seek bar is moved as a user would move it. The test then reads four things:
 * the stored blur and exposure settings, the preview frames, the usage rows in Provider and the
 * last capture request of each stub camera. The bokeh page comes first; the right button then
 * turns the same slider into the brightness control. One reset restores both values and clears the
 * button's selected state.
 */
package com.arcsoft.camera.ui;

import static com.arcsoft.camera.module.FocusTest.contrast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.camera2.CaptureRequest;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.arcsoft.camera.module.FocusTest;
import com.arcsoft.camera.settings.SettingsManager;
import com.velnenor.addoncamera.dualcameraeffect.CameraActivity;
import com.velnenor.addoncamera.dualcameraeffect.Provider;
import com.velnenor.addoncamera.dualcameraeffect.UsageDataManager;
import com.velnenor.addoncamera.odmdualcameraeffect.R;
import com.velnenor.addoncamera.stubs.AppHost;
import com.velnenor.addoncamera.stubs.camera.CameraStub;
import com.velnenor.addoncamera.stubs.camera.ShadowStubCaptureSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectMenuTest {
    private static final String SCOPE = "default_scope";
    private static final String BLUR = "pref_beautyshot_blur_strength_key";
    private static final String EXPOSURE = "pref_camera_exposure_key";

    @Test
    public void slidersSetBlurAndExposureAndResetReturnsThem() {
        ActivityController<CameraActivity> controller = AppHost.start();
        CameraActivity activity = controller.get();
        // Sets UsageDataManager's static mContext to the application before any slider moves. The
        // BOKEH usage row checked later is read back through Provider.
        ReflectionHelpers.setStaticField(UsageDataManager.class, "mContext", activity.getApplication());
        // A second SettingsManager on the same activity reads the values the menu writes under
        // SCOPE.
        SettingsManager settings = new SettingsManager(activity);
        View button = activity.findViewById(R.id.adjust_effect_button);
        View menu = activity.findViewById(R.id.sony_control_preview_effct_group);
        SeekBar slider = activity.findViewById(R.id.effect_seekbar);
        PreviewFrameView preview = AppHost.previewView(activity);
        // Frame taken before any change. Its floor contrast and its centre pixel are the baselines
        // for the checks below.
        Bitmap before = preview.getFrame();
        // The floor, far from the bokeh point at the centre, is softened by the default blur.
        int fx = before.getWidth() / 8;
        int fy = before.getHeight() / 2;
        // Largest neighbour step in a 40-pixel square around (fx, fy), kept as the blurred
        // baseline.
        int blurred = contrast(before, fx, fy, 40);

        button.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());

        // The bokeh slider's ends give blur 100 and 0; at 0 the preview is the camera's frame.
        drag(slider, slider.getMax());
        assertEquals(100, settings.getInteger(SCOPE, BLUR));
        drag(slider, 0);
        assertEquals(0, settings.getInteger(SCOPE, BLUR));
        assertTrue(button.isSelected());
        // runUntil polls for up to 5000 ms. The floor must reach more than three times its blurred
        // contrast: a baseline of 20, for example, needs over 60.
        assertTrue(AppHost.runUntil(() -> contrast(preview.getFrame(), fx, fy, 40) > 3 * blurred, 5000));
        int cx = before.getWidth() / 2;
        int cy = before.getHeight() / 2;
        // The centre pixel must match the first frame exactly, so the default blur left the focus
        // point as the camera gave it.
        assertEquals(before.getPixel(cx, cy), preview.getFrame().getPixel(cx, cy));
        // Exactly one usage row must record the first move, from the default 50 to 100; the later
        // move to 0 is not matched by this pattern.
        Cursor usage = activity.getContentResolver().query(Provider.CONTENT_URI, new String[] {"data"},
                "data LIKE ?", new String[] {"%\"setting\":\"BOKEH\",\"before\":\"50\",\"after\":\"100\"%"}, null);
        assertEquals(1, usage.getCount());
        usage.close();

        // The brightness slider's ends give -10 and 10, the camera's whole -6..6 range (1/3 EV
        // steps); -0.7 EV gives -2 steps. Both cameras get it.
        activity.findViewById(R.id.effect_right_button).performClick();
        drag(slider, 0);
        assertExposure(settings, -10, -6);
        drag(slider, slider.getMax());
        assertExposure(settings, 10, 6);
        // A point between the ends: progress 4 is stored as -3 and reaches each camera as -2
        // steps, not as progress minus 10.
        drag(slider, 4);
        assertExposure(settings, -3, -2);

        // One reset covers both pages: the blur set on the bokeh page and the exposure set on this
        // one.
        activity.findViewById(R.id.effect_reset).performClick();
        assertEquals(50, settings.getInteger(SCOPE, BLUR));
        assertExposure(settings, 0, 0);
        assertFalse(button.isSelected());

        // The button hides the menu again, and so does a tap outside it.
        button.performClick();
        assertEquals(View.GONE, menu.getVisibility());
        button.performClick();
        // A tap 10 pixels below the top of the preview, halfway across, lands outside the menu
        // that the click above opened again.
        FocusTest.tap(activity, preview, preview.getWidth() / 2, 10);
        assertEquals(View.GONE, menu.getVisibility());
        controller.pause().stop().destroy();
    }

    // What a drag along the slider does: the progress changes as from the user.
    private static void drag(SeekBar slider, int progress) {
        // setProgressInternal is hidden in ProgressBar, so it is called by reflection. The first
        // flag marks the change as from the user, so the seek bar's listener sees fromUser true;
        // the second flag leaves animation off.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, slider, "setProgressInternal",
                ClassParameter.from(int.class, progress), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
    }

    /**
     * Checks the stored setting, then the last capture request of each of the two stub cameras.
     * The compensation in those requests is counted in camera steps, not in setting units.
     */
    private static void assertExposure(SettingsManager settings, int setting, int compensation) {
        assertEquals(setting, settings.getInteger(SCOPE, EXPOSURE));
        for (String id : new String[] {CameraStub.COLOR_ID, CameraStub.MONO_ID}) {
            assertEquals(compensation, (int) ShadowStubCaptureSession.lastRequest(id)
                    .get(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION));
        }
    }
}
