/*
 * Checks Storage.getAvailableSpace against storage state and StatFs figures set through
 * Robolectric shadows. With storage mounted, the result is the available block count times the
 * block size. Otherwise the method returns a negative code that depends on the state.
 */
package com.velnenor.addoncamera.dualcameraeffect;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Test
    public void availableSpaceIsTheFreeBytesOfTheCameraFolder() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder is given 1000 total blocks, 100 free and 50 available. The expected result
        // uses the 50 available blocks, not the 100 free ones.
        ShadowStatFs.registerStats(Storage.DIRECTORY, 1000, 100, 50);

        assertEquals(50L * ShadowStatFs.BLOCK_SIZE, Storage.getAvailableSpace());
    }

    @Test
    public void availableSpaceGivesTheCodesCameraActivityReads() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_CHECKING);
        // While storage is being checked the result is -2, and once it is removed the result is
        // -1, so the two cases stay distinguishable.
        assertEquals(-2L, Storage.getAvailableSpace());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(-1L, Storage.getAvailableSpace());
    }
}
