/*
 * Exercises several file, image, math and path helpers under Robolectric with a JUnit
 * TemporaryFolder: JUtils saving, deletion and document-path lookup, MediaManager saving,
 * BitmapUtil scaled decoding and MathUtils angles. Native graphics mode lets Bitmap really
 * compress and decode JPEG data, which the decode test needs.
 */
package com.arcsoft.camera.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.provider.DocumentsContract;

import com.arcsoft.camera.systemmgr.MediaManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    /**
     * JUnit creates a fresh folder before each test and removes it afterwards, so files from one
     * test never meet another.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    // A save under a taken name goes to the name with the first free number; the old file stays.
    @Test
    public void savingUnderATakenNameKeepsTheOldFile() throws Exception {
        // The root path with a trailing slash, so that dir + "a.jpg" below names a file inside it.
        String dir = mFolder.getRoot() + "/";
        JUtils.saveImageFile(dir, "a.jpg", new byte[] {1}, null);
        JUtils.saveImageFile(dir, "a.jpg", new byte[] {2}, null);
        // MediaManager uses the same numbering as JUtils and takes the next free name after
        // a.jpg1.
        MediaManager.getInstance(RuntimeEnvironment.getApplication()).saveImage(dir + "a.jpg", new byte[] {3});
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(new File(dir, "a.jpg").toPath()));
        // The number goes after the whole name, extension included: a.jpg1 and a.jpg2, not a1.jpg.
        assertArrayEquals(new byte[] {2}, Files.readAllBytes(new File(dir, "a.jpg1").toPath()));
        assertArrayEquals(new byte[] {3}, Files.readAllBytes(new File(dir, "a.jpg2").toPath()));
    }

    @Test
    public void deletingAFolderRemovesItsFilesAndFolders() throws Exception {
        File dir = mFolder.newFolder("d");
        new File(dir, "sub").mkdir();
        new File(dir, "a.jpg").createNewFile();
        new File(dir, "sub/b.jpg").createNewFile();
        // A file and a non-empty subfolder are both present, so the delete must reach into sub
        // before the folder itself can go.
        JUtils.deleteDirectory(dir);
        assertFalse(dir.exists());
    }

    // A file stream, which cannot rewind, is read for the size and then for the pixels.
    @Test
    public void decodesAFileStreamScaledDown() throws Exception {
        File jpeg = mFolder.newFile("p.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // A blank 400x300 ARGB bitmap, written as a JPEG at quality 90.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(jpeg)) {
            // Asked for 100x100, the 400x300 image must come back 100 high; only the height is
            // pinned by this test.
            bitmap = BitmapUtil.decodeBitmap(in, 100, 100);
        }
        assertNotNull(bitmap);
        assertEquals(100, bitmap.getHeight());
    }

    @Test
    public void angleIsInDegrees() {
        // The three points form a right angle at the origin, so the result must be 90 rather than
        // about 1.571 radians.
        assertEquals(90, MathUtils.getAngle(new Point(0, 0), new Point(10, 0), new Point(0, 10)), 1e-9);
    }

    // Newer downloads documents carry "raw:" and the path, or a media id such as "msf:12".
    @Test
    public void downloadsDocumentWithoutANumberGivesItsPathOrNone() {
        Context context = RuntimeEnvironment.getApplication();
        String authority = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = authority;
        // Registers a documents provider for the downloads authority with Robolectric's package
        // manager, so the built URIs are recognised as documents of that provider.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        assertEquals("/sdcard/Download/a.jpg", JUtils.getPath(context,
                DocumentsContract.buildDocumentUri(authority, "raw:/sdcard/Download/a.jpg")));
        // A media id such as msf:12 yields no file path here, so the result is null.
        assertNull(JUtils.getPath(context, DocumentsContract.buildDocumentUri(authority, "msf:12")));
    }
}
