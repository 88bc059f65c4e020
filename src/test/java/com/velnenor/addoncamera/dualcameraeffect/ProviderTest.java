package com.velnenor.addoncamera.dualcameraeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    @Test
    public void storesAndReadsBackARow() {
        Robolectric.setupContentProvider(Provider.class, Provider.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("data", "{\"type\":\"PHOTO_EVENT\"}");
        values.put("created_at", 1234L);

        Uri uri = resolver.insert(Provider.CONTENT_URI, values);

        assertNotNull(uri);
        Cursor cursor = resolver.query(Provider.CONTENT_URI, new String[] {"data", "created_at"},
                "created_at = ?", new String[] {"1234"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("{\"type\":\"PHOTO_EVENT\"}", cursor.getString(0));
        assertEquals(1234L, cursor.getLong(1));
        cursor.close();
    }
}
