package com.arcsoft.camera.systemmgr;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The URIs of the media captured in this session, oldest first.
 */
public class MediaUriManager {
    public interface MediaUriManagerStateListener {
        public void onMemoryFull();
    }

    private final ContentResolver mResolver;
    private final ArrayList<Uri> mUris = new ArrayList<Uri>();

    public MediaUriManager(Context context, MediaUriManagerStateListener listener) {
        mResolver = context.getContentResolver();
    }

    public synchronized void addUris(List<Uri> uris) {
        if (uris != null) {
            for (Uri uri : uris) {
                addUri(uri);
            }
        }
    }

    public synchronized void addUri(Uri uri) {
        if (uri != null && !mUris.contains(uri)) {
            mUris.add(uri);
        }
    }

    /**
     * Drops the URIs whose rows are gone, e.g. deleted in the gallery. A URI whose provider gives
     * no answer is kept.
     */
    public synchronized void checkUrisIfNeed() {
        Iterator<Uri> iterator = mUris.iterator();
        while (iterator.hasNext()) {
            Cursor cursor = mResolver.query(iterator.next(), new String[] {"_id"}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    iterator.remove();
                }
                cursor.close();
            }
        }
    }

    /**
     * The newest URI, or null.
     */
    public synchronized Uri getCurrentMediaUri() {
        return mUris.isEmpty() ? null : mUris.get(mUris.size() - 1);
    }

    public synchronized List<Uri> getUris() {
        return new ArrayList<Uri>(mUris);
    }
}
